/*
 * Loads the cached outcome for the current game from the session and updates its OutcomeDetail
 * with the player's balance before storing it as "Result". process validates the session,
 * GameParams and NSParams from the result map, and PlayerParams from the session. It then passes
 * the node from InitStateProcessor.getCachedOutcome to processInit, which edits it in place and
 * returns the same node.
 */
package com.talrolin.rgs.gle.request.processor.common.outcome;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.common.game.InitStateProcessor;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.gle.util.exception.GLERtException;
import com.talrolin.util.xml.JXPathUtil;
import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;

import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GetPreviousOutcomeProcessor extends AbstractProcessor {
	@Override
	protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes,
			Map<String, Object> session, Map<String, Object> result, Object lock) {
		// The session is checked before any lookup because PlayerParams is read from it.
		if (null == session) {
			throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1034,
					"The system cannot initialize the game because session is null, and need load previous outcome.");
		}

		// Declaration
		GameParams params = (GameParams) result.get("GameParams");
		NSParams nsParams = (NSParams) result.get("NSParams");
		PlayerParams player = (PlayerParams) session.get("PlayerParams");
		if (null == params || null == nsParams) {
			throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1034,
					"The system cannot initialize the game because game or native system info cannot be retrieved.");
		}

		if (null == player) {
			throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1034,
					"The system cannot initialize the game bucause unable to retrieve player information.");
		}

		Node outcome = InitStateProcessor.getCachedOutcome(session, params);
		outcome = processInit(outcome, params, player);

		// Put outcome here.
		result.put("Result", outcome);
	}

	private static Node processInit(Node node, GameParams params, PlayerParams player) {
		try {
			Element detail = (Element) JXPathUtil.getNode(node, "//OutcomeDetail");

			// Missing detail raises the non-critical GLERtException, unlike the critical checks in
			// process.
			if (null == detail) {
				throw new GLERtException(ExceptionModuleEnum.GE, 1034,
						"The system cannot initialize the game because oucome detail is null.[softwareId:"
								+ params.getSoftwareId() + "]");
			}

			String status = XMLUtil.getString(detail, "GameStatus");
			// /OutcomeDetail/GameStatus
			String balance = XMLUtil.getString(detail, "Balance");

			// If either value is missing, both a Balance and a GameStatus of "Start" are created.
			// This happens even when only one of them was absent, so an existing element of the
			// other kind gains a sibling.
			if (null == status || null == balance) {
				// Create Balance and GameStatus Elements under
				// OutcomeDetail
				XMLUtil.createTextElement(detail, "Balance", player.getBalance().toPlainString());
				XMLUtil.createTextElement(detail, "GameStatus", "Start");
			}

			// Overwrite the existing balance with the player's current balance.
			if (null != balance) {
				// The "//Balance" path matches the first Balance anywhere in the document, not
				// only under detail. Its first child text node receives the balance; toPlainString
				// avoids exponent form, so 1E+3 is written as "1000".
				JXPathUtil.getNode(detail, "//Balance").getFirstChild().setNodeValue(player.getBalance().toPlainString());
			}
		} catch (XPathExpressionException e) {
			// XPath errors are wrapped in GLERtException.
			throw new GLERtException(e);
		}
		return node;
	}
}
