/*
 * Reads a player's newest GAME_TXN row, taken as the row with the highest GAME_TXN_ID, and turns
 * it into a TxnInfo. buildLastTxnNode finds the player by skin, unique id (ignoring case),
 * channel, presentation type and technology, and puts both a GameInfo and a TxnInfo in the
 * caller's context map. collect finds the player by player id and game id and only fills a TxnInfo
 * that is still empty. Each call opens its own connection, and both methods share toTxnInfo, so
 * their selects must keep the column names it reads.
 */
package com.talrolin.rgs.gle.request.processor.handler.xt;

import com.mitatia.framework.dao.DatabaseAccessBroker;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.game.attributes.TechnologyEnum;
import com.mitatia.rgs.util.game.data.src.dao.GameInfo;
import com.mitatia.rgs.util.manager.seed.GameTxStatus;
import com.talrolin.rgs.gle.common.xml.txn.TxnInfo;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Builds the TxnInfo extension element of a response (the game transaction: its id, whether it is finished, its
 * total wager and payout) from the player's last game transaction in the database (GAME_TXN).
 */
public class TxnNodeHandler
{
    /**
     * Newest means the highest GAME_TXN_ID, not the latest TXN_TS, and LIMIT 1 keeps only that row
     * when a player has several with the same keys.
     */
    private static final String SQL_LAST_TXN = "SELECT t.GAME_TXN_ID, t.TXN_STATUS, t.PLAYER_ID, t.SESSION_ID, t.SKIN_CD,"
            + " t.TXN_TS, t.TOTAL_WAGER, t.TOTAL_PAYOUT FROM GAME_TXN t WHERE t.SKIN_CD = ? AND UPPER(t.UNIQUE_ID) = UPPER(?)"
            + " AND t.CHANNEL_CD = ? AND t.PRES_TYPE_CD = ? AND t.TECH_CD = ? ORDER BY t.GAME_TXN_ID DESC LIMIT 1";

    private static final String SQL_LAST_GAME_TXN = "SELECT t.GAME_TXN_ID, t.TXN_STATUS, t.PLAYER_ID, t.SESSION_ID,"
            + " t.SKIN_CD, t.TXN_TS, t.TOTAL_WAGER, t.TOTAL_PAYOUT FROM GAME_TXN t WHERE t.PLAYER_ID = ? AND t.GAME_ID = ?"
            + " ORDER BY t.GAME_TXN_ID DESC LIMIT 1";

    /**
     * Puts the player's last game transaction (of the channel, presentation type and technology) in the context:
     * its GameInfo ("lastGameInfo") and its TxnInfo ("TxnNodeInfo"); nothing when the player has none.
     *
     * @throws ProcessorException when the game transactions cannot be read
     */
    public void buildLastTxnNode(String skinCode, String uniqueId, ChannelEnum channel,
            PresentationTypeEnum presentationType, TechnologyEnum technology, Map<String, Object> context)
            throws ProcessorException
    {
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
                PreparedStatement statement = connection.prepareStatement(SQL_LAST_TXN))
        {
            statement.setString(1, skinCode);
            statement.setString(2, uniqueId);
            // The enums are bound as their string codes, which must match the CHANNEL_CD,
            // PRES_TYPE_CD and TECH_CD values stored in GAME_TXN.
            statement.setString(3, ChannelEnum.getString(channel));
            statement.setString(4, PresentationTypeEnum.getString(presentationType));
            statement.setString(5, TechnologyEnum.getString(technology));
            try (ResultSet rs = statement.executeQuery())
            {
                // When there is no row the context is left untouched, so any entries already under
                // these two keys stay as they were.
                if (rs.next())
                {
                    GameInfo gameInfo = new GameInfo();
                    gameInfo.setTxnId(rs.getLong("GAME_TXN_ID"));
                    gameInfo.setTxnStatus(GameTxStatus.fromStatusCode(rs.getInt("TXN_STATUS")));
                    gameInfo.setPlayerId(rs.getLong("PLAYER_ID"));
                    gameInfo.setSessionId(rs.getLong("SESSION_ID"));
                    gameInfo.setSkinCode(rs.getString("SKIN_CD"));
                    // The transaction timestamp becomes the partition value of the GameInfo.
                    gameInfo.setGameTxnPartition(rs.getTimestamp("TXN_TS"));
                    context.put("lastGameInfo", gameInfo);
                    // The TxnInfo is read from the same row, so both context entries describe the
                    // same transaction.
                    context.put("TxnNodeInfo", toTxnInfo(rs));
                }
            }
        }
        catch (SQLException e)
        {
            throw new ProcessorException("The last game transaction of " + uniqueId + " cannot be read", e);
        }
    }

    /**
     * Completes a TxnInfo that holds no transaction yet with the player's last game transaction of the game.
     */
    public void collect(NSParams nsParams, GameParams gameParams, PlayerParams playerParams, TxnInfo txnInfo)
    {
        // A TxnInfo that already holds a transaction is kept as it is, and a missing player or
        // game skips the lookup without an error.
        if (txnInfo.getTxn() != null || playerParams == null || gameParams == null)
        {
            return;
        }
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
                PreparedStatement statement = connection.prepareStatement(SQL_LAST_GAME_TXN))
        {
            statement.setLong(1, playerParams.getPlayerId());
            statement.setInt(2, gameParams.getGameId());
            try (ResultSet rs = statement.executeQuery())
            {
                if (rs.next())
                {
                    // Only the Txn is copied across, and the rest of the caller's TxnInfo stays as
                    // it was.
                    txnInfo.setTxn(toTxnInfo(rs).getTxn());
                }
            }
        }
        catch (SQLException e)
        {
            // Unlike buildLastTxnNode, a read failure here comes out as an unchecked
            // CriticalGLERtException.
            throw new CriticalGLERtException(e);
        }
    }

    private static TxnInfo toTxnInfo(ResultSet rs) throws SQLException
    {
        TxnInfo.Txn txn = new TxnInfo.Txn();
        // The numeric id becomes its decimal string; for example, 1042 gives "1042".
        txn.setId(String.valueOf(rs.getLong("GAME_TXN_ID")));
        // Finished is true only for the COMPLETED status code; any other status, known or not,
        // gives false.
        txn.setFinished(rs.getInt("TXN_STATUS") == GameTxStatus.COMPLETED.getStatusCode());
        txn.setTotalWager(rs.getDouble("TOTAL_WAGER"));
        txn.setTotalPayout(rs.getDouble("TOTAL_PAYOUT"));
        TxnInfo txnInfo = new TxnInfo();
        txnInfo.setTxn(txn);
        return txnInfo;
    }
}
