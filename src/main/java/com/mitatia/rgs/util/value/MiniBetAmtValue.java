package com.mitatia.rgs.util.value;

import com.mitatia.framework.cache.IValueObject;

/**
 * The bet limits of a denomination of a game configuration.
 */
public class MiniBetAmtValue implements IValueObject {
    private static final long serialVersionUID = 1L;

    public double mMinBetAmt;
    public double mMaxBetAmt;
    public double mMinSideBetAmt;
    public double mMaxSideBetAmt;
}
