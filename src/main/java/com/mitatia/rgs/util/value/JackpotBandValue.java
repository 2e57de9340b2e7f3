package com.mitatia.rgs.util.value;

import com.mitatia.framework.cache.IValueObject;

/**
 * The jackpot band of a bet multiplier of a game configuration.
 */
public class JackpotBandValue implements IValueObject {
    private static final long serialVersionUID = 1L;

    public String mBandInstanceId;
}
