package com.mitatia.rgs.util.value;

import com.mitatia.framework.cache.IValueObject;

/**
 * How a game is presented for a skin, channel and presentation type in one technology.
 */
public class GamePresentationValue implements IValueObject {
    private static final long serialVersionUID = 1L;

    public String mTechCode;
    public String mEnableFreespin;
    public String mGameFolder;
    public String mAseetPack;
    public int mGameWidthPixels;
    public int mGameHeightPixels;
    public int mMeterWidthPixels;
    public int mMeterHeightPixels;
}
