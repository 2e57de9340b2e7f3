package com.mitatia.rgs.game.manager.bean.dao;

import com.mitatia.framework.dao.DaoException;
import com.mitatia.framework.dao.DatabaseAccessBroker;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * <tt>GameTxDAO</tt> counts the free (play money) game transactions of each skin, game and software
 * by day (FREE_PLAY_GAME_TX).
 */
public class GameTxDAO {

    private static final String SQL_UPDATE =
        "UPDATE FREE_PLAY_GAME_TX SET END_DATE = ?, PLAY_COUNT = PLAY_COUNT + 1"
        + " WHERE SKIN_CODE = ? AND GAME_ID = ? AND SOFTWARE_CODE = ? AND START_DATE = ?";

    private static final String SQL_INSERT =
        "INSERT INTO FREE_PLAY_GAME_TX (GAME_ID, SKIN_CODE, START_DATE, END_DATE, SOFTWARE_CODE, PLAY_COUNT)"
        + " VALUES (?, ?, ?, ?, ?, 1)";

    /**
     * Counts one more free play in the day that starts at startDate.
     *
     * @return false when the day has no count yet
     */
    public boolean updateFreePlayGameTx(Date endDate, String skinCode, int gameId, String softwareCode,
            Date startDate) throws DaoException {
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
                PreparedStatement statement = connection.prepareStatement(SQL_UPDATE)) {
            statement.setTimestamp(1, new Timestamp(endDate.getTime()));
            statement.setString(2, skinCode);
            statement.setInt(3, gameId);
            statement.setString(4, softwareCode);
            statement.setTimestamp(5, new Timestamp(startDate.getTime()));
            return statement.executeUpdate() > 0;
        }
        catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Starts the count of the day that starts at startDate with one free play.
     */
    public void insertFreePlayGameTx(int gameId, String skinCode, Date startDate, Date endDate,
            String softwareCode) throws DaoException {
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
                PreparedStatement statement = connection.prepareStatement(SQL_INSERT)) {
            statement.setInt(1, gameId);
            statement.setString(2, skinCode);
            statement.setTimestamp(3, new Timestamp(startDate.getTime()));
            statement.setTimestamp(4, new Timestamp(endDate.getTime()));
            statement.setString(5, softwareCode);
            statement.executeUpdate();
        }
        catch (SQLException e) {
            throw new DaoException(e);
        }
    }
}
