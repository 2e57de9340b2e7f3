package com.mitatia.rgs.app.manager.bean.xt;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.spring.ServiceLookup;
import com.mitatia.rgs.util.RGSUtil;
import com.mitatia.rgs.util.game.data.src.dao.GameInfo;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.seed.AutoCompleteReasonEnum;
import com.mitatia.rgs.util.manager.seed.GameTxStatus;
import com.mitatia.rgs.util.type.GameTypeEnum;
import com.talrolin.rgs.gle.request.header.IHeaderConstants;
import com.talrolin.rgs.gle.request.processor.IRequestProcessor;
import com.talrolin.rgs.gle.request.processor.IResultConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <tt>XTAutoCompletePROGHandler</tt> acts on the lottery games left in progress (PROG): after the minutes that their
 * skin sets since the game's last event, the player is notified through the operator's network server (NS), and
 * later the game is completed automatically by the chain {@value #AUTO_COMPLETE_CHAIN}, run as a request of the
 * game's player: the ticket is revealed, and its win, waiting at the NS, paid as the game is completed; the player
 * is told.
 */
public class XTAutoCompletePROGHandler
{
    /** The NS message command of a game in progress. */
    public static final String NOTIFY_GIP = "GIP";

    /** The NS message command of a game completed automatically. */
    public static final String NOTIFY_AUTO_COMPLETE = "AUTOCOMPLETE";

    /** The Spring chain that completes a game automatically. */
    private static final String AUTO_COMPLETE_CHAIN = "lottery.autoComplete";

    /** The game request of the automatic complete: the ticket of the previous outcome is revealed. */
    private static final String REVEAL_REQUEST = "<GameLogicRequest><TransactionId/><PlayerInput><ActionInput>"
        + "<Action>reveal</Action></ActionInput></PlayerInput></GameLogicRequest>";

    private static final String SQL_SKIN_MINUTES = "SELECT SKIN_CD, %1$s FROM SKIN WHERE %1$s > 0 ORDER BY SKIN_CD";

    private static final String LOTTERY_GIP = "t.TXN_STATUS = " + GameTxStatus.IN_PROGRESS.getStatusCode()
        + " AND UPPER(g.GAME_TYPE) = '" + GameTypeEnum.LOTTERY.name() + "' AND t.SKIN_CD = ? AND t.END_TS < ?";

    /** The request parameters of the game's player, in the order of {@link #SQL_GAME_REQUEST}'s columns. */
    private static final String[] REQUEST_PARAMETERS = { "skincode", "nscode", "softwareid", "uniqueid",
        "currencycode", "countrycode", "language", "channel", "presenttype", "technology", "securetoken" };

    private static final String SQL_GAME_REQUEST = "SELECT t.SKIN_CD, k.OPERATOR_CD, t.SOFTWARE_ID, t.UNIQUE_ID,"
        + " p.CURRENCY_CODE, p.COUNTRY_CODE, p.LANGUAGE_CODE, t.CHANNEL_CD, t.PRES_TYPE_CD, t.TECH_CD, s.SECURE_TOKEN,"
        + " s.IP_ADDRESS FROM GAME_TXN t JOIN SKIN k ON k.SKIN_CD = t.SKIN_CD"
        + " JOIN PLAYER p ON p.PLAYER_ID = t.PLAYER_ID LEFT JOIN PLAYER_SESSION s ON s.SESSION_ID = t.SESSION_ID"
        + " WHERE t.GAME_TXN_ID = ?";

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
     * @return the lottery games in progress of the skins whose last event is older than the skin's minutes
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
     * Completes the game: runs the chain {@value #AUTO_COMPLETE_CHAIN} on it as a request of its player (the
     * parameters, address and session of its game transaction) and, when the game is over, tells the player if
     * asked.
     *
     * @throws RGSManagerException when the game cannot be read, or the chain fails (the game is no longer in
     *         progress, the NS does not take the win: it then stays pending, to be reconciled)
     */
    public void complete(AutoCompleteTask task) throws RGSManagerException
    {
        long txnId = task.mGameInfo.getTxnId();
        List<Object[]> rows = XTAbstractProcess.query(SQL_GAME_REQUEST, txnId);
        if (rows.isEmpty())
        {
            throw new RGSManagerException("No game transaction " + txnId);
        }
        Map<String, String[]> parameters = new HashMap<String, String[]>();
        for (int i = 0; i < REQUEST_PARAMETERS.length; i++)
        {
            parameters.put(REQUEST_PARAMETERS[i], new String[] { (String) rows.get(0)[i] });
        }
        Map<String, String> header = new HashMap<String, String>();
        header.put(IHeaderConstants.X_REMOTE_ADDRESS, (String) rows.get(0)[REQUEST_PARAMETERS.length]);
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("from_skb", Boolean.TRUE);
        Map<String, Object> context = new HashMap<String, Object>();
        context.put(IResultConstants.STOP_PROCESSOR, Boolean.FALSE);
        context.put(IResultConstants.LASTGAMEINFO, task.mGameInfo);
        try
        {
            ((IRequestProcessor) ServiceLookup.getBean(AUTO_COMPLETE_CHAIN)).process(header, parameters, attributes,
                new HashMap<String, Object>(), REVEAL_REQUEST, new Object(), context);
        }
        catch (RuntimeException e)
        {
            throw new RGSManagerException(e);
        }
        if (Boolean.TRUE.equals(context.get(IResultConstants.STOP_PROCESSOR)))
        {
            LogFacade.logDebug(XTAutoCompletePROGHandler.class, "Game transaction %s is still in progress", txnId);
            return;
        }
        LogFacade.logDebug(XTAutoCompletePROGHandler.class,
            "Game transaction %s completed automatically (%s, %s minutes in progress)", txnId, task.mReason,
            task.mMinute);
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
