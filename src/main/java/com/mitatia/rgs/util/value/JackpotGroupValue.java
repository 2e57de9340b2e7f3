package com.mitatia.rgs.util.value;

import com.mitatia.framework.cache.IValueObject;

/**
 * The jackpot group of a game configuration (skin, channel, presentation, pay model, denomination).
 */
public class JackpotGroupValue implements IValueObject {
    private static final long serialVersionUID = 1L;

    public String mGroupInstanceId;
}
