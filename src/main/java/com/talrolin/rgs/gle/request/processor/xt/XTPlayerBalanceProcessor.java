/*
 * Writes the player's XT balances into the outcome held in context "Result". Each entry becomes a
 * Balance child of the outcome's existing Balances element, with the balance name as an attribute
 * and the amount as text. Amounts use plain notation, so a BigDecimal of 1E+2 is written as "100".
 */
package com.talrolin.rgs.gle.request.processor.xt;

import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.util.xml.XMLUtil;

import java.math.BigDecimal;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XTPlayerBalanceProcessor extends AbstractProcessor {

	protected void process(Map<String, String> header, Map<String, String[]> parameters,
			Map<String, Object> attributes, Map<String, Object> session,
			Map<String, Object> context, Object lock) {
		PlayerParams player = (PlayerParams) session.get("PlayerParams");
		Map<String, BigDecimal> playerBalances = player.getXTBalances();
		Element outcomeElement = XMLUtil.getElement((Node) context.get("Result"));
		Element balances = XMLUtil.getElement(XMLUtil.getNode(outcomeElement, "Balances"));
		for (String bName : playerBalances.keySet()) {
			Element balance = XMLUtil.createElement(balances, "Balance");
			balance.setAttribute("name", bName);
			balance.setTextContent(playerBalances.get(bName).toPlainString());
		}
	}
}
