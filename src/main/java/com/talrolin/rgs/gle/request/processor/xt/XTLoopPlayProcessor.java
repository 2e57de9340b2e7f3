/*
 * Repeats the inherited play processing for as long as the outcome in context "Result" carries a
 * LOOP command, with at most 100 passes. Before each repeat it rewrites the jackpot entries of the
 * session's cached outcome from context "Jackpots", re-signs that outcome and stores it back. It
 * then runs the optional pre-processors and plays again. The loop ends as soon as an outcome has
 * no LOOP command.
 */
package com.talrolin.rgs.gle.request.processor.xt;

import com.talrolin.gle.game.IGameParams;
import com.talrolin.gle.tools.outcome.OutcomeSigner;
import com.talrolin.rgs.app.jackpot.util.JackpotUtil;
import com.talrolin.rgs.gle.data.CommandActionEnum;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.GameParamsWrapper;
import com.talrolin.rgs.gle.proxyloader.ClassLoaderFactory;
import com.talrolin.rgs.gle.request.processor.IRequestProcessor;
import com.talrolin.rgs.gle.request.processor.common.game.InitStateProcessor;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.util.xml.JXPathUtil;
import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.rgs.common.game.jackpot.JPSJackpot;
import com.mitatia.rgs.common.game.jackpot.JackpotTypeEnum;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XTLoopPlayProcessor extends XTPlayProcessor {

	/**
	 * Optional processors run in list order before each repeated play; null means there are none.
	 */
	protected List<IRequestProcessor> loopPlayPreProcessors;

	public void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes,
			Map<String, Object> session, String content, Object lock, Map<String, Object> context) {
		// i is tested before it is incremented, so the values 0 to 99 pass and the body runs at
		// most 100 times.
		int i = 0;
		while (i++ < 100) {
			Node outcome = (Node) context.get("Result");
			LogFacade.logXML(XTLoopPlayProcessor.class, "Result", outcome);
			if (null == outcome) {
				// With no outcome yet, this pass runs the first play; the next pass inspects the
				// result it leaves in context.
				super.process(header, parameters, attributes, session, content, lock, context);
			} else {
				try {
					if (hasLoopAction(outcome)) {
						// The cached outcome must carry the current jackpot values and signature
						// before the next play is run.
						updateJackpotWinAmount(header, parameters, attributes, session, content, lock, context);

						if (null != loopPlayPreProcessors) {
							for (IRequestProcessor processor : loopPlayPreProcessors) {
								processor.process(header, parameters, attributes, session, content, lock, context);
							}
						}
						super.process(header, parameters, attributes, session, content, lock, context);
					} else {
						break;
					}
				} catch (XPathExpressionException e) {
					// The exception is only printed, so the loop goes on to its next pass.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Does nothing when context has no "Jackpots" or the cached outcome has no
	 * ResultData/JackpotOutcome. Otherwise it edits a copy of that outcome and signs it, then
	 * replaces the cached outcome, but only when signing returns a node. XPath, parser and DOM
	 * errors are printed, not thrown.
	 */
	public static void updateJackpotWinAmount(Map<String, String> header, Map<String, String[]> parameters,
			Map<String, Object> attributes, Map<String, Object> session, String content, Object lock,
			Map<String, Object> context) {

		try {
			@SuppressWarnings("unchecked")
			List<JPSJackpot> jackpots = (List<JPSJackpot>) context.get("Jackpots");
			if (jackpots == null) {
				return;
			}
			GameParams gameParams = (GameParams) session.get("GameParams");

			Node cachedOutcome = InitStateProcessor.getCachedOutcome(session, gameParams);
			// Operate on a copy of outcome before signing
			Node outcome = XMLUtil.copy((Element) JXPathUtil.getNode(cachedOutcome, "//Outcome"));

			Node jackpotOutcomeNode = JXPathUtil.getNode(outcome, "//ResultData/JackpotOutcome");
			if (jackpotOutcomeNode == null) {
				return;
			}

			// The first jackpot's type decides the mode for the whole list; MustHitBy jackpots are
			// added as new entries instead of updating existing ones.
			if (jackpots.get(0) != null && jackpots.get(0).getJackpotType() == JackpotTypeEnum.MustHitBy) {
				for (JPSJackpot jackpot : jackpots) {
					JackpotUtil.createJackpotInJackpotOutcome(jackpotOutcomeNode, jackpot);
				}
			} else {
				for (JPSJackpot jpsJackpot : jackpots) {
					// Convert to cents
					long payout = jpsJackpot.getPayout().multiply(new BigDecimal("100")).longValue();
					// Find the XML node for this jackpot
					Node jackpotNode = JXPathUtil
							.getNode(outcome, "//ResultData/JackpotOutcome/Jackpot[@level='" + jpsJackpot.getLevel() + "']");

					Element jackpotElement = XMLUtil.getElement(jackpotNode);
					// Set the jackpot element attributes to the new values
					jackpotElement.setAttribute("id", jpsJackpot.getJackpotId());
					jackpotElement.setAttribute("value", Long.toString(payout));
					
				}
			}

			Node signedOutcome = null;
			try {
				signedOutcome = resignOutcome(outcome, new GameParamsWrapper(gameParams, null));

			} catch (TransformerFactoryConfigurationError | Exception e) {
				// Any signing failure is turned into a critical error with code 1035, which aborts
				// the loop play.
				throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1035, "Resign outcome for Loop play failed");
			}
			if (signedOutcome != null) {
				InitStateProcessor.updateCachedOutcome(session, gameParams, signedOutcome);
			}
		} catch (XPathExpressionException | ParserConfigurationException | DOMException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for a null outcome, or for one whose root is already SignedData or Init;
	 * callers treat null as "keep the cached outcome". Otherwise it signs with the class loader
	 * chosen for the game's parameters.
	 */
	public static Node resignOutcome(Node outcome, IGameParams gameParams)
			throws TransformerFactoryConfigurationError, Exception {
		if (outcome == null) {
			return null;
		}
		String nodeName = outcome.getNodeName();
		// already signed or no signing needed
		if (StringUtils.equals(nodeName, "SignedData") || StringUtils.equals(nodeName, "Init")) {
			return null;
		}
		Node signedOutcome = OutcomeSigner.sign(outcome,
				ClassLoaderFactory.INSTANCE.getClassLoader(gameParams));
		return signedOutcome;

	}

	/**
	 * Scans every Command under any Commands element. The match is exact string equality with the
	 * LOOP enum's text, so an action that only starts with that text does not count. With no
	 * commands it returns false.
	 */
	public boolean hasLoopAction(Node outcome) throws XPathExpressionException {
		boolean loop = false;
		List<Node> commands = JXPathUtil.getNodeList(outcome, "//Commands/Command");
		String LOOP = CommandActionEnum.LOOP.toString();
		if (null != commands && !commands.isEmpty()) {
			for (Node c : commands) {
				String action = JXPathUtil.getString(c, "./@action");
				if (LOOP.equals(action)) {
					loop = true;
					break;
				}
			}
		}
		LogFacade.logTrace(XTLoopPlayProcessor.class, "LOOP command: %s", loop);
		return loop;
	}

	public void setLoopPlayPreProcessors(List<IRequestProcessor> loopPlayPreProcessors) {
		this.loopPlayPreProcessors = loopPlayPreProcessors;
	}

	/**
	 * Runs the same matching as hasLoopAction on a sample document and prints each command's
	 * action. The a element is not selected because the query only takes Command elements under
	 * Commands.
	 */
	public static void main(String[] args) throws Exception {
		String s = "<Outcome>" + "     <OutcomeDetail>         ...     </OutcomeDetail>" + "<a action=\"LOOP3\"></a>" + "     <Commands>"
				+ "\t\t <Command action=\"LOOP1\"/>" + "\t\t <Command action=\"LOOP2\"/>"
				+ "        <Command action=\"LOOP\"/>" + "     </Commands>" + "     <ResultData>         ...     </ResultData>" + " </Outcome>";
		Document doc = XMLUtil.parse(s);
		List<Node> commands = JXPathUtil.getNodeList(doc, "//Commands/Command");
		String LOOP = CommandActionEnum.LOOP.toString();
		boolean loop = false;
		if (null != commands && !commands.isEmpty()) {
			for (Node c : commands) {
				String action = JXPathUtil.getString(c, "./@action");
				System.out.println(c.getNodeName() + ", action:" + action);
				if (LOOP.equals(action)) {
					loop = true;

					break;
				}
			}
		}
		System.out.println("loop:" + loop);
	}
}
