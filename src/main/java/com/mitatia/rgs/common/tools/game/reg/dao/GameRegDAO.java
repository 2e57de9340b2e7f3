package com.mitatia.rgs.common.tools.game.reg.dao;

import com.mitatia.framework.dao.DaoException;
import com.mitatia.framework.dao.DatabaseAccessBroker;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <tt>GameRegDAO</tt> reads what the game registration page offers: the skins (SKIN), the players (PLAYER)
 * and the games of a skin enabled with a free play (FPY) denomination (SKIN_GAME_DENOM), each row a map
 * keyed by the names that GameRegUtil reads.
 */
public class GameRegDAO {

    /** The currency of the free play (play money) denominations. */
    public static final String FREE_PLAY_CURRENCY = "FPY";

    private static final String SQL_FREE_PLAY_GAMES =
        "SELECT g.GAME_ID, g.GAME_NAME, p.SOFTWARE_ID, sgd.PRES_TYPE_CD, sgd.CHANNEL_CD, d.CURRENCY_CD,"
        + " s.OPERATOR_CD, s.SKIN_CD,"
        + " COALESCE((SELECT MIN(mb.MIN_BET_AMT) FROM MIN_BET mb WHERE mb.SKIN_CD = sgd.SKIN_CD"
        + " AND mb.CHANNEL_CD = sgd.CHANNEL_CD AND mb.PRES_TYPE_CD = sgd.PRES_TYPE_CD"
        + " AND mb.PAYMODEL_ID = sgd.PAYMODEL_ID AND mb.DENOM_ID = sgd.DENOM_ID), d.DENOM_AMOUNT),"
        + " g.GAME_WIDTH_PIXELS, g.GAME_HEIGHT_PIXELS, g.METER_WIDTH_PIXELS, g.METER_HEIGHT_PIXELS"
        + " FROM SKIN_GAME_DENOM sgd JOIN SKIN s ON s.SKIN_CD = sgd.SKIN_CD"
        + " JOIN DENOM d ON d.DENOM_ID = sgd.DENOM_ID JOIN PAYMODEL p ON p.PAYMODEL_ID = sgd.PAYMODEL_ID"
        + " JOIN GAME g ON g.GAME_ID = p.GAME_ID"
        + " WHERE sgd.SKIN_CD = ? AND sgd.CHANNEL_CD = ? AND sgd.PRES_TYPE_CD = ? AND d.CURRENCY_CD = ?"
        + " ORDER BY g.GAME_NAME, p.SOFTWARE_ID, d.DENOM_AMOUNT";

    private static final String SQL_PLAYERS =
        "SELECT p.PLAYER_ID, p.UNIQUE_ID, s.OPERATOR_CD, p.SKIN_CODE, p.CURRENCY_CODE, p.COUNTRY_CODE"
        + " FROM PLAYER p JOIN SKIN s ON s.SKIN_CD = p.SKIN_CODE ORDER BY s.OPERATOR_CD, p.SKIN_CODE, p.UNIQUE_ID";

    private static final String SQL_SKINS = "SELECT OPERATOR_CD, SKIN_CD FROM SKIN ORDER BY OPERATOR_CD, SKIN_CD";

    /**
     * @return the free play games of the skin on the channel and presentation type: gameId, gameName,
     *         softwareId, presentationTypeCode, channelCode, currencyCode, nsCode, skinCode, minimumBet (the
     *         smallest bet of the denomination, else its amount), gameWidth, gameHeight, meterWidth, meterHeight
     */
    public List<Map<String, Object>> getFreePlayGames(String skinCode, String channelCode, String presentationTypeCode)
            throws DaoException {
        return query(SQL_FREE_PLAY_GAMES, new String[] { "gameId", "gameName", "softwareId", "presentationTypeCode",
            "channelCode", "currencyCode", "nsCode", "skinCode", "minimumBet", "gameWidth", "gameHeight", "meterWidth",
            "meterHeight" }, skinCode, channelCode, presentationTypeCode, FREE_PLAY_CURRENCY);
    }

    /**
     * @return the players: playerId, uniqueId, nsCode, skinCode, currencyCode, countryCode
     */
    public List<Map<String, Object>> getPlayers() throws DaoException {
        return query(SQL_PLAYERS, new String[] { "playerId", "uniqueId", "nsCode", "skinCode", "currencyCode",
            "countryCode" });
    }

    /**
     * @return the skins: nsCode, skinCode
     */
    public List<Map<String, Object>> getSkinCodes() throws DaoException {
        return query(SQL_SKINS, new String[] { "nsCode", "skinCode" });
    }

    /**
     * Runs a query (the values set in order); each row becomes a map of the keys to the columns in their order.
     */
    public static List<Map<String, Object>> query(String sql, String[] keys, Object... values) throws DaoException {
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
                PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    Map<String, Object> row = new HashMap<String, Object>();
                    for (int i = 0; i < keys.length; i++) {
                        row.put(keys[i], rs.getObject(i + 1));
                    }
                    rows.add(row);
                }
            }
            return rows;
        }
        catch (SQLException e) {
            throw new DaoException(e);
        }
    }
}
