/*
 * Holds a regulator's cached settings as public fields; only the transaction delay flag and the
 * delay have getters.
 */
package com.mitatia.rgs.util.value;

import com.mitatia.framework.cache.IValueObject;

/**
 * A regulator of skins.
 */
public class RegulatorValue implements IValueObject {
    private static final long serialVersionUID = 1L;

    public String mCdnEnabledInd;
    public String mSingleRtp;
    public String mTxnDelayInd;
    /**
     * A plain int, so it reads 0 when never set.
     */
    public int mDelay;

    public String getTxnDelayInd() {
        return mTxnDelayInd;
    }

    public int getDelay() {
        return mDelay;
    }
}
