package com.mitatia.rgs.util.value;

import com.mitatia.framework.cache.IValueObject;

import java.util.Date;

/**
 * A game: its name, type, options, versions, window sizes and lottery attributes.
 */
public class GameValue implements IValueObject {
    private static final long serialVersionUID = 1L;

    public int mGameId;
    public String mGameName;
    public String mGameDesc;
    public String mGameType;
    public String mGameFamilyCd;
    public String mGameGroup;
    public String mGameOptions;
    public String mGameVersion;
    public String mGameLogicVersion;
    public String mSkbGatewayVersion;
    public String mJackpotType;
    public String mStudio;
    public String mOrgnizationName;
    public String mPrevStateLoadInd;
    public int mLotteryProductId;
    public String mLotteryGameStatus;
    public String mThemes;
    public long mDefaultSpot;
    public int mGameWidthPixels;
    public int mGameHeightPixels;
    public int mMeterWidthPixels;
    public int mMeterHeightPixels;
    public Date mEXTRA_effectiveDate;

    /**
     * @return the date from which the game may be played, null if it may be played at once
     */
    public Date getEffectiveDate() {
        return mEXTRA_effectiveDate;
    }

    public String getLotteryGameStatus() {
        return mLotteryGameStatus;
    }

    public String getThemes() {
        return mThemes;
    }

    public long getDefaultSpot() {
        return mDefaultSpot;
    }
}
