package com.mitatia.rgs.util.value;

import com.mitatia.framework.cache.IValueObject;

/**
 * A spot count offered for a bet multiplier of a lottery game, with the lottery grid it is played on.
 */
public class BetMultiplierSpotValue implements IValueObject {
    private static final long serialVersionUID = 1L;

    public int mBetMultiplier;
    public int mSpot;
    public int mGridId;
}
