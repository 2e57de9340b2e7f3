/*
 * Settles a player's XT transfers that are still marked pending in GAME_TXN_OUTCOME.
 * processXTPendingTxn first loads every pending event of the skin, unique id, channel and
 * presentation type into memory through getPendingTransfers, which closes its connection before
 * anything is sent. It then handles the rows one by one: each transfer is sent again and confirmed
 * through GameStateManager. A BusinessGLERtException from the send instead makes voidTransfer mark
 * the event voided and subtract its amounts from the GAME_TXN totals, in one database transaction.
 */
package com.talrolin.rgs.gle.request.processor.handler.xt;

import com.mitatia.framework.dao.DatabaseAccessBroker;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.seed.XTFlowType;
import com.talrolin.rgs.gle.data.GameStateManager;
import com.talrolin.rgs.gle.data.SaveGameStateHandler;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Settles the player's XT transfers left pending (an event whose wager and win were sent to the NS without an
 * answer): each is sent again with its NS transaction id, which the NS does only once, and confirmed; one the NS
 * refuses was never done, so the event is voided and its amounts taken off its game transaction.
 */
public class XTPendingTxnHandler
{
    /** xt_status of an event whose transfer the NS refused. */
    public static final String XT_VOIDED = "V";

    /**
     * The pending status is embedded as a literal taken from GameStateManager.XT_PENDING. The
     * inner joins drop any event whose session or skin row is missing, because the secure token
     * and the operator code come from those rows.
     */
    private static final String SQL_PENDING = "SELECT t.GAME_TXN_ID, o.STATE_SEQ, o.WAGER_AMT, o.PAYOUT_AMT, o.XT_FLOW,"
            + " t.SKIN_CD, t.UNIQUE_ID, t.SOFTWARE_ID, t.GAME_ID, s.SECURE_TOKEN, k.OPERATOR_CD FROM GAME_TXN t"
            + " JOIN GAME_TXN_OUTCOME o ON o.GAME_TXN_ID = t.GAME_TXN_ID"
            + " JOIN PLAYER_SESSION s ON s.SESSION_ID = t.SESSION_ID JOIN SKIN k ON k.SKIN_CD = t.SKIN_CD"
            + " WHERE t.SKIN_CD = ? AND UPPER(t.UNIQUE_ID) = UPPER(?) AND t.CHANNEL_CD = ? AND t.PRES_TYPE_CD = ?"
            + " AND o.XT_STATUS = '" + GameStateManager.XT_PENDING + "' ORDER BY t.GAME_TXN_ID, o.STATE_SEQ";

    /**
     * Once an event has the voided status it no longer matches SQL_PENDING, so it is never sent
     * again.
     */
    private static final String SQL_VOID = "UPDATE GAME_TXN_OUTCOME SET XT_STATUS = '" + XT_VOIDED + "'"
            + " WHERE GAME_TXN_ID = ? AND STATE_SEQ = ?";

    private static final String SQL_VOID_TOTALS = "UPDATE GAME_TXN SET TOTAL_WAGER = TOTAL_WAGER - ?,"
            + " TOTAL_PAYOUT = TOTAL_PAYOUT - ? WHERE GAME_TXN_ID = ?";

    /**
     * @throws RGSManagerException when a pending transfer cannot be settled (the NS does not answer)
     */
    public void processXTPendingTxn(String uniqueId, String skinCode, ChannelEnum channel,
            PresentationTypeEnum presentationType) throws RGSManagerException
    {
        try
        {
            // Rows come ordered by GAME_TXN_ID and then STATE_SEQ, so the events of one
            // transaction are settled in their own order.
            for (Map<String, Object> pending : getPendingTransfers(uniqueId, skinCode, channel, presentationType))
            {
                long txnId = ((Number) pending.get("GAME_TXN_ID")).longValue();
                int seq = ((Number) pending.get("STATE_SEQ")).intValue();
                Map<String, String> player = new LinkedHashMap<String, String>();
                player.put("nscode", (String) pending.get("OPERATOR_CD"));
                player.put("skincode", (String) pending.get("SKIN_CD"));
                player.put("uniqueid", (String) pending.get("UNIQUE_ID"));
                player.put("securetoken", (String) pending.get("SECURE_TOKEN"));
                player.put("softwareid", (String) pending.get("SOFTWARE_ID"));
                player.put("gameid", String.valueOf(pending.get("GAME_ID")));
                try
                {
                    // The NS transaction id joins the game transaction id and the event number
                    // with a dash; for example, 1042 and 3 give "1042-3". Every retry of an event
                    // therefore sends the same id.
                    SaveGameStateHandler.transfer((String) pending.get("OPERATOR_CD"), player,
                            XTFlowType.valueOf((String) pending.get("XT_FLOW")), (BigDecimal) pending.get("WAGER_AMT"),
                            (BigDecimal) pending.get("PAYOUT_AMT"), txnId + "-" + seq);
                    // Confirmation comes after the send, so an event whose send throws anything
                    // other than BusinessGLERtException is neither confirmed nor voided.
                    GameStateManager.gInstance.confirm(txnId, seq);
                    LogFacade.logInfo(XTPendingTxnHandler.class, "Pending XT transfer %s-%s settled", txnId, seq);
                }
                catch (BusinessGLERtException e)
                {
                    // Only a BusinessGLERtException voids the event, and the loop then goes on
                    // with the next one.
                    voidTransfer(txnId, seq, pending);
                    LogFacade.logWarning(XTPendingTxnHandler.class, "Pending XT transfer %s-%s voided: %s", txnId, seq,
                            e.getMessage());
                }
            }
        }
        catch (ProcessorException | SQLException e)
        {
            // A ProcessorException or SQLException ends the whole loop. Events handled before it
            // keep their outcome, and later ones are not attempted in this call.
            throw new RGSManagerException(e);
        }
    }

    private List<Map<String, Object>> getPendingTransfers(String uniqueId, String skinCode, ChannelEnum channel,
            PresentationTypeEnum presentationType) throws SQLException
    {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
                PreparedStatement statement = connection.prepareStatement(SQL_PENDING))
        {
            statement.setString(1, skinCode);
            statement.setString(2, uniqueId);
            statement.setString(3, ChannelEnum.getString(channel));
            statement.setString(4, PresentationTypeEnum.getString(presentationType));
            try (ResultSet rs = statement.executeQuery())
            {
                while (rs.next())
                {
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                    {
                        // Keys are the column labels in upper case, so the lookups by name in
                        // processXTPendingTxn match whatever case the driver reports. Values are
                        // whatever getObject returns, and the caller casts the ids to Number and
                        // the amounts to BigDecimal.
                        row.put(rs.getMetaData().getColumnLabel(i).toUpperCase(), rs.getObject(i));
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    private void voidTransfer(long txnId, int seq, Map<String, Object> pending) throws SQLException
    {
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection())
        {
            // Auto-commit is turned off so that the status change and the totals change commit
            // together or not at all.
            connection.setAutoCommit(false);
            try (PreparedStatement voided = connection.prepareStatement(SQL_VOID);
                    PreparedStatement totals = connection.prepareStatement(SQL_VOID_TOTALS))
            {
                voided.setLong(1, txnId);
                voided.setInt(2, seq);
                voided.executeUpdate();
                totals.setBigDecimal(1, (BigDecimal) pending.get("WAGER_AMT"));
                totals.setBigDecimal(2, (BigDecimal) pending.get("PAYOUT_AMT"));
                totals.setLong(3, txnId);
                // For example, totals of wager 5.00 and payout 2.00, with a voided event of wager
                // 1.00 and payout 0.50, become 4.00 and 1.50.
                totals.executeUpdate();
                connection.commit();
            }
            catch (SQLException e)
            {
                // The rollback undoes the status update if the totals update fails, and the
                // exception is rethrown so it still reaches the caller.
                connection.rollback();
                throw e;
            }
        }
    }
}
