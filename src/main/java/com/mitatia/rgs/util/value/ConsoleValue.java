package com.mitatia.rgs.util.value;

import com.mitatia.framework.cache.IValueObject;

import java.util.Date;

/**
 * A console (a custom view beside the game) of a skin, channel, presentation type and technology.
 */
public class ConsoleValue implements IValueObject {
    private static final long serialVersionUID = 1L;

    public String mConsloeCode;
    public String mConsolePositionFlg;
    public String mConsoleUrl;
    public String mLobbyUrl;
    public int mConsoleWidthPixels;
    public int mConsoleHeightPixels;
    public String mGcWidthUnit;
    public String mGcHeightUint;
    public String mResizableInd;
    public int mTimeout;
    public String mUrlParamWhitelist;
    public Date mConsoleTimeStamp;
}
