package com.mitatia.rgs.util.player.dao;

import com.mitatia.framework.dao.DaoException;
import com.mitatia.framework.dao.DatabaseAccessBroker;
import com.mitatia.rgs.util.type.SpinTypeEnum;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * <tt>PlayerTxnDAO</tt> counts the try mode game transactions (GAME_TXN) of the sessions
 * (PLAYER_SESSION) of an anonymous address or of a logged-in player in a time window.
 */
public class PlayerTxnDAO {

    private static final String SQL_COUNT =
        "SELECT COUNT(*), MAX(t.TXN_TS) FROM GAME_TXN t"
        + " JOIN PLAYER_SESSION s ON s.SESSION_ID = t.SESSION_ID JOIN PLAYER p ON p.PLAYER_ID = s.PLAYER_ID"
        + " WHERE t.SKIN_CD = ? AND s.SPIN_TYPE = ? AND t.TXN_TS BETWEEN ? AND ?";

    /**
     * @return the try mode transactions of the anonymous players of an address in the window; with no
     *         transaction the last one is the window's start
     */
    public TransactionLimitationInfo getAnonymousTryPlayTxnCount(String skinCode, String ipAddress, Date from,
            Date to) throws DaoException {
        return count(SQL_COUNT + " AND s.IP_ADDRESS = ?", skinCode, SpinTypeEnum.A, ipAddress, from, to);
    }

    /**
     * @return the try mode transactions of a logged-in player in the window; with no transaction the
     *         last one is the window's start
     */
    public TransactionLimitationInfo getLoggedInTryPlayTxnCount(String skinCode, String uniqueId, Date from,
            Date to) throws DaoException {
        return count(SQL_COUNT + " AND p.UPPER_UNIQUE_ID = UPPER(?)", skinCode, SpinTypeEnum.L, uniqueId, from, to);
    }

    private TransactionLimitationInfo count(String sql, String skinCode, SpinTypeEnum spinType, String player,
            Date from, Date to) throws DaoException {
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
                PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, skinCode);
            statement.setString(2, SpinTypeEnum.getString(spinType));
            statement.setTimestamp(3, new Timestamp(from.getTime()));
            statement.setTimestamp(4, new Timestamp(to.getTime()));
            statement.setString(5, player);
            try (ResultSet rs = statement.executeQuery()) {
                rs.next();
                final Timestamp last = rs.getTimestamp(2);
                return new TransactionLimitationInfo(rs.getInt(1), (last == null) ? from : new Date(last.getTime()));
            }
        }
        catch (SQLException e) {
            throw new DaoException(e);
        }
    }
}
