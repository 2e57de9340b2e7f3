/*
 * Saves the outcome of an automatically completed game. It builds a SaveGameRequest with
 * SaveOutcomeProcessor's request builder and serialises the outcome, full outcome and optional
 * persist data to XML strings. These, with save mode, game status and queue flag, go into a
 * GameTransactionInfoAdaptor, which the injected process runs on. If the adaptor's status is
 * IN_PROGRESS afterwards, stopProcessor is set in the context. Checked XML, IO and manager
 * failures are logged and rethrown as SystemGLERtException.
 */
package com.talrolin.rgs.gle.request.processor.common.outcome;

import com.talrolin.rgs.gle.common.game.store.SaveGameRequest;
import com.talrolin.rgs.gle.common.game.store.SaveGameStore;
import com.talrolin.rgs.gle.data.GameTransactionInfoAdaptor;
import com.talrolin.rgs.gle.data.SaveGameStateHandler;
import com.talrolin.rgs.gle.params.WagerInfo;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.SystemGLERtException;
import com.talrolin.util.xml.JXPathUtil;
import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.app.manager.bean.xt.XTAbstractProcess;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.manager.RGSContext;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.seed.GameTxStatus;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;

/**
 * to save the outcome of an automatically completed game
 */
public class AutoCompleteSaveOutcomeProcessor extends AbstractProcessor {

	/**
	 * Injected through the setter below; it must be set before process runs, or doProcess throws
	 * NullPointerException.
	 */
	private XTAbstractProcess XTAutoCompleteSaveOutcomeProcess;

	/**
	 * @see com.talrolin.rgs.gle.request.processor.AbstractProcessor#process(Map, Map,
	 *      Map, Map, Map, Object)
	 */
	@Override
	protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes,
			Map<String, Object> session, Map<String, Object> context, Object lock) {

		try {
			GameTransactionInfoAdaptor adaptor = createGameTransactionInfoAdaptor(header, parameters, attributes,
					session, context, lock);
			XTAutoCompleteSaveOutcomeProcess.doProcess(new RGSContext(adaptor));
			// The status is read after doProcess, so the check sees the adaptor as it stands once
			// the save process has run.
			if (adaptor.getGameTxStatusCode() == GameTxStatus.IN_PROGRESS) {
				context.put("stopProcessor", Boolean.TRUE);
			}
		} catch (XPathExpressionException | TransformerFactoryConfigurationError | TransformerException
				| RGSManagerException | GameException | IOException | ParserConfigurationException e) {
			LogFacade.logError(getClass(), "caught exception while saving outcome", e);
			throw new SystemGLERtException(e);
		}
	}

	private GameTransactionInfoAdaptor createGameTransactionInfoAdaptor(Map<String, String> header,
			Map<String, String[]> parameters, Map<String, Object> attributes, Map<String, Object> session,
			Map<String, Object> context, Object lock) throws XPathExpressionException,
			TransformerFactoryConfigurationError, TransformerException, GameException, IOException,
			ParserConfigurationException {
		SaveGameRequest request = SaveOutcomeProcessor.createSaveGameRequest(header, parameters, attributes, session,
				context, lock);
		Node outcome = request.getOutcome();
		Node fullOutcome = request.getFullOutcome();
		Node persistData = request.getPersistData();
		WagerInfo wagerInfo = request.getWagerInfo();

		// The leading "//" matches OutcomeDetail anywhere in the outcome node, not only at its
		// root.
		String rngTxnId = JXPathUtil.getString(outcome, "//OutcomeDetail/RngTxnId/text()");
		int outcomeNumber = JXPathUtil.getInt(outcome, "//OutcomeDetail/OutcomeNumber/text()");

		StringWriter outcomeWritter = new StringWriter();
		XMLUtil.write(outcome, outcomeWritter);

		// Persist data is optional; when absent, the adaptor receives null rather than an empty
		// string.
		StringWriter persistDataWriter = null;
		if (persistData != null) {
			persistDataWriter = new StringWriter();
			XMLUtil.write(persistData, persistDataWriter);
		}

		StringWriter fullOutcomeWriter = new StringWriter();
		XMLUtil.write(fullOutcome, fullOutcomeWriter);
		// Save mode is derived from the transaction id. Game status is derived from the wager's
		// pending amount converted to double, and the queue flag from the wager info.
		GameTransactionInfoAdaptor adaptor = new GameTransactionInfoAdaptor(request,
				SaveGameStateHandler.getSaveMode(request.getTxnId()),
				SaveGameStateHandler.getGameStatus(request.getWagerInfo().getPending().doubleValue()), rngTxnId, outcomeNumber,
				fullOutcomeWriter.toString(), outcomeWritter.toString(),
				persistDataWriter == null ? null : persistDataWriter.toString(),
				SaveGameStore.getQueueFlag(wagerInfo));
		return adaptor;
	}

	public void setXTAutoCompleteSaveOutcomeProcess(XTAbstractProcess xTAutoCompleteSaveOutcomeProcess) {
		XTAutoCompleteSaveOutcomeProcess = xTAutoCompleteSaveOutcomeProcess;
	}

}
