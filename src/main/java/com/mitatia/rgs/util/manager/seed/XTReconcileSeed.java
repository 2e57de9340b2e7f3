package com.mitatia.rgs.util.manager.seed;

/**
 * <tt>XTReconcileSeed</tt> is an XT game transaction left unfinished with the operator that is to
 * be reconciled: the transaction and its player, skin and operator, and why and by whom it is
 * reconciled.
 */
public class XTReconcileSeed {

    private final String mGameTxId;
    private final String mUniqueId;
    private final String mSkinCode;
    private final String mNsCode;
    private final String mReason;
    private final int mUserId;
    private final String mComment;

    public XTReconcileSeed(String gameTxId, String uniqueId, String skinCode, String nsCode, String reason,
            int userId, String comment) {
        mGameTxId = gameTxId;
        mUniqueId = uniqueId;
        mSkinCode = skinCode;
        mNsCode = nsCode;
        mReason = reason;
        mUserId = userId;
        mComment = comment;
    }

    public String getGameTxId() {
        return mGameTxId;
    }

    public String getUniqueId() {
        return mUniqueId;
    }

    public String getSkinCode() {
        return mSkinCode;
    }

    public String getNsCode() {
        return mNsCode;
    }

    public String getReason() {
        return mReason;
    }

    /**
     * @return the id of the user who reconciles, -1 for the timer
     */
    public int getUserId() {
        return mUserId;
    }

    public String getComment() {
        return mComment;
    }
}
