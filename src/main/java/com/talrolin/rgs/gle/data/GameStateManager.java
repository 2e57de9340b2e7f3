package com.talrolin.rgs.gle.data;

import com.mitatia.framework.dao.DatabaseAccessBroker;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.common.session.ns.NSClient;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.GameUtil;
import com.mitatia.rgs.util.manager.RGSContext;
import com.mitatia.rgs.util.manager.RGSManager;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.RGSResponseStatus;
import com.mitatia.rgs.util.manager.seed.GameTxMode;
import com.mitatia.rgs.util.manager.seed.GameTxStatus;
import com.mitatia.rgs.util.manager.seed.XTFlowType;
import com.talrolin.rgs.gle.common.game.store.GameStateResponse;
import com.talrolin.rgs.gle.common.game.store.SaveGameRequest;
import com.talrolin.rgs.gle.common.game.store.SaveGameResponse;
import com.talrolin.rgs.gle.common.game.store.SaveGameStore;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.params.WagerInfo;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;
import com.talrolin.rgs.gle.util.exception.SystemGLERtException;
import com.talrolin.util.xml.JXPathUtil;
import com.talrolin.util.xml.XMLUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Keeps the state of the players' games in the database. A game event played (the engine's outcome and its wager)
 * is saved in the game transaction it belongs to (GAME_TXN: a new one for the first event of a round, the same one
 * while a wager is pending) with its outcome (GAME_TXN_OUTCOME). Before it is saved, the game manager's operation
 * {@value #OPERATION} (XTProcess; {@value #OPERATION}_&lt;integration mode&gt; when the player's wallet has its own
 * steps) chooses the XT flow of the event; the event is written as pending, its wager and
 * win go to the operator's network server (NS), and it is confirmed once the NS took them. An event the NS refuses
 * is taken back; one whose answer is lost stays pending, to be sent again (XTPendingTxnHandler).
 */
public class GameStateManager
{
    public static final GameStateManager gInstance = new GameStateManager();

    /** The game manager operation run on the game transaction of an event before it is saved. */
    public static final String OPERATION = "saveGameState";

    /** The game manager operation run on a free (play money) game event. */
    public static final String FREE_OPERATION = "saveFreeGameState";

    /** xt_status of an event whose transfer is not confirmed by the NS. */
    public static final String XT_PENDING = "P";

    /** xt_status of an event whose transfer the NS took, or that has none. */
    public static final String XT_CONFIRMED = "C";

    private static final String SQL_INSERT_TXN = "INSERT INTO GAME_TXN (GAME_TXN_ID, SKIN_CD, GAME_ID, DENOM_ID, TXN_TS,"
            + " SESSION_ID, TXN_STATUS, PLAYER_ID, UNIQUE_ID, SOFTWARE_ID, GAME_TXN_REF, RNG_TXN_ID, CHANNEL_CD,"
            + " PRES_TYPE_CD, TECH_CD, TOTAL_WAGER, TOTAL_PAYOUT, PENDING_AMT, END_TS)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    private static final String SQL_UPDATE_TXN = "UPDATE GAME_TXN SET TXN_STATUS = ?, RNG_TXN_ID = ?, TOTAL_WAGER = ?,"
            + " TOTAL_PAYOUT = ?, PENDING_AMT = ?, END_TS = ?, SESSION_ID = ? WHERE GAME_TXN_ID = ?";

    private static final String SQL_NEXT_SEQ = "SELECT COALESCE(MAX(STATE_SEQ), 0) + 1 FROM GAME_TXN_OUTCOME"
            + " WHERE GAME_TXN_ID = ?";

    private static final String SQL_INSERT_OUTCOME = "INSERT INTO GAME_TXN_OUTCOME (GAME_TXN_ID, STATE_SEQ, OUTCOME_XML,"
            + " FULL_OUTCOME, PERSIST_DATA, WAGER_AMT, PAYOUT_AMT, XT_STATUS, XT_FLOW, CREATE_TS)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    private static final String SQL_SELECT_STATE = "SELECT t.GAME_TXN_ID, t.TXN_STATUS, o.FULL_OUTCOME FROM GAME_TXN t"
            + " JOIN GAME_TXN_OUTCOME o ON o.GAME_TXN_ID = t.GAME_TXN_ID"
            + " WHERE t.PLAYER_ID = ? AND t.GAME_ID = ? AND t.SOFTWARE_ID = ? AND o.XT_STATUS = '" + XT_CONFIRMED + "'"
            + " ORDER BY t.GAME_TXN_ID DESC, o.STATE_SEQ DESC LIMIT 1";

    private static final String SQL_CONFIRM = "UPDATE GAME_TXN_OUTCOME SET XT_STATUS = ? WHERE GAME_TXN_ID = ?"
            + " AND STATE_SEQ = ?";

    private static final String SQL_DELETE_OUTCOME = "DELETE FROM GAME_TXN_OUTCOME WHERE GAME_TXN_ID = ? AND STATE_SEQ = ?";

    private static final String SQL_DELETE_TXN = "DELETE FROM GAME_TXN WHERE GAME_TXN_ID = ?";

    private static final String SQL_RESTORE_TXN = "UPDATE GAME_TXN SET TXN_STATUS = ?, TOTAL_WAGER = ?, TOTAL_PAYOUT = ?,"
            + " PENDING_AMT = ?, RNG_TXN_ID = ? WHERE GAME_TXN_ID = ?";

    private static final String SQL_SELECT_TXN = "SELECT TXN_STATUS, TOTAL_WAGER, TOTAL_PAYOUT, PENDING_AMT, RNG_TXN_ID,"
            + " TXN_TS FROM GAME_TXN WHERE GAME_TXN_ID = ? FOR UPDATE";

    /**
     * Saves a game event: chooses its XT flow, writes it, moves its wager and win at the NS and confirms it.
     *
     * @param request the event
     * @return the saved game transaction
     * @throws GameException when the game manager or the database fails
     * @throws BusinessGLERtException when the NS refuses the wager (1601 for insufficient funds)
     * @throws SystemGLERtException when the NS cannot be reached (the event stays pending)
     */
    public SaveGameResponse saveGameState(SaveGameRequest request) throws GameException
    {
        try
        {
            Node fullOutcome = request.getFullOutcome();
            Node reducedOutcome = request.getOutcome() == null ? fullOutcome : request.getOutcome();
            WagerInfo wagerInfo = request.getWagerInfo();
            String rngTxnId = JXPathUtil.getString(fullOutcome, "//OutcomeDetail/RngTxnId/text()");
            int outcomeNumber = JXPathUtil.getInt(fullOutcome, "//OutcomeDetail/OutcomeNumber/text()");
            GameTxMode mode = SaveGameStateHandler.getSaveMode(request.getTxnId());
            GameTxStatus status = SaveGameStateHandler.getGameStatus(wagerInfo.getPending().doubleValue());

            GameTransactionInfoAdaptor game = new GameTransactionInfoAdaptor(request, mode, status, rngTxnId,
                    outcomeNumber, XMLUtil.toString(fullOutcome), XMLUtil.toString(reducedOutcome),
                    request.getPersistData() == null ? null : XMLUtil.toString(request.getPersistData()),
                    SaveGameStore.getQueueFlag(wagerInfo));
            game.setPlayerPreference(request.getPlayerPreference());
            game.setPartialPayout(request.isPartialPayout());
            game.setPlayMode(request.getPlayMode());

            final PlayerParams player = request.getPlayerParams();
            boolean freePlay = !GameUtil.isCashGame(player.getCurrencyCode());
            // the steps of the player's wallet (saveGameState_MX) when it has its own
            RGSContext context = new RGSContext(game)
            {
                @Override
                public String getConfigurationName()
                {
                    return player.getIntegrationMode() == null ? null : player.getIntegrationMode().name();
                }
            };
            RGSManager.execute(freePlay ? FREE_OPERATION : OPERATION, context);
            if (game.getStatus() != RGSResponseStatus.SUCCESS)
            {
                throw new GameException(ExceptionModuleEnum.GE, 1034, "The game transaction cannot be saved: "
                        + game.getStatus());
            }
            XTFlowType flow = context.getXTFlowType();
            boolean transfer = !freePlay && player.getIntegrationMode() != null && player.getIntegrationMode().isXT()
                    && SaveGameStateHandler.isTransfer(flow);

            BigDecimal wager = BigDecimal.valueOf(game.getWagerAmount());
            BigDecimal payout = BigDecimal.valueOf(game.getPayoutAmount());
            Saved saved = write(request, game, flow, transfer ? XT_PENDING : XT_CONFIRMED, wager, payout);

            if (transfer)
            {
                String nsTxnId = saved.txnId + "-" + saved.seq;
                Map<String, BigDecimal> balances;
                try
                {
                    balances = SaveGameStateHandler.transfer(request.getNSParams().getNSCode(),
                            NSClient.parameters(player, request.getNSParams(), request.getGameParams()), flow, wager,
                            payout, nsTxnId);
                }
                catch (BusinessGLERtException e)
                {
                    takeBack(saved);
                    throw e;
                }
                catch (ProcessorException e)
                {
                    LogFacade.logErrorExplicit(GameStateManager.class, "XT transfer %s left pending", nsTxnId, e);
                    throw new SystemGLERtException(e, ExceptionModuleEnum.NS, 1035,
                            "The network server did not answer the transfer " + nsTxnId + ".");
                }
                confirm(saved.txnId, saved.seq);
                game.setXtBalances(balances);
            }
            else if (freePlay)
            {
                player.setBalance(player.getBalance().subtract(wager).add(payout));
            }
            // one more game of the session and of the player's games in a row (ExcessiveSpinMsgProcessor)
            player.incrementTxnCount();

            SaveGameResponse response = new SaveGameResponse();
            response.setOutcome(fullOutcome);
            response.setDbTxnId(saved.txnId);
            response.setGameTxnFinished(status == GameTxStatus.COMPLETED);
            response.setPayout(payout.doubleValue());
            response.setLargeWin(request.isLargeWin());
            response.setTotalWager(saved.totalWager.doubleValue());
            response.setTotalPayout(saved.totalPayout.doubleValue());
            response.setTxnStartTime(saved.start);
            response.setTxnEndTime(saved.end);
            response.setGameTxnPartition(saved.start);
            response.setJackpots(request.getJackpots());
            LogFacade.logTrace(GameStateManager.class, "Saved game event %s-%s (%s, %s): wager %s payout %s",
                    saved.txnId, saved.seq, status, flow, wager, payout);
            return response;
        }
        catch (XPathExpressionException | RGSManagerException | SQLException e)
        {
            throw new GameException(e);
        }
    }

    /**
     * @param playerId the player
     * @param gameParams the game played
     * @param inProgressOnly true to give only a game transaction that is still in progress
     * @return the last saved (and confirmed) event of the player's last game transaction of the game: its outcome
     *         and the transaction's id; null when there is none
     * @throws GameException when the database fails
     * @throws SAXException when the saved outcome is not XML
     */
    public GameStateResponse loadGameState(long playerId, GameParams gameParams, boolean inProgressOnly)
            throws GameException, SAXException, IOException, ParserConfigurationException
    {
        long txnId;
        String outcome;
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
                PreparedStatement statement = connection.prepareStatement(SQL_SELECT_STATE))
        {
            statement.setLong(1, playerId);
            statement.setInt(2, gameParams.getGameId());
            statement.setString(3, gameParams.getSoftwareId().toString());
            try (ResultSet rs = statement.executeQuery())
            {
                if (!rs.next() || (inProgressOnly && rs.getInt(2) != GameTxStatus.IN_PROGRESS.getStatusCode()))
                {
                    return null;
                }
                txnId = rs.getLong(1);
                outcome = rs.getString(3);
            }
        }
        catch (SQLException e)
        {
            throw new GameException("Cannot load the game state of player " + playerId, e);
        }
        return new GameStateResponse(txnId, XMLUtil.parse(outcome));
    }

    /** Where an event was written, and the totals of its transaction. */
    private static final class Saved
    {
        long txnId;
        int seq;
        boolean inserted;
        BigDecimal totalWager;
        BigDecimal totalPayout;
        Object[] previous;
        Date start;
        Date end;
    }

    private Saved write(SaveGameRequest request, GameTransactionInfoAdaptor game, XTFlowType flow, String xtStatus,
            BigDecimal wager, BigDecimal payout) throws SQLException
    {
        Saved saved = new Saved();
        saved.end = new Date();
        GameParams gameParams = request.getGameParams();
        PlayerParams player = request.getPlayerParams();
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection())
        {
            connection.setAutoCommit(false);
            try
            {
                if (game.getTxMode() == GameTxMode.INSERT)
                {
                    saved.inserted = true;
                    saved.txnId = nextTxnId(connection);
                    saved.start = saved.end;
                    saved.totalWager = wager;
                    saved.totalPayout = payout;
                    update(connection, SQL_INSERT_TXN, saved.txnId, request.getNSParams().getSkinCode(),
                            gameParams.getGameId(), gameParams.getDenomId(), new Timestamp(saved.start.getTime()),
                            player.getSessionId(), game.getGameTxStatusCode().getStatusCode(), player.getPlayerId(),
                            player.getUniqueId(), gameParams.getSoftwareId().toString(), request.getGameTxnId(),
                            game.getGameOutcomeId(), name(player.getChannel()), name(gameParams.getPresentationType()),
                            name(gameParams.getTechnology()), wager, payout, request.getWagerInfo().getPending(),
                            new Timestamp(saved.end.getTime()));
                }
                else
                {
                    saved.txnId = request.getTxnId();
                    saved.previous = select(connection, SQL_SELECT_TXN, saved.txnId);
                    saved.totalWager = ((BigDecimal) saved.previous[1]).add(wager);
                    saved.totalPayout = ((BigDecimal) saved.previous[2]).add(payout);
                    saved.start = (Date) saved.previous[5];
                    update(connection, SQL_UPDATE_TXN, game.getGameTxStatusCode().getStatusCode(), game.getGameOutcomeId(),
                            saved.totalWager, saved.totalPayout, request.getWagerInfo().getPending(),
                            new Timestamp(saved.end.getTime()), player.getSessionId(), saved.txnId);
                }
                try (PreparedStatement statement = connection.prepareStatement(SQL_NEXT_SEQ))
                {
                    statement.setLong(1, saved.txnId);
                    try (ResultSet rs = statement.executeQuery())
                    {
                        rs.next();
                        saved.seq = rs.getInt(1);
                    }
                }
                update(connection, SQL_INSERT_OUTCOME, saved.txnId, saved.seq, game.getOutcomeXml(), game.getFullOutcome(),
                        game.getPersistDataXml(), wager, payout, xtStatus, flow == null ? null : flow.name(),
                        new Timestamp(saved.end.getTime()));
                connection.commit();
            }
            catch (SQLException e)
            {
                connection.rollback();
                throw e;
            }
        }
        return saved;
    }

    // An event the NS refused: it is removed, and its transaction is as it was before it.
    private void takeBack(Saved saved) throws SQLException
    {
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection())
        {
            connection.setAutoCommit(false);
            update(connection, SQL_DELETE_OUTCOME, saved.txnId, saved.seq);
            if (saved.inserted)
            {
                update(connection, SQL_DELETE_TXN, saved.txnId);
            }
            else
            {
                update(connection, SQL_RESTORE_TXN, saved.previous[0], saved.previous[1], saved.previous[2],
                        saved.previous[3], saved.previous[4], saved.txnId);
            }
            connection.commit();
        }
    }

    /**
     * Marks an event's transfer as taken by the NS.
     */
    public void confirm(long txnId, int seq) throws SQLException
    {
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection())
        {
            update(connection, SQL_CONFIRM, XT_CONFIRMED, txnId, seq);
        }
    }

    private static long nextTxnId(Connection connection) throws SQLException
    {
        try (PreparedStatement statement = connection.prepareStatement("SELECT NEXT VALUE FOR GAME_TXN_SEQ");
                ResultSet rs = statement.executeQuery())
        {
            rs.next();
            return rs.getLong(1);
        }
    }

    private static Object[] select(Connection connection, String sql, Object... values) throws SQLException
    {
        try (PreparedStatement statement = connection.prepareStatement(sql))
        {
            for (int i = 0; i < values.length; i++)
            {
                statement.setObject(i + 1, values[i]);
            }
            try (ResultSet rs = statement.executeQuery())
            {
                if (!rs.next())
                {
                    throw new SQLException("No row of " + sql + " for " + java.util.Arrays.toString(values));
                }
                Object[] row = new Object[rs.getMetaData().getColumnCount()];
                for (int i = 0; i < row.length; i++)
                {
                    row[i] = rs.getObject(i + 1);
                }
                return row;
            }
        }
    }

    private static void update(Connection connection, String sql, Object... values) throws SQLException
    {
        try (PreparedStatement statement = connection.prepareStatement(sql))
        {
            for (int i = 0; i < values.length; i++)
            {
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
        }
    }

    private static String name(Object value)
    {
        return value == null ? null : value.toString();
    }
}
