/*
 * Copies the player, game and NS parameters from the context into the session for an automatic
 * completion. Player parameters are first updated with the player id and session id of the last
 * game and marked as having a game in progress. Each parameter object is stored only if present in
 * the context.
 */
package com.talrolin.rgs.gle.request.processor.common.outcome;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.mitatia.rgs.util.game.data.src.dao.GameInfo;

import java.util.Map;

/**
 * Set player, game and NS parameters into session map
 * 
 */
public class AutoCompleteSessionParamProcessor extends AbstractProcessor {

	/**
	 * @see com.talrolin.rgs.gle.request.processor.AbstractProcessor#process(Map, Map, Map,
	 *      Map, Map, Object)
	 */
	@Override
	protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes,
			Map<String, Object> session, Map<String, Object> context, Object lock) {

		PlayerParams playerParams = (PlayerParams) context.get("PlayerParams");
		GameParams gameParams = (GameParams) context.get("GameParams");
		NSParams nsParams = (NSParams) context.get("NSParams");
		// lastGameInfo is used only when player parameters exist; in that case it must not be
		// null, or the setters below throw.
		GameInfo gameInfo = (GameInfo) context.get("lastGameInfo");

		if (playerParams != null) {
			playerParams.setPlayerId(gameInfo.getPlayerId());
			playerParams.setGameInProgress(true);
			playerParams.setSessionId(gameInfo.getSessionId());
			// The same instance read from the context is stored, so the updates above are also
			// seen through the context entry.
			session.put("PlayerParams", playerParams);
		}
		if (gameParams != null) {
			session.put("GameParams", gameParams);
		}
		if (nsParams != null) {
			session.put("NSParams", nsParams);
		}

	}
}
