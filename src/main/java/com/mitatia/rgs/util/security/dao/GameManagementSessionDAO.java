package com.mitatia.rgs.util.security.dao;

import com.mitatia.framework.dao.DaoException;
import com.mitatia.framework.dao.DatabaseAccessBroker;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <tt>GameManagementSessionDAO</tt> reads the game management sessions (GAME_MANAGEMENT_SESSION):
 * each one sets whether game play on the platform is enabled, the latest one is in force.
 */
public class GameManagementSessionDAO {

    private static final String SQL_ENABLE_GAME_PLAY_IND =
        "SELECT ENABLE_GAME_PLAY_IND FROM GAME_MANAGEMENT_SESSION ORDER BY START_TS DESC, SESSION_ID DESC"
        + " FETCH FIRST 1 ROWS ONLY";

    /**
     * @return the game play indicator of the latest game management session, null when there is none
     */
    public String getEnableGamePlayInd() throws DaoException {
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
                PreparedStatement statement = connection.prepareStatement(SQL_ENABLE_GAME_PLAY_IND);
                ResultSet rs = statement.executeQuery()) {
            return rs.next() ? rs.getString(1) : null;
        }
        catch (SQLException e) {
            throw new DaoException(e);
        }
    }
}
