/*
 * Holds a skin's cached settings as public fields that are read directly, with getters that derive
 * values from a few of them. The cashier type is mapped from its stored code on every call, and
 * the auto spin steps are parsed from their comma separated string every time. A change to either
 * field therefore shows at the next call, with nothing cached to refresh.
 */
package com.mitatia.rgs.util.value;

import com.mitatia.framework.cache.IValueObject;
import com.mitatia.rgs.util.type.CashierTypeEnum;
import com.mitatia.rgs.util.type.RealityCheckActionTypeEnum;

import java.util.ArrayList;

/**
 * A skin: an operator's (NS) brand of the games, with its regulator and the settings of its games' clients.
 */
public class SkinValue implements IValueObject {
    private static final long serialVersionUID = 1L;

    public String mSkinCd;
    public String mOperatorCd;
    public String mRegulatorCd;
    public String mTimeZone;
    public String mLogLevel;
    public String mTransferEntireBalInd;
    public String mCashierTypeInd;
    public String mNativeRebuyURL;
    public String mShowInitialCashier;
    public double mDefaultBuyinAmount;
    public double mFreePlayCreditAmount;
    public String mCdnEnabledInd;
    public String mSingleRtp;
    public String mExcessiveSessionInd;
    public String mPFSVersion;
    public RealityCheckActionTypeEnum mRealityCheckActionType;
    public int mRequestRetries;
    public int mRequestTimeOut;
    public String mAutoSpinInd;
    /** the auto spin steps, comma separated */
    public String mAutoSpinSteps;
    public String mAutoSpinV3Ind;
    public String mAutoSpinV3LossLimitInd;
    /**
     * Boxed, so it may be null; getAutoSpinV3LossLimit returns it as it is, null included.
     */
    public Integer mAutoSpinV3LossLimit;
    public String mAutoSpinV3WinLimitInd;
    public Integer mAutoSpinV3WinLimit;
    public String mLotteryTryModeInd;
    public String mLoggedInTryLimitationCheckInd;
    public String mAnonymousTryLimitationCheckInd;
    public int mMaxAllowedLoggedInTryLimitation;
    public int mMaxAllowedAnonymousTryLimitation;
    public String mLotteryGIPRedirection;
    public String mLotteryPhaseType;
    public Integer mEXTRA_lotterySiteId;

    public String getmRegulatorCd() {
        return mRegulatorCd;
    }

    /**
     * @return the cashier type of the skin's cashier type code, null if none
     */
    public CashierTypeEnum getCashierType() {
        // Delegates to CashierTypeEnum.fromCashierCode on each call; no result is kept here.
        return CashierTypeEnum.fromCashierCode(mCashierTypeInd);
    }

    /**
     * @return the auto spin steps, null if none are configured
     */
    public ArrayList<Integer> getAutoSpinSteps() {
        // A null or blank string gives null, not an empty list, so callers must check for null.
        if (mAutoSpinSteps == null || mAutoSpinSteps.trim().isEmpty()) {
            return null;
        }
        ArrayList<Integer> steps = new ArrayList<Integer>();
        // Blank pieces are skipped, so "5, ,10," gives [5, 10]; a piece that is not an integer
        // makes Integer.valueOf throw NumberFormatException.
        for (String step : mAutoSpinSteps.split(",")) {
            if (!step.trim().isEmpty()) {
                steps.add(Integer.valueOf(step.trim()));
            }
        }
        return steps;
    }

    public Integer getAutoSpinV3LossLimit() {
        return mAutoSpinV3LossLimit;
    }

    public Integer getAutoSpinV3WinLimit() {
        return mAutoSpinV3WinLimit;
    }
}
