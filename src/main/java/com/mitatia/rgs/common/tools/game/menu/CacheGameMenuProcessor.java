/*
 * Fills both data hooks of the shared menu renderer with null, giving no game list and no player
 * currency.
 */
package com.mitatia.rgs.common.tools.game.menu;

import com.mitatia.rgs.util.exception.GameException;

import java.util.List;
import java.util.Map;

public class CacheGameMenuProcessor extends AbstractGameMenuProcessor {
	
	
	/* (non-Javadoc)
	 * @see com.mitatia.rgs.common.tools.game.menu.AbstractGameMenuProcessor#getAvailableGames(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	protected List<Map<String, Object>> getAvailableGames(String skinCode,
			String currencyCode, String channelCode) throws GameException {
		// Returns null itself rather than an empty list, whatever the arguments.
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.mitatia.rgs.common.tools.game.menu.AbstractGameMenuProcessor#getPlayerCurrency(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	protected String getPlayerCurrency(String nsCode, String skinCode, String channel, String integrationMode, String uniqueId, String secureString) throws GameException {
		// When the caller passes no currency, this null becomes the currency argument of
		// getAvailableGames.
		return null;
	}
}
