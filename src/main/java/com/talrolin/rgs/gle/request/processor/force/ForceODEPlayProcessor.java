/*
 * Plays a lottery ODE game with a forced outcome when the session holds matching force data, and
 * otherwise falls back to the parent processor's real play. Commercial games use ForceData and
 * match on software id only. Other games use ForceODEData and must also match spot count and
 * wager. A mismatch removes both session entries before the real play. A forced play wraps the
 * data with the game parameters for the engine manager, sets a thread-local around commercial
 * plays, and nulls both entries once no amount is pending.
 */
package com.talrolin.rgs.gle.request.processor.force;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrolin.gle.exception.NumberedRtException;
import com.talrolin.rgs.gle.common.xml.force.ForceData;
import com.talrolin.rgs.gle.common.xml.forceode.ForceODEData;
import com.talrolin.rgs.gle.params.ForceGameParamsWrapper;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.lottery.ODEPlayProcessor;
import com.talrolin.rgs.gle.util.ForceDataThreadLocal;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.gle.util.exception.GLERtException;
import com.talrolin.util.xml.JXPathUtil;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.GameUtil;
import com.mitatia.rgs.util.type.LotteryGameGroupEnum;
import com.mitatia.rgs.util.value.GameValue;

import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ForceODEPlayProcessor extends ODEPlayProcessor {

	@Override
	public Node play(GameParams gameParams, NSParams nsParams, Map<String, Object> session,
			Map<String, Object> context, Node mXInput, Element gleOutcome, Map<String, String[]> parameters) {
		// Both lookups return null when the entry is missing or of the wrong type, so the
		// commercial and non-commercial checks below each guard only the data their branch uses.
		ForceODEData odeForceData = getOrginalOdeForceDataFromSession(session);
		ForceData forceData = getOrginalForceDataFromSession(session);
		if (GameUtil.isCommercial(gameParams.getSoftwareId().toString()) && forceData == null) {
			// Use the real outcome if the forced data is not available.

			LogFacade.logDebug(ForceODEPlayProcessor.class, "The real outcome will be generated without forced outcome.");

			return super.play(gameParams, nsParams, session, context, mXInput, gleOutcome, parameters);
		}
		if (!GameUtil.isCommercial(gameParams.getSoftwareId().toString()) && odeForceData == null) {
			// Use the real outcome if the forced data is not available.

			LogFacade.logDebug(ForceODEPlayProcessor.class, "The real outcome will be generated without forced outcome.");

			return super.play(gameParams, nsParams, session, context, mXInput, gleOutcome, parameters);

		}

		boolean match = false;
		PlayerParams player = (PlayerParams) session.get("PlayerParams");
		try {
			// Without a Wager node no comparison is made and the forced data is used as is.
			Node wagerNode = JXPathUtil.getNode(mXInput, "//WagerInput/Wager");
			if (wagerNode != null) {
				String wagerAmount = wagerNode.getTextContent();
				int modelId = gameParams.getModelId();
				String skinCd = nsParams.getSkinCode();
				String channel = player.getChannel().name();
				String presenttype = gameParams.getPresentationType().name();
				GameValue game = null;
				try {
					// The game record is looked up by skin, channel, presentation type and pay
					// model id. A lookup failure becomes a critical runtime error.
					game = DataManager.getInstance().getGamebyPaymodelId(skinCd, channel, presenttype, modelId);
				} catch (GameException gex) {
					throw new CriticalGLERtException(gex);
				}
				// The spot count stays 0 for games outside the Keno group, so non-Keno force data
				// must carry "0" as its spot to match.
				int spot = getSpotOfGame(game, mXInput);
				//for commerical game, just compare for softwareId,
				if (!GameUtil.isCommercial(gameParams.getSoftwareId().toString())) {
					// All three fields are compared as strings, so the wager text must equal the
					// price point exactly; for example, "2.00" does not match "2".
					match = odeForceData.getSoftwareId().equals(gameParams.getSoftwareId().toString())
							&& odeForceData.getSpot().equals(String.valueOf(spot))
							&& odeForceData.getPricepoint().equals(wagerAmount);
				} else {
					//commercial game
					match = forceData.getSoftwareId().equals(gameParams.getSoftwareId().toString());
				}
			} else {
				match = true;
			}

		} catch (XPathExpressionException e) {
			throw new CriticalGLERtException(e);
		}
		// Both session keys are removed regardless of game type, so a mismatch discards any
		// pending forced sequence.
		if (!match) {
			// Use the real outcome if the forced data does not match the real
			// input
			session.remove("LOTT_FORCE_DATA");
			session.remove("ForceData");
			LogFacade.logDebug(ForceODEPlayProcessor.class, "The real outcome will be generated without forced outcome.");

			return super.play(gameParams, nsParams, session, context, mXInput, gleOutcome, parameters);
		}

		ForceGameParamsWrapper forceGameParamsWrapper = new ForceGameParamsWrapper(gameParams, nsParams, player);
		if (GameUtil.isCommercial(gameParams.getSoftwareId().toString())) {
			forceGameParamsWrapper.setForceData(forceData);
			// The thread-local carries the commercial force data, language and storage key to code
			// run inside manager.play.
			ForceDataThreadLocal.setForceData(forceData);
			ForceDataThreadLocal.setLanguageCode(player.getLanguageCode());
			ForceDataThreadLocal.setStorageImplClassNameConfigurationKey("force.storageType.odeScenarioData");
		} else {
			forceGameParamsWrapper.setForceData(odeForceData);
		}

		Node outcomeNode;
		try {
			// The finally block clears the thread-local even when play throws, so the thread does
			// not carry this request's force data into later work.
			outcomeNode = manager.play(forceGameParamsWrapper, mXInput);
		} finally {
			//remove the threadlocal
			if (GameUtil.isCommercial(gameParams.getSoftwareId().toString())) {
				ForceDataThreadLocal.clear();
			}
		}

		double pending;
		try {
			pending = JXPathUtil.getDouble(outcomeNode, "//OutcomeDetail/Pending/text()");
		} catch (XPathExpressionException e) {
			throw new GLERtException(e);
		}
		// A pending value of 0 ends the forced sequence. The entries are set to null rather than
		// removed, and the session lookups treat null the same as absent.
		if (pending == 0) {
			session.put("LOTT_FORCE_DATA", null);
			session.put("ForceData", null);
		}
		return outcomeNode;
	}

	/**
	 * Keno games only: reads "spots" from the JSONInput text. For example, {"spots":" 5 "} gives
	 * 5. A blank spots value throws, and non-numeric text fails in parseInt.
	 */
	private int getSpotOfGame(GameValue game, Node mXInput) {
		int spotofGame = 0;
		String odeInputJson;
		if (game.mGameGroup != null && game.mGameGroup.contains(LotteryGameGroupEnum.KENO.getGroup())) {
			try {
				odeInputJson = JXPathUtil.getNode(mXInput, "//Input/JSONInput").getTextContent();
			} catch (XPathExpressionException e) {
				throw new CriticalGLERtException(e);
			}
			Gson gson = new GsonBuilder().create();
			JsonParser parser = new JsonParser();
			JsonObject o = parser.parse(odeInputJson).getAsJsonObject();
			String spots = gson.fromJson(o.get("spots"), String.class);
			if (spots != null && spots.trim().length() != 0) {
				spotofGame = Integer.parseInt(spots.trim());
			} else {
				throw new NumberedRtException("The spots in the ode input json is empty.");
			}

		}
		return spotofGame;
	}

	/**
	 * The instanceof check already rejects null, so a wrongly typed entry yields null instead of a
	 * ClassCastException.
	 */
	private ForceODEData getOrginalOdeForceDataFromSession(Map<String, Object> session) {
		Object igtForceDataObject = session.get("LOTT_FORCE_DATA");
		if (igtForceDataObject == null || !(igtForceDataObject instanceof ForceODEData)) {
			return null;
		}

		return (ForceODEData) igtForceDataObject;
	}

	private ForceData getOrginalForceDataFromSession(Map<String, Object> session) {
		Object igtForceDataObject = session.get("ForceData");
		if (igtForceDataObject == null || !(igtForceDataObject instanceof ForceData)) {
			return null;
		}
		return (ForceData) igtForceDataObject;
	}

}
