package com.mitatia.rgs.common.tools.game.menu.dao;

import com.mitatia.framework.dao.DaoException;
import com.mitatia.framework.data.DataException;
import com.mitatia.rgs.common.tools.game.reg.dao.GameRegDAO;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <tt>GameMenuDAO</tt> reads the games of the game menu: each denomination of a skin's games
 * (SKIN_GAME_DENOM) in the player's currency or in free play (FPY) money, on a channel, for the game
 * presentations (GAME_PRESENTATION) in effect.
 */
public class GameMenuDAO {

    private static final String SQL_AVAILABLE_GAMES =
        "SELECT DISTINCT g.GAME_ID, g.GAME_NAME, d.CURRENCY_CD,"
        + " COALESCE((SELECT MIN(mb.MIN_BET_AMT) FROM MIN_BET mb WHERE mb.SKIN_CD = sgd.SKIN_CD"
        + " AND mb.CHANNEL_CD = sgd.CHANNEL_CD AND mb.PRES_TYPE_CD = sgd.PRES_TYPE_CD"
        + " AND mb.PAYMODEL_ID = sgd.PAYMODEL_ID AND mb.DENOM_ID = sgd.DENOM_ID), d.DENOM_AMOUNT),"
        + " d.DENOM_AMOUNT, p.SOFTWARE_ID, sgd.PRES_TYPE_CD, gp.GAME_WIDTH_PIXELS, gp.GAME_HEIGHT_PIXELS,"
        + " gp.METER_WIDTH_PIXELS, gp.METER_HEIGHT_PIXELS"
        + " FROM SKIN_GAME_DENOM sgd JOIN DENOM d ON d.DENOM_ID = sgd.DENOM_ID"
        + " JOIN PAYMODEL p ON p.PAYMODEL_ID = sgd.PAYMODEL_ID JOIN GAME g ON g.GAME_ID = p.GAME_ID"
        + " JOIN GAME_PRESENTATION gp ON gp.SKIN_CD = sgd.SKIN_CD AND gp.CHANNEL_CD = sgd.CHANNEL_CD"
        + " AND gp.PRES_TYPE_CD = sgd.PRES_TYPE_CD AND gp.GAME_ID = g.GAME_ID"
        + " WHERE sgd.SKIN_CD = ? AND sgd.CHANNEL_CD = ? AND d.CURRENCY_CD IN (?, ?)"
        + " AND (g.EFFECTIVE_DATE IS NULL OR g.EFFECTIVE_DATE <= ?)"
        + " AND (gp.EFFECTIVE_DATE IS NULL OR gp.EFFECTIVE_DATE <= ?)";

    private static final String SQL_ORDER = " ORDER BY g.GAME_NAME, p.SOFTWARE_ID, d.CURRENCY_CD, d.DENOM_AMOUNT";

    /**
     * @param skinCode             the skin
     * @param gameTimestamp        the games in effect at this time
     * @param presentationTimestamp the game presentations in effect at this time
     * @param currencyCode         the player's currency
     * @param channelCode          the channel
     * @param presentationTypeCode the presentation type, null for all
     * @return gameId, gameName, currencyCode, minimumBet (the smallest bet of the denomination, else its
     *         amount), denomAmount, softwareId, presentationType, gameWidth, gameHeight, meterWidth, meterHeight
     * @throws DataException declared for the data errors of the menu's sources (not thrown by this query)
     */
    public List<Map<String, Object>> getAvailableGames(String skinCode, Timestamp gameTimestamp,
            Timestamp presentationTimestamp, String currencyCode, String channelCode, String presentationTypeCode)
            throws DaoException, DataException {
        List<Object> values = new ArrayList<Object>();
        values.add(skinCode);
        values.add(channelCode);
        values.add(currencyCode);
        values.add(GameRegDAO.FREE_PLAY_CURRENCY);
        values.add(gameTimestamp);
        values.add(presentationTimestamp);
        String sql = SQL_AVAILABLE_GAMES;
        if (presentationTypeCode != null) {
            sql += " AND sgd.PRES_TYPE_CD = ?";
            values.add(presentationTypeCode);
        }
        return GameRegDAO.query(sql + SQL_ORDER, new String[] { "gameId", "gameName", "currencyCode", "minimumBet",
            "denomAmount", "softwareId", "presentationType", "gameWidth", "gameHeight", "meterWidth", "meterHeight" },
            values.toArray());
    }
}
