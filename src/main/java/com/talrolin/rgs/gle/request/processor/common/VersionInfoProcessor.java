/*
 * Adds the game's logic version to a result XML Node that an earlier step stored in the context
 * under "Result". process fails with CriticalGLERtException code 1034 when that Node is missing;
 * otherwise it appends the version under the document's root element and puts the same Node back
 * under "Result".
 */
package com.talrolin.rgs.gle.request.processor.common;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.value.GameValue;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class VersionInfoProcessor extends AbstractProcessor {

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes, Map<String, Object> session, Map<String, Object> context, Object lock) {
		GameParams params = (GameParams) context.get("GameParams");

		Node paytable = (Node) context.get("Result");

		if (paytable == null) {
			throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1034);
		}

		// Add version info to the paytable
		addVersionInfo(params, paytable);

		// Store the modified paytable back into context
		context.put("Result", paytable);
	}

	private void addVersionInfo(GameParams params, Node paytable) {
		try {
			GameValue game = DataManager.gInstance.getGame(params.getGameId());

			// The VersionInfo element with its GameLogicVersion child is added only when the
			// game's logic version is non-null and non-empty; otherwise the Node is left
			// unchanged.
			if (game.mGameLogicVersion != null && !"".equals(game.mGameLogicVersion)) {
				// Add the version info to the paytable
				Element root = XMLUtil.getElement(paytable);
				Element versionInfo = XMLUtil.createElement(root, "VersionInfo");
				XMLUtil.createTextElement(versionInfo, "GameLogicVersion", game.mGameLogicVersion);
			}
		} catch (Exception e) {
			// Any exception from the game lookup or the XML edits is wrapped in
			// CriticalGLERtException.
			throw new CriticalGLERtException(e);
		}
	}

}
