/*
 * Loads the cached previous outcome for the current game into the context map under
 * "PreviousOutcome". Before that, it validates the session and the game, NS and player parameters
 * through check methods inherited from LoadOutcomeProcessor. The outcome is stored unmodified, and
 * "Result" is not touched.
 */
package com.talrolin.rgs.gle.request.processor.common.outcome;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.common.game.InitStateProcessor;

import java.util.Map;

import org.w3c.dom.Node;

public class LoadOutcomeInLoopProcessor extends LoadOutcomeProcessor {
	@Override
	protected void process(Map<String, String> header, Map<String, String[]> parameters,
			Map<String, Object> attributes, Map<String, Object> session, Map<String, Object> context, Object lock) {
		// The session is checked first because PlayerParams is read from it, while the game and NS
		// parameters come from the context map.
		checkSession(session);

		GameParams params = (GameParams)context.get("GameParams");
		NSParams nsParams = (NSParams)context.get("NSParams");
		PlayerParams player = (PlayerParams)session.get("PlayerParams");

		checkGameParams(params);
		checkNSParams(nsParams);
		checkPlayerParams(player);

		// Load previous outcome from cache.
		Node outcome = InitStateProcessor.getCachedOutcome(session, params);
		context.put("PreviousOutcome", outcome);
	}
}
