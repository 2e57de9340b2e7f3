package com.mitatia.rgs.common.game.store;

import com.mitatia.framework.data.IDataNode;
import com.mitatia.rgs.common.game.jackpot.IJackpot;
import com.mitatia.rgs.common.game.wager.Wager;
import com.mitatia.rgs.util.game.spec.IGameSpec;
import com.mitatia.rgs.util.manager.seed.GambleTxnInd;
import com.mitatia.rgs.util.manager.seed.SubGameInd;
import com.mitatia.rgs.util.session.IPlayerInfo;
import com.mitatia.rgs.util.session.ns.INSInfo;

/**
 * What a game store is asked to save of a played game event: the transaction, the game and player, the outcome
 * (the state the game is in after the event), its wager accounting and the jackpots it took part in.
 */
public class SaveGameRequest
{
    private final long mTxnId;
    private final String mGameTxnId;
    private final IGameSpec mGameSpec;
    private final IPlayerInfo mPlayerInfo;
    private final INSInfo mNSInfo;
    private final IDataNode mOutcome;
    private final Wager mWager;
    private final GambleTxnInd mGambleInd;
    private final IJackpot[] mJackpots;
    private final boolean mLargeWin;

    /**
     * @param txnId      the database id of the game transaction (0 for a new one)
     * @param gameTxnId  the reference of the game transaction
     * @param outcome    the outcome of the event
     * @param gambleInd  whether the event is the gamble of a win
     * @param jackpots   the jackpots of the event (may be null)
     * @param largeWin   whether the payout is a large win, paid apart from the game transaction
     */
    public SaveGameRequest(long txnId, String gameTxnId, IGameSpec gameSpec, IPlayerInfo playerInfo, INSInfo nsInfo,
        IDataNode outcome, Wager wager, GambleTxnInd gambleInd, IJackpot[] jackpots, boolean largeWin)
    {
        mTxnId = txnId;
        mGameTxnId = gameTxnId;
        mGameSpec = gameSpec;
        mPlayerInfo = playerInfo;
        mNSInfo = nsInfo;
        mOutcome = outcome;
        mWager = wager;
        mGambleInd = gambleInd == null ? GambleTxnInd.NO : gambleInd;
        mJackpots = jackpots;
        mLargeWin = largeWin;
    }

    public long getTxnId()
    {
        return mTxnId;
    }

    public String getGameTxnId()
    {
        return mGameTxnId;
    }

    public IGameSpec getGameSpec()
    {
        return mGameSpec;
    }

    public IPlayerInfo getPlayerInfo()
    {
        return mPlayerInfo;
    }

    public INSInfo getNSInfo()
    {
        return mNSInfo;
    }

    public IDataNode getOutcome()
    {
        return mOutcome;
    }

    public Wager getWager()
    {
        return mWager;
    }

    public GambleTxnInd getGambleInd()
    {
        return mGambleInd;
    }

    /**
     * @return the part of the game the event belongs to: the gamble for a gamble event, else the main game
     */
    public SubGameInd getSubGameInd()
    {
        return SubGameInd.transGambleTxnInd(mGambleInd);
    }

    public IJackpot[] getJackpots()
    {
        return mJackpots;
    }

    public boolean isLargeWin()
    {
        return mLargeWin;
    }
}
