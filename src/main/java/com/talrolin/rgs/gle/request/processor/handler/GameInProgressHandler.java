package com.talrolin.rgs.gle.request.processor.handler;

import com.mitatia.framework.dao.DatabaseAccessBroker;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.util.game.data.src.dao.GameInfo;
import com.mitatia.rgs.util.manager.seed.GameTxStatus;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Finds the player's unfinished game of the requested game: the latest game transaction in progress of any of
 * the player's sessions. When there is one, its GameInfo is put in the context ("gameInfo") and the player is
 * marked as having a game in progress.
 */
public class GameInProgressHandler
{
    private static final String SQL_GAME_IN_PROGRESS =
        "SELECT t.GAME_TXN_ID, t.SESSION_ID, t.TXN_TS, s.PLAYER_ID, p.SKIN_CODE FROM GAME_TXN t"
        + " JOIN PLAYER_SESSION s ON s.SESSION_ID = t.SESSION_ID JOIN PLAYER p ON p.PLAYER_ID = s.PLAYER_ID"
        + " WHERE p.UPPER_UNIQUE_ID = UPPER(?) AND p.SKIN_CODE = ? AND t.GAME_ID = ? AND t.TXN_STATUS = ?"
        + " ORDER BY t.TXN_TS DESC, t.GAME_TXN_ID DESC";

    /**
     * @throws ProcessorException when the game transactions cannot be read
     */
    public void perform(PlayerParams playerParams, GameParams gameParams, NSParams nsParams,
            Map<String, Object> session, Map<String, Object> result) throws ProcessorException
    {
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
                PreparedStatement statement = connection.prepareStatement(SQL_GAME_IN_PROGRESS))
        {
            statement.setString(1, playerParams.getUniqueId());
            statement.setString(2, nsParams.getSkinCode());
            statement.setInt(3, gameParams.getGameId());
            statement.setInt(4, GameTxStatus.IN_PROGRESS.getStatusCode());
            try (ResultSet rs = statement.executeQuery())
            {
                if (!rs.next())
                {
                    return;
                }
                putGameInProgress(rs, "SKIN_CODE", playerParams, session, result);
            }
        }
        catch (SQLException e)
        {
            throw new ProcessorException("The games in progress cannot be read", e);
        }
    }

    /**
     * Puts the game in progress of the query's current row in the context ("gameInfo") and marks the player (of
     * the request and of the session) as having a game in progress.
     */
    protected static void putGameInProgress(ResultSet rs, String skinColumn, PlayerParams playerParams,
            Map<String, Object> session, Map<String, Object> result) throws SQLException
    {
        GameInfo gameInfo = new GameInfo();
        gameInfo.setTxnId(rs.getLong("GAME_TXN_ID"));
        gameInfo.setSessionId(rs.getLong("SESSION_ID"));
        gameInfo.setPlayerId(rs.getLong("PLAYER_ID"));
        gameInfo.setSkinCode(rs.getString(skinColumn));
        gameInfo.setTxnStatus(GameTxStatus.IN_PROGRESS);
        gameInfo.setGameTxnPartition(rs.getTimestamp("TXN_TS"));
        result.put("gameInfo", gameInfo);
        playerParams.setGameInProgress(true);
        PlayerParams sessionPlayer = (PlayerParams) session.get("PlayerParams");
        if (sessionPlayer != null)
        {
            sessionPlayer.setGameInProgress(true);
        }
        LogFacade.logDebug(GameInProgressHandler.class, "Game in progress: transaction %s of session %s",
                gameInfo.getTxnId(), gameInfo.getSessionId());
    }
}
