/*
 * Loads menu rows from the database through GameMenuDAO and uses GBP as the player currency
 * whenever the caller supplies none. Data-layer failures reach callers as GameException.
 */
package com.mitatia.rgs.common.tools.game.menu;

import com.mitatia.framework.dao.DaoException;
import com.mitatia.framework.data.DataException;
import com.mitatia.rgs.common.tools.game.menu.dao.GameMenuDAO;
import com.mitatia.rgs.util.RGSUtil;
import com.mitatia.rgs.util.exception.GameException;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

public class DbGameMenuProcessor extends AbstractGameMenuProcessor {

	@Override
	protected List<Map<String, Object>> getAvailableGames(String skinCode, String currencyCode, String channelCode) throws GameException {
		try {
			// The same timestamp is passed for both time parameters of the query, and the last
			// argument is null.
			Timestamp currentTimestamp = RGSUtil.getTimestampWithNanos();
			GameMenuDAO dao = new GameMenuDAO();
			List<Map<String, Object>> games = dao.getAvailableGames(skinCode, currentTimestamp, currentTimestamp, currencyCode, channelCode, null);
			return games;
		} catch (DaoException e) {
			// Both data-layer exceptions are wrapped in GameException, the only checked type the
			// contract allows.
			throw new GameException(e);
		} catch (DataException e) {
			throw new GameException(e);
		}
	}

	/**
	 * None of the arguments are read.
	 */
	@Override
	protected String getPlayerCurrency(String nsCode, String skinCode, String channel, String integrationMode, String uniqueId, String secureString) throws GameException {
		// always defaults to GBP
		return "GBP";
	}

}
