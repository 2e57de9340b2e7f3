package com.mitatia.rgs.app.manager.bean.xt;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.RGSUtil;
import com.mitatia.rgs.util.game.data.src.dao.GameInfo;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.seed.AutoCompleteReasonEnum;
import com.mitatia.rgs.util.manager.seed.GameTxStatus;
import com.mitatia.rgs.util.manager.seed.XTFlowType;
import com.mitatia.rgs.util.type.GameTypeEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <tt>XTAutoCompletePROGHandler</tt> acts on the lottery games left in progress (PROG): after the minutes that their
 * skin sets since the game's last event, the player is notified through the operator's network server (NS), and
 * later the game is completed automatically: the ticket is revealed, its win (the unrevealed win of the game
 * transaction) paid through the NS as an event of the game, and the player told.
 */
public class XTAutoCompletePROGHandler
{
    /** The NS message command of a game in progress. */
    public static final String NOTIFY_GIP = "GIP";

    /** The NS message command of a game completed automatically. */
    public static final String NOTIFY_AUTO_COMPLETE = "AUTOCOMPLETE";

    private static final String SQL_SKIN_MINUTES = "SELECT SKIN_CD, %1$s FROM SKIN WHERE %1$s > 0 ORDER BY SKIN_CD";

    private static final String LOTTERY_GIP = "t.TXN_STATUS = " + GameTxStatus.IN_PROGRESS.getStatusCode()
        + " AND UPPER(g.GAME_TYPE) = '" + GameTypeEnum.LOTTERY.name() + "' AND t.SKIN_CD = ? AND t.END_TS < ?"
        + XTAbstractProcess.NO_PENDING_EVENT;

    private static final String SQL_UNREVEALED_WIN = "SELECT UNREVEALED_WIN FROM GAME_TXN WHERE GAME_TXN_ID = ?";

    private static final String SQL_NOTIFIED = "UPDATE GAME_TXN SET NOTIFY_TS = ? WHERE GAME_TXN_ID = ?";

    /**
     * The skins that act on lottery games in progress, each with its minutes.
     */
    public static class SkinMinutes
    {
        private final List<String> mSkinCodes = new ArrayList<String>();
        private final List<Integer> mMinutes = new ArrayList<Integer>();

        public boolean isEmpty()
        {
            return mSkinCodes.isEmpty();
        }

        public List<String> getSkinCodes()
        {
            return Collections.unmodifiableList(mSkinCodes);
        }

        public List<Integer> getMinutes()
        {
            return Collections.unmodifiableList(mMinutes);
        }

        /**
         * @return the skin's minutes, null when the skin does not act
         */
        public Integer getMinute(String skinCode)
        {
            int index = mSkinCodes.indexOf(skinCode);
            return index < 0 ? null : mMinutes.get(index);
        }
    }

    /**
     * A game to complete automatically, why, and whether its player is told.
     */
    public static class AutoCompleteTask
    {
        private final GameInfo mGameInfo;
        private final AutoCompleteReasonEnum mReason;
        private final boolean mNotifyPlayer;
        private int mMinute;

        public AutoCompleteTask(GameInfo gameInfo, AutoCompleteReasonEnum reason, boolean notifyPlayer)
        {
            mGameInfo = gameInfo;
            mReason = reason;
            mNotifyPlayer = notifyPlayer;
        }

        /**
         * @param minute the minutes the game was left in progress
         */
        public void setMinute(int minute)
        {
            mMinute = minute;
        }
    }

    /**
     * @param notify true for the minutes after which the player is notified, false for those after which the game
     *        is completed
     * @return the skins that set them
     */
    public SkinMinutes getAutoCompleteSkinMinutes(boolean notify) throws RGSManagerException
    {
        SkinMinutes skinMinutes = new SkinMinutes();
        String column = notify ? "LOTTERY_GIP_NOTIFY_MINUTES" : "LOTTERY_AUTO_COMPLETE_MINUTES";
        for (Object[] row : XTAbstractProcess.query(String.format(SQL_SKIN_MINUTES, column)))
        {
            skinMinutes.mSkinCodes.add((String) row[0]);
            skinMinutes.mMinutes.add(Integer.valueOf(((Number) row[1]).intValue()));
        }
        return skinMinutes;
    }

    /**
     * @return the lottery games in progress of the skins, with nothing pending at the NS, whose last event is older
     *         than the skin's minutes
     */
    public List<GameInfo> getGameInProgress(List<String> skinCodes, List<Integer> minutes) throws RGSManagerException
    {
        return getGameInProgress(skinCodes, minutes, "");
    }

    /**
     * @return those of {@link #getGameInProgress(List, List)} whose player was not notified yet
     */
    public List<GameInfo> getGameInProgressToNotify(List<String> skinCodes, List<Integer> minutes)
            throws RGSManagerException
    {
        return getGameInProgress(skinCodes, minutes, " AND t.NOTIFY_TS IS NULL");
    }

    /**
     * Tells the player through the NS that the game is still in progress.
     */
    public void notify(GameInfo gameInfo) throws RGSManagerException
    {
        XTAbstractProcess.notifyPlayer(gameInfo.getTxnId(), NOTIFY_GIP);
        XTAbstractProcess.update(SQL_NOTIFIED, RGSUtil.getTimestampWithNanos(), gameInfo.getTxnId());
        LogFacade.logDebug(XTAutoCompletePROGHandler.class, "Player of game transaction %s notified",
            gameInfo.getTxnId());
    }

    /**
     * Completes the game: pays its unrevealed win through the NS and, when asked, tells the player.
     *
     * @throws RGSManagerException when the game is no longer in progress, or the NS does not take the win (it then
     *         stays pending, to be reconciled)
     */
    public void complete(AutoCompleteTask task) throws RGSManagerException
    {
        long txnId = task.mGameInfo.getTxnId();
        List<Object[]> rows = XTAbstractProcess.query(SQL_UNREVEALED_WIN, txnId);
        if (rows.isEmpty())
        {
            throw new RGSManagerException("No game transaction " + txnId);
        }
        BigDecimal win = rows.get(0)[0] == null ? BigDecimal.ZERO : (BigDecimal) rows.get(0)[0];
        boolean transfer = win.signum() > 0;
        int seq = XTAbstractProcess.saveXTGameTransaction(txnId, GameTxStatus.COMPLETED.getStatusCode(),
            GameTxStatus.IN_PROGRESS.getStatusCode(), null, BigDecimal.ZERO, win, XTFlowType.AUTO_COMPLETE_REVEAL,
            transfer ? XTAbstractProcess.XT_PENDING : XTAbstractProcess.XT_CONFIRMED, null, null, null, task.mReason,
            "Completed automatically after " + task.mMinute + " minutes in progress", null, null);
        if (transfer)
        {
            XTAbstractProcess.transfer(txnId, seq, XTFlowType.AUTO_COMPLETE_REVEAL, BigDecimal.ZERO, win);
        }
        LogFacade.logDebug(XTAutoCompletePROGHandler.class, "Game transaction %s completed automatically, %s paid",
            txnId, win);
        if (task.mNotifyPlayer)
        {
            XTAbstractProcess.notifyPlayer(txnId, NOTIFY_AUTO_COMPLETE);
        }
    }

    private List<GameInfo> getGameInProgress(List<String> skinCodes, List<Integer> minutes, String condition)
            throws RGSManagerException
    {
        List<GameInfo> gameInfos = new ArrayList<GameInfo>();
        for (int i = 0; i < skinCodes.size(); i++)
        {
            gameInfos.addAll(XTAbstractProcess.getGameInfos(LOTTERY_GIP + condition, skinCodes.get(i),
                RGSUtil.getTimestampWithNanosMinusSeconds(minutes.get(i).longValue() * 60)));
        }
        return gameInfos;
    }
}
