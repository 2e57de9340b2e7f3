/*
 * Runs the parent XT NS balance processing first, then builds a "Balances" element from the
 * session PlayerParams, with the total balance as an attribute and one "Balance" child per XT
 * balance name, and stores it under "Result". A session without PlayerParams is reported as an
 * inactive or expired session (error 1007).
 */
package com.talrolin.rgs.gle.request.processor.common;

import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.xt.XtNSPlayerBalanceProcessor;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;
import com.talrolin.rgs.gle.util.exception.SystemGLERtException;
import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.util.StringUtils;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;

import java.math.BigDecimal;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PlayerBalanceProcessor extends XtNSPlayerBalanceProcessor {
	private static final String TOTAL_BAL = "totalBalance";
	private static final String ATTR_NAME = "name";

	/**
	 * Returns null when the session has no PlayerParams. Amounts use toPlainString, e.g. total
	 * 12.00 with {cash=10.50} gives totalBalance="12.00" and one Balance name="cash" with text
	 * "10.50".
	 */
	private Element getBalanceXML(Map<String, Object> session) throws Exception {
		Document doc = XMLUtil.createDocument("Balances");
		PlayerParams playerParmas = (PlayerParams)session.get(PlayerParams.class.getSimpleName());

		if (playerParmas == null) {
			return null;
		}
		Map<String, BigDecimal> playerBalances = playerParmas.getXTBalances();
		Element balances = doc.getDocumentElement();
		balances.setAttribute(TOTAL_BAL, playerParmas.getBalance().toPlainString());

		// Child order follows the key iteration order of the map from getXTBalances.
		for (String bName : playerBalances.keySet()) {
			Element balance = XMLUtil.createElement(balances, "Balance");
			balance.setAttribute(ATTR_NAME, bName);
			balance.setTextContent(playerBalances.get(bName).toPlainString());
		}
		return balances;
	}

	@Override
	protected void process(Map<String, String> header, Map<String, String[]> parameters,
			Map<String, Object> attributes, Map<String, Object> session, Map<String, Object> context,
			Object xml) {

		super.process(header, parameters, attributes, session, context, xml);
		Element balances = null;

		try {
			balances = getBalanceXML(session);
		} catch (Exception e) {

			PlayerParams player = (PlayerParams)session.get("PlayerParams");
			NSParams nsParams = (NSParams)session.get("NSParams");

			// With both session params present the failure is a system error naming player and
			// skin; otherwise it is treated as a lost session.
			if (player != null && nsParams != null)
			{
				throw new SystemGLERtException(e, StringUtils.format(false, "XT NS balance failed [uniqueId: %s skinCode: %s]", player.getUniqueId(), nsParams.getSkinCode()));
			}

			throw new BusinessGLERtException(ExceptionModuleEnum.GE,
					1007,
					StringUtils.format(false, "The player's session is not active or expired.",	new Object[] {}));
		}
		// getBalanceXML returns null when the session holds no PlayerParams.
		if (balances == null)
		{
			throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1007,
					StringUtils.format(false, "The player's session is not active or expired.",	new Object[] {}));
		}

		context.put("Result", balances);
	}
}
