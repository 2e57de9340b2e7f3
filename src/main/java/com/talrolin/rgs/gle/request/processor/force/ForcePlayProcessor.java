package com.talrolin.rgs.gle.request.processor.force;

import com.talrolin.rgs.gle.common.xml.force.ForceData;
import com.talrolin.rgs.gle.common.xml.force.ForcedRandomResponse;
import com.talrolin.rgs.gle.common.xml.force.RandomValue;
import com.talrolin.rgs.gle.impt.proxy.IMPTProxyGameSessionIdHolder;
import com.talrolin.rgs.gle.params.ForceGameParamsWrapper;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.common.game.PlayProcessor;
import com.talrolin.rgs.gle.util.exception.GLERtException;
import com.talrolin.util.xml.JXPathUtil;

import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;

/**
 * Replays forced random values from the session. Values come from "ForceData", or from an integer
 * list under "IMPT_FORCE_RANDOM_NUMBER" that is turned into ForceData. "ForceData" wins when both
 * are present.
 */
public class ForcePlayProcessor extends PlayProcessor {

	/**
	 * Encapsulates the call to manager.play with force data.
	 */
	private Node invokeEngineManagerWithForce(final ForceGameParamsWrapper forceGameParamsWrapper,
            final Map<String, Object> session, final Node mXInput) {
		// play
		Node outcomeNode = manager.play(forceGameParamsWrapper, mXInput);
		double pending;
		try {
			pending = JXPathUtil.getDouble(outcomeNode, "//OutcomeDetail/Pending/text()");
		} catch (XPathExpressionException e) {
			throw new GLERtException(e);
		}
		// Only "ForceData" is cleared here. "IMPT_FORCE_DATA" stays until the software id check or
		// the empty-response check in play removes it.
		if (pending == 0) {
			session.put("ForceData", null);
		}
		return outcomeNode;

	}

	/**
	 * Encapsulates the session management for the orginal forceData.
	 */
	private ForceData getOrginalForceDataFromSession(Map<String, Object> session) {
		Object igtForceDataObject = session.get("ForceData");
		if (igtForceDataObject == null || !(igtForceDataObject instanceof ForceData)) {
			return null;
		}

		return (ForceData) igtForceDataObject;
	}

    @Override
    public Node play(final GameParams gameParams, final NSParams nsParams, final PlayerParams player, final Map<String, Object> session,
            final Map<String, Object> context, final Node mXInput) {

        // Retrieve the IMPT random numbers if they exist
        List<Integer> imptRandomNumbers = (List<Integer>) session.get("IMPT_FORCE_RANDOM_NUMBER");

		// Use the real outcome if the forced data is null
		ForceData orginalForceData = getOrginalForceDataFromSession(session);
		if (orginalForceData == null && imptRandomNumbers == null) {
			return super.play(gameParams, nsParams, player, session, context, mXInput);
		} else if (orginalForceData != null) {
			// ForceData data type
			// Use the real outcome if the forced data does not match the real
			// input
			if (!orginalForceData.getSoftwareId().equals(gameParams.getSoftwareId().toString())) {
				session.remove("ForceData");
				return super.play(gameParams, nsParams, player, session, context, mXInput);
			}
			orginalForceData.setSoftwareId(gameParams.getSoftwareId().toString());
			ForceGameParamsWrapper forceGameParamsWrapper = new ForceGameParamsWrapper(gameParams, nsParams, player);
			forceGameParamsWrapper.setForceData(orginalForceData);
			return invokeEngineManagerWithForce(forceGameParamsWrapper, session, mXInput);
		} else {
			// create a ForceData based on the IMPT random numbers
			ForceData imptForceData = (ForceData) session.get("IMPT_FORCE_DATA");
			// Built once and then reused from the session while its response list is non-empty.
			if (imptForceData == null) {
				// first forced outcome for this ImptGame game session; create
				// it
				imptForceData = new ForceData();

				// we will use a constant value for stage name
				ForcedRandomResponse forceParamResponse = new ForcedRandomResponse();
				// All numbers go into a single response, in list order, under a fixed stage name.
				// For example, [3, 17] gives one "IMPTSTAGE" response with values "3" and "17".
				forceParamResponse.setStageName("IMPTSTAGE");
				RandomValue randomValue;
				for (Integer imptRandomNumber : imptRandomNumbers) {
					randomValue = new RandomValue();
					randomValue.setValue(imptRandomNumber.toString());
					forceParamResponse.getRandomValue().add(randomValue);
				}
				imptForceData.getForcedRandomResponse().add(forceParamResponse);
				imptForceData.setSoftwareId(gameParams.getSoftwareId().toString());
				// save forceData in session
				session.put("IMPT_FORCE_DATA", imptForceData);
			} else {
				// reuse the existing ForceData
				if (!imptForceData.getSoftwareId().equals(gameParams.getSoftwareId().toString())) {
					session.remove("IMPT_FORCE_DATA");
					session.remove("IMPT_FORCE_RANDOM_NUMBER");
					return super.play(gameParams, nsParams, player, session, context, mXInput);
				}
				if (imptForceData.getForcedRandomResponse().isEmpty()) {
					// no forced responses left
					session.remove("IMPT_FORCE_DATA");
					session.remove("IMPT_FORCE_RANDOM_NUMBER");
					return super.play(gameParams, nsParams, player, session, context, mXInput);
				}
			}

			ForceGameParamsWrapper forceGameParamsWrapper = new ForceGameParamsWrapper(gameParams, nsParams, player);
			forceGameParamsWrapper.setForceData(imptForceData);
			// session id in GLE layer
			final long sessionId = getPlayerSessionId(gameParams, player, session);
			// The session id is visible to the engine through a thread local only for this call.
			// It is removed in finally so a pooled thread does not leak it into another request.
			IMPTProxyGameSessionIdHolder.GAME_SESSION_ID_THREAD_LOCAL.set(Long.toString(sessionId));
            try {
                return invokeEngineManagerWithForce(forceGameParamsWrapper, session, mXInput);
            } finally {
                IMPTProxyGameSessionIdHolder.GAME_SESSION_ID_THREAD_LOCAL.remove();
            }
		}
	}
}
