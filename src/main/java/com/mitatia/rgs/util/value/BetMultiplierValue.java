package com.mitatia.rgs.util.value;

import com.mitatia.framework.cache.IValueObject;

/**
 * A bet multiplier configured for a denomination of a game configuration.
 */
public class BetMultiplierValue implements IValueObject {
    private static final long serialVersionUID = 1L;

    public int mBetMultiplierId;
    public int mBetMultiplier;
}
