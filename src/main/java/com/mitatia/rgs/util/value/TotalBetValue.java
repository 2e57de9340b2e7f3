package com.mitatia.rgs.util.value;

import com.mitatia.framework.cache.IValueObject;

/**
 * A total bet of a game configuration and the jackpot band it contributes to.
 */
public class TotalBetValue implements IValueObject {
    private static final long serialVersionUID = 1L;

    public long mTotalBet;
    public String mBandInstanceId;
}
