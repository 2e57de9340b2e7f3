package com.mitatia.rgs.util.session.ns;

/**
 * <tt>NSInfo</tt> is the operator's network server (NS) side of a player's session: the NS, the
 * skin and the operator's session id.
 */
public class NSInfo implements INSInfo {

    private final String mNSCode;
    private final String mSkinCode;
    private final String mAppSessionId;

    public NSInfo(String nsCode, String skinCode, String appSessionId) {
        mNSCode = nsCode;
        mSkinCode = skinCode;
        mAppSessionId = appSessionId;
    }

    public String getNSCode() {
        return mNSCode;
    }

    public String getSkinCode() {
        return mSkinCode;
    }

    public String getAppSessionId() {
        return mAppSessionId;
    }
}
