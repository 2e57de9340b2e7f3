/*
 * Reads and writes players and their sessions over JDBC. Each method takes its own connection from
 * DatabaseAccessBroker and closes it, the statement and any result set through try-with-resources,
 * even on failure. Each SQLException is wrapped in a DaoException. Players are matched by skin
 * code and by unique id without regard to case, through the UPPER_UNIQUE_ID column. Sessions count
 * as active only while their STATUS_FLAG equals the ACTIVE flag built into the SQL text.
 * createPlayer and createPlayerSession store ids that the caller passes in, such as those drawn
 * from the database sequences by generatePlayerId and generatePlayerSessionId.
 */
package com.mitatia.rgs.util.manager.bean.dao;

import com.mitatia.framework.dao.DaoException;
import com.mitatia.framework.dao.DatabaseAccessBroker;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.game.attributes.TechnologyEnum;
import com.mitatia.rgs.util.manager.seed.SessionStatus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <tt>UserInfoDAO</tt> reads and writes the players (PLAYER) and their sessions (PLAYER_SESSION); the
 * operator (NS) of a player is that of the player's skin (SKIN).
 */
public class UserInfoDAO {

    /**
     * The flag is resolved once, at class load, and concatenated into the three queries below that
     * filter on active sessions, so those statements carry it as a literal rather than as a
     * parameter.
     */
    private static final String ACTIVE = SessionStatus.ACTIVE.getStatusFlag();

    /**
     * Compares the stored upper-case form with UPPER of the argument, so the ids Bob and BOB find
     * the same player of a skin.
     */
    private static final String SQL_PLAYER_ID =
        "SELECT PLAYER_ID FROM PLAYER WHERE UPPER_UNIQUE_ID = UPPER(?) AND SKIN_CODE = ?";

    private static final String SQL_CREATE_PLAYER =
        "INSERT INTO PLAYER (PLAYER_ID, SKIN_CODE, UNIQUE_ID, UPPER_UNIQUE_ID, COUNTRY_CODE, CURRENCY_CODE,"
        + " LANGUAGE_CODE, CREATE_TS, UPDATE_TS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * The 27 columns and 27 placeholders are bound in this order by createPlayerSession, so any
     * column added here needs its setter at the same position there.
     */
    private static final String SQL_CREATE_SESSION =
        "INSERT INTO PLAYER_SESSION (SESSION_ID, PLAYER_ID, STATUS_FLAG, CREATE_TS, END_TS, LAST_ACTIVITY_TS,"
        + " IP_ADDRESS, APP_SESSION_ID, SECURE_TOKEN, DENOM_ID, GAME_ID, STAKE_LIMIT, LOSS_LIMIT, AUTHORIZATION_ID,"
        + " PARTITION_DATE, LOSS_LIMIT_EXPIRATION, TERMINAL_ID, LANGUAGE_CODE, SOFTWARE_ID, CHANNEL_CODE,"
        + " INTEGRATION_MODE, PRESENTATION_TYPE, SPIN_TYPE, FREESPIN_LINES, FREESPIN_BET_PER_LINE,"
        + " FREESPIN_TOKEN_ID, TECHNOLOGY) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
        + " ?, ?, ?, ?, ?)";

    /**
     * Puts the newest active session first, with ties on CREATE_TS broken by the higher id. The
     * LEFT JOIN still returns the session when the skin has no SKIN row, and NS_CODE is then null.
     */
    private static final String SQL_PLAYER_SESSION =
        "SELECT s.SESSION_ID, s.SECURE_TOKEN, s.APP_SESSION_ID, s.BALANCE, p.PLAYER_ID, p.UNIQUE_ID, p.SKIN_CODE,"
        + " p.CURRENCY_CODE, k.OPERATOR_CD AS NS_CODE FROM PLAYER_SESSION s JOIN PLAYER p ON p.PLAYER_ID = s.PLAYER_ID"
        + " LEFT JOIN SKIN k ON k.SKIN_CD = p.SKIN_CODE"
        + " WHERE p.UPPER_UNIQUE_ID = UPPER(?) AND p.SKIN_CODE = ? AND s.STATUS_FLAG = '" + ACTIVE + "'"
        + " ORDER BY s.CREATE_TS DESC, s.SESSION_ID DESC";

    /**
     * A session with no LAST_ACTIVITY_TS is judged by its CREATE_TS. Creation must fall in the
     * half-open window from the third parameter up to, but not including, the second.
     */
    private static final String SQL_IDLE_SESSIONS =
        "SELECT s.SESSION_ID, s.CHANNEL_CODE, s.PRESENTATION_TYPE, p.UNIQUE_ID, p.SKIN_CODE"
        + " FROM PLAYER_SESSION s JOIN PLAYER p ON p.PLAYER_ID = s.PLAYER_ID"
        + " WHERE s.STATUS_FLAG = '" + ACTIVE + "' AND COALESCE(s.LAST_ACTIVITY_TS, s.CREATE_TS) < ?"
        + " AND s.CREATE_TS < ? AND s.CREATE_TS >= ? ORDER BY s.SESSION_ID";

    /**
     * The active-flag test and the player subquery keep this update to the still-active sessions
     * of one player. terminatePlayerSession may append a session id filter after the closing
     * bracket, which then joins the outer WHERE.
     */
    private static final String SQL_TERMINATE_SESSION =
        "UPDATE PLAYER_SESSION SET STATUS_FLAG = ?, END_TS = ? WHERE STATUS_FLAG = '" + ACTIVE + "'"
        + " AND PLAYER_ID IN (SELECT PLAYER_ID FROM PLAYER WHERE UPPER_UNIQUE_ID = UPPER(?) AND SKIN_CODE = ?)";

    /**
     * Selects only by session id, whatever the session's status.
     */
    private static final String SQL_UPDATE_FREESPIN =
        "UPDATE PLAYER_SESSION SET FREESPIN_LINES = ?, FREESPIN_BET_PER_LINE = ?, FREESPIN_TOKEN_ID = ?"
        + " WHERE SESSION_ID = ?";

    /**
     * @return the player's id, -1 when the skin has no such player
     */
    public Long getPlayerId(String uniqueId, String skinCode) throws DaoException {
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
                PreparedStatement statement = connection.prepareStatement(SQL_PLAYER_ID)) {
            statement.setString(1, uniqueId);
            statement.setString(2, skinCode);
            try (ResultSet rs = statement.executeQuery()) {
                // Returns -1 as the value for no such player, so callers test for -1 rather than
                // null.
                return rs.next() ? Long.valueOf(rs.getLong(1)) : Long.valueOf(-1L);
            }
        }
        catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * @return a new player id
     */
    public Long generatePlayerId() throws DaoException {
        return Long.valueOf(nextValue("PLAYER_SEQ"));
    }

    /**
     * @return the new player session id under the key sessionId (a Long)
     */
    public Map<String, Object> generatePlayerSessionId() throws DaoException {
        final Map<String, Object> result = new HashMap<String, Object>();
        // The id is boxed as a Long here, while getPlayerSession returns sessionId as an Integer.
        result.put("sessionId", Long.valueOf(nextValue("PLAYER_SESSION_SEQ")));
        return result;
    }

    public void createPlayer(Long playerId, String skinCode, String uniqueId, String capitalizedUniqueId,
            String countryCode, String currencyCode, String languageCode, Timestamp createTimestamp,
            Timestamp updateTimestamp) throws DaoException {
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
                PreparedStatement statement = connection.prepareStatement(SQL_CREATE_PLAYER)) {
            statement.setLong(1, playerId.longValue());
            statement.setString(2, skinCode);
            statement.setString(3, uniqueId);
            // Stored in UPPER_UNIQUE_ID, which the lookups compare with UPPER of the given id, so
            // the player is found only if this value is the upper-case form.
            statement.setString(4, capitalizedUniqueId);
            statement.setString(5, countryCode);
            statement.setString(6, currencyCode);
            statement.setString(7, languageCode);
            statement.setTimestamp(8, createTimestamp);
            statement.setTimestamp(9, updateTimestamp);
            statement.executeUpdate();
        }
        catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Stores a new player session; a null stake or loss limit is no limit.
     */
    public void createPlayerSession(long sessionId, Long playerId, String statusFlag, Timestamp createTimestamp,
            Timestamp endTimestamp, String ipAddress, String appSessionId, String secureToken, int denomId,
            int gameId, Double stakeLimit, Double lossLimit, int authorizationId, Date partitionDate,
            Date lossLimitExpiration, String terminalId, String languageCode, String softwareId, String channelCode,
            String integrationMode, PresentationTypeEnum presentationType, String spinType, int freespinLines,
            double freespinBetPerLine, String freespinTokenID, TechnologyEnum technology) throws DaoException {
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
                PreparedStatement statement = connection.prepareStatement(SQL_CREATE_SESSION)) {
            // A running index keeps each setter in the same order as the column list of
            // SQL_CREATE_SESSION.
            int i = 1;
            statement.setLong(i++, sessionId);
            statement.setLong(i++, playerId.longValue());
            statement.setString(i++, statusFlag);
            statement.setTimestamp(i++, createTimestamp);
            statement.setTimestamp(i++, endTimestamp);
            // The creation time is written again as LAST_ACTIVITY_TS, so a new session's idle time
            // starts from when it was created.
            statement.setTimestamp(i++, createTimestamp);
            statement.setString(i++, ipAddress);
            statement.setString(i++, appSessionId);
            statement.setString(i++, secureToken);
            statement.setInt(i++, denomId);
            statement.setInt(i++, gameId);
            // A null limit is bound as SQL NULL through setDouble, not as 0.
            setDouble(statement, i++, stakeLimit);
            setDouble(statement, i++, lossLimit);
            statement.setInt(i++, authorizationId);
            // Each java.util.Date is converted to a Timestamp with the same milliseconds, and a
            // null date stays NULL.
            statement.setTimestamp(i++, toTimestamp(partitionDate));
            statement.setTimestamp(i++, toTimestamp(lossLimitExpiration));
            statement.setString(i++, terminalId);
            statement.setString(i++, languageCode);
            statement.setString(i++, softwareId);
            statement.setString(i++, channelCode);
            statement.setString(i++, integrationMode);
            // Each enum is stored as the string that its getString gives, and a null enum is
            // stored as NULL.
            statement.setString(i++, (presentationType == null) ? null : PresentationTypeEnum.getString(presentationType));
            statement.setString(i++, spinType);
            // The free spin count and bet are primitives, so a session without free spins stores 0
            // rather than NULL.
            statement.setInt(i++, freespinLines);
            statement.setDouble(i++, freespinBetPerLine);
            statement.setString(i++, freespinTokenID);
            statement.setString(i++, (technology == null) ? null : TechnologyEnum.getString(technology));
            statement.executeUpdate();
        }
        catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Looks up the player's latest active session.
     *
     * @return the session (keys sessionId (Integer), secureToken, playerId (Long), playerName, skinCode,
     *         appSessionId, balance (Double), currencyCode, nsCode), empty when the player has no active
     *         session
     */
    public Map<String, Object> getPlayerSession(String uniqueId, String skinCode) throws DaoException {
        final Map<String, Object> session = new HashMap<String, Object>();
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
                PreparedStatement statement = connection.prepareStatement(SQL_PLAYER_SESSION)) {
            statement.setString(1, uniqueId);
            statement.setString(2, skinCode);
            try (ResultSet rs = statement.executeQuery()) {
                // Reads only the first row, which the query's ordering makes the newest active
                // session.
                if (rs.next()) {
                    session.put("sessionId", Integer.valueOf(rs.getInt("SESSION_ID")));
                    session.put("secureToken", rs.getString("SECURE_TOKEN"));
                    session.put("playerId", Long.valueOf(rs.getLong("PLAYER_ID")));
                    session.put("playerName", rs.getString("UNIQUE_ID"));
                    session.put("skinCode", rs.getString("SKIN_CODE"));
                    session.put("appSessionId", rs.getString("APP_SESSION_ID"));
                    // A NULL balance would read as 0.0, so wasNull is checked and null is put
                    // instead, keeping no balance apart from a zero balance.
                    final double balance = rs.getDouble("BALANCE");
                    session.put("balance", rs.wasNull() ? null : Double.valueOf(balance));
                    session.put("currencyCode", rs.getString("CURRENCY_CODE"));
                    // This is null when the player's skin has no SKIN row, because of the LEFT
                    // JOIN.
                    session.put("nsCode", rs.getString("NS_CODE"));
                }
            }
        }
        catch (SQLException e) {
            throw new DaoException(e);
        }
        // With no active session the map is returned empty, not null, so callers test isEmpty or
        // check for the sessionId key.
        return session;
    }

    /**
     * Lists the active sessions that are idle since before a time.
     *
     * @param idleSince    the last activity of a listed session is before this
     * @param createdSince a listed session was created before this
     * @param notBefore    and not before this
     * @return the sessions (keys sessionId (Integer), uniqueId, skinCode, channelCode, presentationType)
     */
    public List<Map<String, Object>> getActiveIdleSessions(Timestamp idleSince, Timestamp createdSince, Date notBefore)
            throws DaoException {
        final List<Map<String, Object>> sessions = new ArrayList<Map<String, Object>>();
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
                PreparedStatement statement = connection.prepareStatement(SQL_IDLE_SESSIONS)) {
            // Bound in the order the SQL expects: idle cutoff, upper bound of creation, lower
            // bound of creation. For example, with 12:00, 11:00 and 00:00, a session created at
            // 10:00 and last active at 11:30 is listed. One last active at 12:30 is not listed,
            // and one never active is judged by its 10:00 creation and listed.
            statement.setTimestamp(1, idleSince);
            statement.setTimestamp(2, createdSince);
            statement.setTimestamp(3, toTimestamp(notBefore));
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    final Map<String, Object> session = new HashMap<String, Object>();
                    session.put("sessionId", Integer.valueOf(rs.getInt("SESSION_ID")));
                    session.put("uniqueId", rs.getString("UNIQUE_ID"));
                    session.put("skinCode", rs.getString("SKIN_CODE"));
                    session.put("channelCode", rs.getString("CHANNEL_CODE"));
                    session.put("presentationType", rs.getString("PRESENTATION_TYPE"));
                    sessions.add(session);
                }
            }
        }
        catch (SQLException e) {
            throw new DaoException(e);
        }
        return sessions;
    }

    /**
     * Ends active sessions of a player.
     *
     * @param sessionId  the session to end, 0 (or less) for every active session of the player
     * @param statusFlag the status flag of the ended sessions
     * @param endTimestamp when they ended
     * @return the number of sessions ended
     */
    public int terminatePlayerSession(String uniqueId, String skinCode, long sessionId, String statusFlag,
            Timestamp endTimestamp) throws DaoException {
        // With a positive id only that session is ended, and only if it is active and belongs to
        // the player. With 0 or less, for example 0, every active session of the player is ended.
        final String sql = (sessionId > 0) ? SQL_TERMINATE_SESSION + " AND SESSION_ID = ?" : SQL_TERMINATE_SESSION;
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
                PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, statusFlag);
            statement.setTimestamp(2, endTimestamp);
            statement.setString(3, uniqueId);
            statement.setString(4, skinCode);
            if (sessionId > 0) {
                // The fifth parameter exists only when the session filter was appended, so it is
                // bound under the same test.
                statement.setLong(5, sessionId);
            }
            // Returns the update count, which is 0 when nothing active matched.
            return statement.executeUpdate();
        }
        catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Stores the free spins that a session plays.
     */
    public void updatePlayerSessionFreespin(int freespinLines, double freespinBetPerLine, String freespinTokenID,
            long sessionId) throws DaoException {
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
                PreparedStatement statement = connection.prepareStatement(SQL_UPDATE_FREESPIN)) {
            statement.setInt(1, freespinLines);
            statement.setDouble(2, freespinBetPerLine);
            statement.setString(3, freespinTokenID);
            statement.setLong(4, sessionId);
            statement.executeUpdate();
        }
        catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Concatenates the sequence name into the statement and returns the first column of the single
     * row that the query gives.
     */
    private long nextValue(String sequence) throws DaoException {
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
                PreparedStatement statement = connection.prepareStatement("VALUES NEXT VALUE FOR " + sequence);
                ResultSet rs = statement.executeQuery()) {
            rs.next();
            return rs.getLong(1);
        }
        catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Binds a null Double as a typed SQL NULL, because unboxing a null would throw.
     */
    private static void setDouble(PreparedStatement statement, int index, Double value) throws SQLException {
        if (value == null) {
            statement.setNull(index, Types.DOUBLE);
        }
        else {
            statement.setDouble(index, value.doubleValue());
        }
    }

    private static Timestamp toTimestamp(Date date) {
        return (date == null) ? null : new Timestamp(date.getTime());
    }
}
