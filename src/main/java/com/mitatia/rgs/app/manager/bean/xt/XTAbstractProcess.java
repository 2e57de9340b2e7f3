package com.mitatia.rgs.app.manager.bean.xt;

import com.mitatia.framework.dao.DatabaseAccessBroker;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.common.session.ns.NSClient;
import com.mitatia.rgs.common.session.ns.NSResponse;
import com.mitatia.rgs.util.game.data.src.dao.GameInfo;
import com.mitatia.rgs.util.manager.ARGSProcess;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.seed.AutoCompleteReasonEnum;
import com.mitatia.rgs.util.manager.seed.GameTransactionInfo;
import com.mitatia.rgs.util.manager.seed.GameTxMode;
import com.mitatia.rgs.util.manager.seed.GameTxStatus;
import com.mitatia.rgs.util.manager.seed.XTFlowType;
import com.talrolin.rgs.gle.data.GameStateManager;
import com.talrolin.rgs.gle.data.GameTransactionInfoAdaptor;
import com.talrolin.rgs.gle.data.SaveGameStateHandler;
import com.talrolin.rgs.gle.util.exception.GLERtException;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <tt>XTAbstractProcess</tt> is the base of the game manager steps that save XT (external transaction) game
 * transactions, and holds what the XT jobs acting on them outside a play share (reconcile, void and refund, auto
 * complete): a game transaction (GAME_TXN) is saved with the event that moves its money (GAME_TXN_OUTCOME, as
 * GameStateManager writes them), an event's wager and win are sent to the operator's network server (NS) as its
 * XT flow says (once per NS transaction id <code>txnId-seq</code>, so that a lost answer can be sent again) and
 * the event is confirmed once the NS took them.
 */
public abstract class XTAbstractProcess extends ARGSProcess
{
    /** xt_status of an event whose wager or win the NS has not confirmed. */
    public static final String XT_PENDING = GameStateManager.XT_PENDING;

    /** xt_status of an event whose transfer the NS took, or that has none. */
    public static final String XT_CONFIRMED = GameStateManager.XT_CONFIRMED;

    /** xt_status of an event that holds a jackpot win of the jackpot system (JPS) not yet paid to the player. */
    public static final String XT_JACKPOT_PENDING = "J";

    /** Condition on GAME_TXN t: none of its events waits for the NS or the JPS. */
    static final String NO_PENDING_EVENT = " AND NOT EXISTS (SELECT 1 FROM GAME_TXN_OUTCOME o"
        + " WHERE o.GAME_TXN_ID = t.GAME_TXN_ID AND o.XT_STATUS <> '" + XT_CONFIRMED + "')";

    private static final String SQL_GAME_INFO = "SELECT t.GAME_TXN_ID, t.TXN_STATUS, t.PLAYER_ID, t.SESSION_ID,"
        + " t.SKIN_CD, t.TXN_TS, k.GIP_ACTION_DAYS FROM GAME_TXN t JOIN SKIN k ON k.SKIN_CD = t.SKIN_CD"
        + " JOIN GAME g ON g.GAME_ID = t.GAME_ID WHERE ";

    private static final String SQL_INSERT_TXN = "INSERT INTO GAME_TXN (GAME_TXN_ID, SKIN_CD, GAME_ID, DENOM_ID, TXN_TS,"
        + " SESSION_ID, TXN_STATUS, PLAYER_ID, UNIQUE_ID, SOFTWARE_ID, GAME_TXN_REF, RNG_TXN_ID, TOTAL_WAGER,"
        + " TOTAL_PAYOUT, PENDING_AMT, END_TS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, ?, ?)";

    private static final String SQL_LOCK_TXN = "SELECT TXN_STATUS FROM GAME_TXN WHERE GAME_TXN_ID = ? FOR UPDATE";

    private static final String SQL_INSERT_EVENT = "INSERT INTO GAME_TXN_OUTCOME (GAME_TXN_ID, STATE_SEQ, OUTCOME_XML,"
        + " FULL_OUTCOME, PERSIST_DATA, WAGER_AMT, PAYOUT_AMT, XT_STATUS, XT_FLOW, CREATE_TS)"
        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    private static final String SQL_NEXT_SEQ = "SELECT COALESCE(MAX(STATE_SEQ), 0) + 1 FROM GAME_TXN_OUTCOME"
        + " WHERE GAME_TXN_ID = ?";

    private static final String SQL_UPDATE_TXN = "UPDATE GAME_TXN SET TXN_STATUS = ?, TOTAL_WAGER = TOTAL_WAGER + ?,"
        + " TOTAL_PAYOUT = TOTAL_PAYOUT + ?, PENDING_AMT = CASE WHEN ? THEN 0 ELSE PENDING_AMT END, END_TS = ?,"
        + " DATA_CENTER_ID = COALESCE(?, DATA_CENTER_ID), AUTO_COMPLETE_REASON = COALESCE(?, AUTO_COMPLETE_REASON),"
        + " ACTION_REASON = COALESCE(?, ACTION_REASON), ACTION_USER_ID = COALESCE(?, ACTION_USER_ID),"
        + " ACTION_COMMENT = COALESCE(?, ACTION_COMMENT) WHERE GAME_TXN_ID = ?";

    private static final String SQL_NS_PLAYER = "SELECT k.OPERATOR_CD, t.SKIN_CD, t.UNIQUE_ID, s.SECURE_TOKEN"
        + " FROM GAME_TXN t LEFT JOIN SKIN k ON k.SKIN_CD = t.SKIN_CD LEFT JOIN PLAYER_SESSION s"
        + " ON s.SESSION_ID = t.SESSION_ID WHERE t.GAME_TXN_ID = ?";

    /**
     * Saves a game transaction: its status and, when an amount or an outcome is given, one more event of it whose
     * wager and win count in the transaction's totals. A completed transaction has nothing pending any more.
     *
     * @param game the game transaction (its transaction id; for INSERT its player, session and game)
     * @param mode INSERT to write the transaction first
     * @param gameTxStatus the transaction's new status code (GameTxStatus)
     * @param expectedGameTxStatus the status code the transaction must have: another one means that someone else
     *        changed it meanwhile, and nothing is saved
     * @param wagerAmount the event's wager, null for none
     * @param payoutAmount the event's win, null for none
     * @param xtFlow the XT flow that moves the event's money at the NS (the event is then pending until the NS
     *        took it), null for none
     * @param outcomeXml the event's outcome, null for none
     * @param fullOutcome the event's full outcome, null for none
     * @param persistData the game's persisted data after the event, null for none
     * @param autoCompleteReason why the transaction was completed automatically, null if it was not
     * @param reason why the transaction was acted on outside a play, null for a play
     * @param userId who acted on it (-1 a timer), null for a play
     * @param comment the comment of that action, null for none
     * @throws RGSManagerException when the transaction is not in the expected status or the database fails
     */
    protected void saveXTGameTransaction(GameTransactionInfo game, GameTxMode mode, int gameTxStatus,
            int expectedGameTxStatus, BigDecimal wagerAmount, BigDecimal payoutAmount, XTFlowType xtFlow,
            String outcomeXml, String fullOutcome, String persistData, AutoCompleteReasonEnum autoCompleteReason,
            String reason, Integer userId, String comment) throws RGSManagerException
    {
        if (mode == GameTxMode.INSERT)
        {
            Timestamp now = new Timestamp(System.currentTimeMillis());
            update(SQL_INSERT_TXN, game.getTransactionId(), game.getSkinCode(), game.getGameId(), game.getDenomId(), now,
                game.getSessionId(), expectedGameTxStatus, game.getPlayerId(), game.getUniqueId(), game.getSoftwareCode(),
                game.getGameTxnId(), game.getGameOutcomeId(), BigDecimal.valueOf(game.getPendingWager()), now);
        }
        String dataCenterId = (game instanceof GameTransactionInfoAdaptor)
            ? ((GameTransactionInfoAdaptor) game).getDataCenterId() : null;
        saveXTGameTransaction(game.getTransactionId(), gameTxStatus, expectedGameTxStatus, dataCenterId, wagerAmount,
            payoutAmount, xtFlow, SaveGameStateHandler.isTransfer(xtFlow) ? XT_PENDING : XT_CONFIRMED, outcomeXml,
            fullOutcome, persistData, autoCompleteReason, reason, userId, comment);
    }

    /**
     * Saves a game transaction as {@link #saveXTGameTransaction(GameTransactionInfo, GameTxMode, int, int,
     * BigDecimal, BigDecimal, XTFlowType, String, String, String, AutoCompleteReasonEnum, String, Integer, String)}
     * does, with the event's xt_status given.
     *
     * @param gameTxStatus the new status code, 0 to keep it
     * @param expectedGameTxStatus the status code the transaction must have, 0 for any
     * @return the event's sequence number, 0 when no event was saved
     */
    static int saveXTGameTransaction(long txnId, int gameTxStatus, int expectedGameTxStatus, String dataCenterId,
            BigDecimal wagerAmount, BigDecimal payoutAmount, XTFlowType xtFlow, String xtStatus, String outcomeXml,
            String fullOutcome, String persistData, AutoCompleteReasonEnum autoCompleteReason, String reason,
            Integer userId, String comment) throws RGSManagerException
    {
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection())
        {
            connection.setAutoCommit(false);
            try
            {
                int status;
                try (PreparedStatement statement = prepare(connection, SQL_LOCK_TXN, txnId);
                        ResultSet rs = statement.executeQuery())
                {
                    if (!rs.next())
                    {
                        throw new RGSManagerException("No game transaction " + txnId);
                    }
                    status = rs.getInt(1);
                }
                if (expectedGameTxStatus > 0 && status != expectedGameTxStatus)
                {
                    throw new RGSManagerException("Game transaction " + txnId + " is in status " + status + ", not "
                        + expectedGameTxStatus);
                }
                int newStatus = gameTxStatus > 0 ? gameTxStatus : status;
                boolean completed = newStatus == GameTxStatus.COMPLETED.getStatusCode();
                BigDecimal wager = wagerAmount == null ? BigDecimal.ZERO : wagerAmount;
                BigDecimal payout = payoutAmount == null ? BigDecimal.ZERO : payoutAmount;
                Timestamp now = new Timestamp(System.currentTimeMillis());
                int seq = 0;
                if (wagerAmount != null || payoutAmount != null || outcomeXml != null)
                {
                    try (PreparedStatement statement = prepare(connection, SQL_NEXT_SEQ, txnId);
                            ResultSet rs = statement.executeQuery())
                    {
                        rs.next();
                        seq = rs.getInt(1);
                    }
                    update(connection, SQL_INSERT_EVENT, txnId, seq, outcomeXml, fullOutcome, persistData, wager, payout,
                        xtStatus, xtFlow == null ? null : xtFlow.name(), now);
                }
                update(connection, SQL_UPDATE_TXN, newStatus, wager, payout, completed, now, dataCenterId,
                    autoCompleteReason == null ? null : autoCompleteReason.name(), reason, userId, comment, txnId);
                connection.commit();
                return seq;
            }
            catch (SQLException | RGSManagerException e)
            {
                connection.rollback();
                throw e;
            }
        }
        catch (SQLException e)
        {
            throw new RGSManagerException(e);
        }
    }

    /**
     * Sends an event's wager and win to the NS as its flow says, and confirms the event when the NS took them.
     *
     * @throws RGSManagerException when the NS refuses them or cannot be reached (the event stays pending)
     */
    static void transfer(long txnId, int seq, XTFlowType xtFlow, BigDecimal wagerAmount, BigDecimal payoutAmount)
            throws RGSManagerException
    {
        Map<String, String> player = getNSPlayer(txnId);
        String nsTxnId = txnId + "-" + seq;
        try
        {
            SaveGameStateHandler.transfer(player.get("nscode"), player, xtFlow == null ? XTFlowType.ONESTEP : xtFlow,
                wagerAmount, payoutAmount, nsTxnId);
            GameStateManager.gInstance.confirm(txnId, seq);
            LogFacade.logDebug(XTAbstractProcess.class, "XT transfer %s done: wager %s payout %s", nsTxnId, wagerAmount,
                payoutAmount);
        }
        catch (ProcessorException | GLERtException | SQLException e)
        {
            throw new RGSManagerException(e);
        }
    }

    /**
     * Tells the player of a game transaction a message through the NS.
     *
     * @param command the message's command name
     * @throws RGSManagerException when the NS refuses it or cannot be reached
     */
    static void notifyPlayer(long txnId, String command) throws RGSManagerException
    {
        Map<String, String> player = getNSPlayer(txnId);
        player.put("cmdname", command);
        player.put("messageid", String.valueOf(txnId));
        try
        {
            NSResponse answer = NSClient.getInstance().call(player.get("nscode"), NSClient.NOTIFY, player);
            if (!answer.isSuccess())
            {
                throw new RGSManagerException("NS refused to notify " + command + " of game transaction " + txnId + ": "
                    + answer.getErrorCode() + " " + answer.getErrorMessage());
            }
        }
        catch (ProcessorException e)
        {
            throw new RGSManagerException(e);
        }
    }

    /**
     * @param where the condition on the game transaction t, its skin k and its game g
     * @return the game transactions that meet it, with the game-in-progress days of their skin
     */
    static List<GameInfo> getGameInfos(String where, Object... values) throws RGSManagerException
    {
        List<GameInfo> gameInfos = new ArrayList<GameInfo>();
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
                PreparedStatement statement = prepare(connection, SQL_GAME_INFO + where + " ORDER BY t.GAME_TXN_ID",
                    values);
                ResultSet rs = statement.executeQuery())
        {
            while (rs.next())
            {
                GameInfo gameInfo = new GameInfo();
                gameInfo.setTxnId(rs.getLong("GAME_TXN_ID"));
                gameInfo.setTxnStatus(GameTxStatus.fromStatusCode(rs.getInt("TXN_STATUS")));
                gameInfo.setPlayerId(rs.getLong("PLAYER_ID"));
                gameInfo.setSessionId(rs.getLong("SESSION_ID"));
                gameInfo.setSkinCode(rs.getString("SKIN_CD"));
                gameInfo.setGameTxnPartition(rs.getTimestamp("TXN_TS"));
                gameInfo.setGipActionDaysNum(rs.getInt("GIP_ACTION_DAYS"));
                gameInfos.add(gameInfo);
            }
        }
        catch (SQLException e)
        {
            throw new RGSManagerException(e);
        }
        return gameInfos;
    }

    /**
     * @return the rows of a query, each as its column values
     */
    static List<Object[]> query(String sql, Object... values) throws RGSManagerException
    {
        List<Object[]> rows = new ArrayList<Object[]>();
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
                PreparedStatement statement = prepare(connection, sql, values);
                ResultSet rs = statement.executeQuery())
        {
            while (rs.next())
            {
                Object[] row = new Object[rs.getMetaData().getColumnCount()];
                for (int i = 0; i < row.length; i++)
                {
                    row[i] = rs.getObject(i + 1);
                }
                rows.add(row);
            }
        }
        catch (SQLException e)
        {
            throw new RGSManagerException(e);
        }
        return rows;
    }

    /**
     * Runs an update in its own transaction.
     */
    static void update(String sql, Object... values) throws RGSManagerException
    {
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection())
        {
            update(connection, sql, values);
        }
        catch (SQLException e)
        {
            throw new RGSManagerException(e);
        }
    }

    // the NS request values of the player of a game transaction: operator, skin, player and secure token
    private static Map<String, String> getNSPlayer(long txnId) throws RGSManagerException
    {
        List<Object[]> rows = query(SQL_NS_PLAYER, txnId);
        if (rows.isEmpty())
        {
            throw new RGSManagerException("No game transaction " + txnId);
        }
        Map<String, String> player = new LinkedHashMap<String, String>();
        player.put("nscode", (String) rows.get(0)[0]);
        player.put("skincode", (String) rows.get(0)[1]);
        player.put("uniqueid", (String) rows.get(0)[2]);
        player.put("securetoken", (String) rows.get(0)[3]);
        return player;
    }

    private static PreparedStatement prepare(Connection connection, String sql, Object... values) throws SQLException
    {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < values.length; i++)
        {
            statement.setObject(i + 1, values[i]);
        }
        return statement;
    }

    private static void update(Connection connection, String sql, Object... values) throws SQLException
    {
        try (PreparedStatement statement = prepare(connection, sql, values))
        {
            statement.executeUpdate();
        }
    }
}
