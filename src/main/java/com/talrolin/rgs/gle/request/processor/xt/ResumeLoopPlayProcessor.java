/*
 * Replays the game when the outcome in the context's "Result" holds a loop action, which
 * xtLoopPlayProcessor decides. It builds a new GameLogicRequest from the outcome's player input
 * and the session's "RingoTxnId", and runs every configured processor on it in list order. Before
 * the run, "ClientInput" in the context is swapped for the rebuilt input. Afterwards, the session
 * transaction id is taken from the new outcome's RngTxnId, so the next request carries on from the
 * replay. Both setters must be called before process runs.
 */
package com.talrolin.rgs.gle.request.processor.xt;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.IRequestProcessor;
import com.talrolin.util.xml.JXPathUtil;
import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.GameTypeUtil;
import com.mitatia.rgs.util.value.GameValue;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ResumeLoopPlayProcessor extends AbstractProcessor {

    public static final String GAME_LOGIC_REQUEST = "GameLogicRequest";

    /**
     * Run in list order for the replayed request; each receives the rebuilt request as serialized
     * XML content together with the shared context.
     */
    protected List<IRequestProcessor> processors;

    private XTLoopPlayProcessor xtLoopPlayProcessor;

    @Override
    protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes, Map<String, Object> session, Map<String, Object> context, Object lock) {
        Node outcome = (Node) context.get("Result");
        Node oldPlayerInput = (Node) context.get("ClientInput");

        LogFacade.logXML(ResumeLoopPlayProcessor.class, "Result", outcome);
        LogFacade.logXML(ResumeLoopPlayProcessor.class, "ClientInput", oldPlayerInput);
        String content = null;
        try {
            // Without a loop action the method leaves context and session exactly as they were.
            if (!this.xtLoopPlayProcessor.hasLoopAction(outcome)) {
                return;
            }
            String transactionId = (String) session.get("RingoTxnId");
            Node newPlayerInput = this.reconstructPlayerInput(outcome, oldPlayerInput, transactionId, context);
            content = XMLUtil.toString(newPlayerInput);
            // set the rebuilt client input
            context.put("ClientInput", newPlayerInput);
            for(IRequestProcessor p: processors)
            {
                p.process(header, parameters, attributes, session, content, lock, context);
            }
            // Read again because the processors put their own outcome under "Result".
            outcome = (Node)context.get("Result");

            LogFacade.logXML(this.getClass(), "RESULT_LOOP", (Node) context.get("Result"));
            // restore client input from the filtered client input
            context.put("ClientInput", context.get("FilteredClientInput"));
            session.put("RingoTxnId", JXPathUtil.getString(outcome, "//OutcomeDetail/RngTxnId/text()"));
        } catch (XPathExpressionException | ParserConfigurationException | GameException e) {
            LogFacade.logError(this.getClass(), "error while loop playing");
        }
    }

    public Node reconstructPlayerInput(Node outcome, Node playerInput, String transactionId, Map<String, Object> context)
            throws XPathExpressionException, ParserConfigurationException, GameException {
        Node playerInputNode = playerInput != null ? playerInput
                : JXPathUtil.getNode(outcome, "//Input[@type='PlayerInput']");
        Document requestDocument = XMLUtil.createDocument(GAME_LOGIC_REQUEST);
        Element requestRootNode = XMLUtil.getElement(requestDocument);
        XMLUtil.createTextElement(requestRootNode, "TransactionId", transactionId);
        XMLUtil.copyChildren(requestRootNode, playerInputNode);
        GameParams gameParams = (GameParams) context.get("GameParams");
        // lottery games replay with the "play" action
        if (gameParams != null) {
            GameValue gameValue = DataManager.getInstance().getGame(gameParams.getGameId());
            // For lottery games only, the copied action text is overwritten with "play", whatever
            // the client had sent.
            if (gameValue != null && GameTypeUtil.isLotteryGame(gameValue)) {
                Node actionNode = JXPathUtil.getNode(requestRootNode,
                        "//ActionInput/Action");
                actionNode.setTextContent("play");
            }
        }
        return requestRootNode;
    }

    public void setXtLoopPlayProcessor(XTLoopPlayProcessor xtLoopPlayProcessor) {
        this.xtLoopPlayProcessor = xtLoopPlayProcessor;
    }

    public void setProcessors(List<IRequestProcessor> processors) {
        this.processors = processors;
    }

}
