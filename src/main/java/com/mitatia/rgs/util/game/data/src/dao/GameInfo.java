package com.mitatia.rgs.util.game.data.src.dao;

import com.mitatia.rgs.util.manager.seed.GameTxStatus;

import java.util.Date;

/**
 * A game transaction of a player's session as the game-in-progress jobs see it: its status, its skin, and
 * for how many days an unfinished game waits before it is acted on.
 */
public class GameInfo {

    private long mTxnId;
    private GameTxStatus mTxnStatus;
    private long mPlayerId;
    private long mSessionId;
    private String mSkinCode;
    private int mGipActionDaysNum;
    private Date mGameTxnPartition;

    public long getTxnId() {
        return mTxnId;
    }

    public void setTxnId(long txnId) {
        mTxnId = txnId;
    }

    public GameTxStatus getTxnStatus() {
        return mTxnStatus;
    }

    public void setTxnStatus(GameTxStatus txnStatus) {
        mTxnStatus = txnStatus;
    }

    public long getPlayerId() {
        return mPlayerId;
    }

    public void setPlayerId(long playerId) {
        mPlayerId = playerId;
    }

    public long getSessionId() {
        return mSessionId;
    }

    public void setSessionId(long sessionId) {
        mSessionId = sessionId;
    }

    public String getSkinCode() {
        return mSkinCode;
    }

    public void setSkinCode(String skinCode) {
        mSkinCode = skinCode;
    }

    /**
     * @return the days an unfinished game waits before it is voided and refunded or paid out in part
     */
    public int getGipActionDaysNum() {
        return mGipActionDaysNum;
    }

    public void setGipActionDaysNum(int gipActionDaysNum) {
        mGipActionDaysNum = gipActionDaysNum;
    }

    /**
     * @return the partition (date) of the game transaction's row
     */
    public Date getGameTxnPartition() {
        return mGameTxnPartition;
    }

    public void setGameTxnPartition(Date gameTxnPartition) {
        mGameTxnPartition = gameTxnPartition;
    }
}
