package com.mitatia.rgs.util.manager.seed;

import com.mitatia.rgs.util.manager.RGSResponseStatus;

/**
 * <tt>XTTxnInfo</tt> is the seed of the reconcile of one XT game transaction with the operator:
 * the player and the transaction, and the status that the reconcile ends with.
 */
public class XTTxnInfo {

    private final String mUniqueId;
    private final String mSkinCode;
    private final String mGameTxId;
    private RGSResponseStatus mStatus = RGSResponseStatus.SUCCESS;

    public XTTxnInfo(String uniqueId, String skinCode, String gameTxId) {
        mUniqueId = uniqueId;
        mSkinCode = skinCode;
        mGameTxId = gameTxId;
    }

    public String getUniqueId() {
        return mUniqueId;
    }

    public String getSkinCode() {
        return mSkinCode;
    }

    public String getGameTxId() {
        return mGameTxId;
    }

    public RGSResponseStatus getStatus() {
        return mStatus;
    }

    public void setStatus(RGSResponseStatus status) {
        mStatus = status;
    }
}
