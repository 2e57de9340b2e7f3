package com.talrolin.rgs.gle.request.processor.handler.partialpayout;

import com.mitatia.framework.dao.DatabaseAccessBroker;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.util.game.data.src.dao.GameInfo;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.seed.GameTxStatus;
import com.mitatia.rgs.util.manager.seed.XTFlowType;
import com.talrolin.rgs.gle.data.GameStateManager;
import com.talrolin.rgs.gle.data.SaveGameStateHandler;
import com.talrolin.util.xml.XMLUtil;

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

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Pays out the games in progress (GIP) that have waited too long for the player: in a skin whose games left in
 * progress are paid out (SKIN.gip_action {@value #PARTIAL_PAYOUT}), a game transaction still in progress whose last
 * event is older than the skin's gip_action_days gets its pending wager paid to the player at the NS (an XT payout),
 * and is completed with an event recording the partial payout.
 */
public class XTPartialPayoutHandler
{
    /** The SKIN.gip_action of the skins whose games left in progress are paid out. */
    public static final String PARTIAL_PAYOUT = "PP";

    private static final String SQL_GIPS = "SELECT t.GAME_TXN_ID, t.SESSION_ID, t.PLAYER_ID, t.SKIN_CD, t.TXN_TS,"
            + " k.GIP_ACTION_DAYS FROM GAME_TXN t JOIN SKIN k ON k.SKIN_CD = t.SKIN_CD WHERE t.TXN_STATUS = ?"
            + " AND k.GIP_ACTION = '" + PARTIAL_PAYOUT + "' AND k.GIP_ACTION_DAYS > 0"
            + " AND t.END_TS < DATEADD('DAY', -k.GIP_ACTION_DAYS, CURRENT_TIMESTAMP) ORDER BY t.GAME_TXN_ID";

    private static final String SQL_GIP = "SELECT t.PENDING_AMT, t.SKIN_CD, t.UNIQUE_ID, t.SOFTWARE_ID, t.GAME_ID,"
            + " s.SECURE_TOKEN, k.OPERATOR_CD, (SELECT COALESCE(MAX(o.STATE_SEQ), 0) + 1 FROM GAME_TXN_OUTCOME o"
            + " WHERE o.GAME_TXN_ID = t.GAME_TXN_ID) AS NEXT_SEQ FROM GAME_TXN t"
            + " JOIN PLAYER_SESSION s ON s.SESSION_ID = t.SESSION_ID JOIN SKIN k ON k.SKIN_CD = t.SKIN_CD"
            + " WHERE t.GAME_TXN_ID = ? AND t.TXN_STATUS = ?";

    private static final String SQL_EVENT = "INSERT INTO GAME_TXN_OUTCOME (GAME_TXN_ID, STATE_SEQ, OUTCOME_XML, WAGER_AMT,"
            + " PAYOUT_AMT, XT_STATUS, XT_FLOW, CREATE_TS) VALUES (?, ?, ?, 0, ?, '" + GameStateManager.XT_CONFIRMED
            + "', ?, ?)";

    private static final String SQL_COMPLETE = "UPDATE GAME_TXN SET TXN_STATUS = ?, TOTAL_PAYOUT = TOTAL_PAYOUT + ?,"
            + " PENDING_AMT = 0, END_TS = ?, ACTION_REASON = ?, ACTION_USER_ID = ?, ACTION_COMMENT = ? WHERE GAME_TXN_ID = ?";

    /**
     * @return the games in progress due for a partial payout
     * @throws SQLException when the game transactions cannot be read
     */
    public List<GameInfo> getPartialPayoutGIPs() throws SQLException
    {
        List<GameInfo> gips = new ArrayList<GameInfo>();
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
                PreparedStatement statement = connection.prepareStatement(SQL_GIPS))
        {
            statement.setInt(1, GameTxStatus.IN_PROGRESS.getStatusCode());
            try (ResultSet rs = statement.executeQuery())
            {
                while (rs.next())
                {
                    GameInfo gameInfo = new GameInfo();
                    gameInfo.setTxnId(rs.getLong("GAME_TXN_ID"));
                    gameInfo.setSessionId(rs.getLong("SESSION_ID"));
                    gameInfo.setPlayerId(rs.getLong("PLAYER_ID"));
                    gameInfo.setSkinCode(rs.getString("SKIN_CD"));
                    gameInfo.setGameTxnPartition(rs.getTimestamp("TXN_TS"));
                    gameInfo.setTxnStatus(GameTxStatus.IN_PROGRESS);
                    gameInfo.setGipActionDaysNum(rs.getInt("GIP_ACTION_DAYS"));
                    gips.add(gameInfo);
                }
            }
        }
        return gips;
    }

    /**
     * Pays the pending wager of a game in progress to the player and completes the game.
     *
     * @param gameInfo the game in progress
     * @param reason why it is paid out
     * @param userId the id of who pays it out (0 for the system)
     * @param userName the name of who pays it out
     * @param comment a comment, may be null
     * @throws RGSManagerException when the game cannot be read or written, or the NS does not pay
     */
    public void partialPayout(GameInfo gameInfo, String reason, int userId, String userName, String comment)
            throws RGSManagerException
    {
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection())
        {
            Map<String, String> player = new LinkedHashMap<String, String>();
            BigDecimal pending;
            int seq;
            String nsCode;
            try (PreparedStatement statement = connection.prepareStatement(SQL_GIP))
            {
                statement.setLong(1, gameInfo.getTxnId());
                statement.setInt(2, GameTxStatus.IN_PROGRESS.getStatusCode());
                try (ResultSet rs = statement.executeQuery())
                {
                    if (!rs.next())
                    {
                        LogFacade.logWarning(XTPartialPayoutHandler.class, "Game transaction %s is not in progress",
                                gameInfo.getTxnId());
                        return;
                    }
                    pending = rs.getBigDecimal("PENDING_AMT");
                    seq = rs.getInt("NEXT_SEQ");
                    nsCode = rs.getString("OPERATOR_CD");
                    player.put("nscode", nsCode);
                    player.put("skincode", rs.getString("SKIN_CD"));
                    player.put("uniqueid", rs.getString("UNIQUE_ID"));
                    player.put("securetoken", rs.getString("SECURE_TOKEN"));
                    player.put("softwareid", rs.getString("SOFTWARE_ID"));
                    player.put("gameid", rs.getString("GAME_ID"));
                }
            }

            SaveGameStateHandler.transfer(nsCode, player, XTFlowType.TWOSTEPPAYOUT, BigDecimal.ZERO, pending,
                    gameInfo.getTxnId() + "-" + seq);

            Document record = XMLUtil.createDocument("PartialPayout");
            Element root = record.getDocumentElement();
            root.setAttribute("reason", reason);
            root.setAttribute("userId", String.valueOf(userId));
            root.setAttribute("userName", userName);
            root.setAttribute("amount", pending.toPlainString());
            if (comment != null)
            {
                root.setAttribute("comment", comment);
            }
            Timestamp now = new Timestamp(System.currentTimeMillis());
            connection.setAutoCommit(false);
            try (PreparedStatement event = connection.prepareStatement(SQL_EVENT);
                    PreparedStatement complete = connection.prepareStatement(SQL_COMPLETE))
            {
                event.setLong(1, gameInfo.getTxnId());
                event.setInt(2, seq);
                event.setString(3, XMLUtil.toString(record));
                event.setBigDecimal(4, pending);
                event.setString(5, XTFlowType.TWOSTEPPAYOUT.name());
                event.setTimestamp(6, now);
                event.executeUpdate();
                complete.setInt(1, GameTxStatus.COMPLETED.getStatusCode());
                complete.setBigDecimal(2, pending);
                complete.setTimestamp(3, now);
                complete.setString(4, reason);
                complete.setInt(5, userId);
                complete.setString(6, comment);
                complete.setLong(7, gameInfo.getTxnId());
                complete.executeUpdate();
                connection.commit();
            }
            catch (SQLException e)
            {
                connection.rollback();
                throw e;
            }
            LogFacade.logInfo(XTPartialPayoutHandler.class, "Game transaction %s paid out %s (%s, by %s)",
                    gameInfo.getTxnId(), pending, reason, userName);
        }
        catch (SQLException | ProcessorException | ParserConfigurationException e)
        {
            throw new RGSManagerException(e);
        }
    }
}
