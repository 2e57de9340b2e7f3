package com.talrolin.rgs.gle.request.processor.handler.freeplay;

import com.mitatia.framework.dao.DatabaseAccessBroker;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.util.manager.seed.GameTxStatus;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.handler.GameInProgressHandler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Finds the unfinished game of a free play player. A free player is anonymous (it has no player row, no player
 * sessions of its own), so only the game transactions of its current free play session count: the latest one of
 * the requested game that is still in progress. When there is one, its GameInfo is put in the context ("gameInfo")
 * and the player is marked as having a game in progress.
 */
public class FreePlayGameInProgressHandler extends GameInProgressHandler
{
    private static final String SQL_GAME_IN_PROGRESS = "SELECT GAME_TXN_ID, SESSION_ID, TXN_TS, PLAYER_ID, SKIN_CD"
            + " FROM GAME_TXN WHERE SESSION_ID = ? AND SKIN_CD = ? AND GAME_ID = ? AND TXN_STATUS = ?"
            + " ORDER BY TXN_TS DESC, GAME_TXN_ID DESC";

    @Override
    public void perform(PlayerParams playerParams, GameParams gameParams, NSParams nsParams,
            Map<String, Object> session, Map<String, Object> result) throws ProcessorException
    {
        PlayerParams sessionPlayer = (PlayerParams) session.get("PlayerParams");
        if (sessionPlayer == null)
        {
            return;
        }
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
                PreparedStatement statement = connection.prepareStatement(SQL_GAME_IN_PROGRESS))
        {
            statement.setLong(1, sessionPlayer.getSessionId());
            statement.setString(2, nsParams.getSkinCode());
            statement.setInt(3, gameParams.getGameId());
            statement.setInt(4, GameTxStatus.IN_PROGRESS.getStatusCode());
            try (ResultSet rs = statement.executeQuery())
            {
                if (!rs.next())
                {
                    return;
                }
                putGameInProgress(rs, "SKIN_CD", playerParams, session, result);
            }
        }
        catch (SQLException e)
        {
            throw new ProcessorException("The free play games in progress cannot be read", e);
        }
    }
}
