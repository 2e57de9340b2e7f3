package com.talrolin.rgs.gle.request.processor.common.game;

import com.talrolin.gle.manager.EngineManager;
import com.talrolin.gle.tools.outcome.OutcomeSigner;
import com.talrolin.rgs.gle.common.game.store.GameStateResponse;
import com.talrolin.rgs.gle.data.GameStateManager;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.GameParamsWrapper;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.util.xml.JXPathUtil;
import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.ReferenceGenerator;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.framework.util.spring.ServiceLookup;
import com.mitatia.rgs.util.exception.GameException;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Initializes the player's game: the game state is the last saved outcome of the player's game (the game in
 * progress, or the last one of a game that loads its previous state), else the game's initial outcome from the
 * game engine, given a new transaction id. The state's signed outcome is kept in the HTTP session (the cached
 * outcome, the previous outcome of the next play) with its transaction id (RingoTxnId), which the client sends
 * back with its next play.
 */
public class InitStateProcessor extends AbstractProcessor
{
    /** The Spring bean of the game engine. */
    public static final String ENGINE_MANAGER = "engineManager";

    /**
     * Prefix of the session key of the cached outcome. The game's software id is appended, so each
     * game in the session keeps its own outcome.
     */
    private static final String CACHED_OUTCOME = "CachedOutcome_";

    @Override
    protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes,
            Map<String, Object> session, Map<String, Object> context, Object lock)
    {
        // Earlier steps put these three in the session. If any is missing the game cannot start,
        // and error 1034 is raised.
        GameParams params = (GameParams) session.get("GameParams");
        PlayerParams player = (PlayerParams) session.get("PlayerParams");
        NSParams nsParams = (NSParams) session.get("NSParams");
        if (params == null || player == null || nsParams == null)
        {
            throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1034,
                    "The system cannot initialize the game because game, player or native system info cannot be retrieved.");
        }
        initializeGame(session, context, params, player, nsParams);
    }

    /**
     * Loads the player's game state into the session.
     *
     * @param session the HTTP session
     * @param context the request's context
     * @param params the game
     * @param player the player
     * @param nsParams the operator and skin
     */
    public static void initializeGame(Map<String, Object> session, Map<String, Object> context, GameParams params,
            PlayerParams player, NSParams nsParams)
    {
        try
        {
            Node outcome;
            GameStateResponse state = getDBGameState(context, params, player, nsParams);
            if (state != null)
            {
                // getOutcome works on a copy, so the edits below never change the outcome held by
                // the loaded state.
                Element saved = XMLUtil.getElement(getOutcome(params, state.getOutcome()));
                Element detail = (Element) JXPathUtil.getNode(saved, "//OutcomeDetail");
                if (detail == null)
                {
                    throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1034,
                            "The system cannot initialize the game because oucome detail is null.[softwareId:"
                                    + params.getSoftwareId() + "]");
                }
                // A Pending amount above zero marks the saved game as still in progress; otherwise
                // it is shown as a fresh start.
                boolean pending = JXPathUtil.getBigDecimal(detail, "Pending/text()").signum() > 0;
                setText(detail, "Balance", player.getBalance().toPlainString());
                setText(detail, "GameStatus", pending ? "InProgress" : "Start");
                // Signing comes after the Balance and GameStatus edits so that the signature
                // covers the values the client receives.
                outcome = OutcomeSigner.sign(saved, InitStateProcessor.class.getClassLoader());
                // The saved transaction id is kept for the next play. The new-game branch removes
                // it, so one from an earlier init cannot linger.
                session.put("txnid", Long.valueOf(state.getTxnId()));
                player.setGameInProgress(pending);
            }
            else
            {
                state = getInitState(params, nsParams, player);
                Element initial = XMLUtil.getElement(getOutcome(params, state.getOutcome()));
                Element detail = (Element) JXPathUtil.getNode(initial, "//OutcomeDetail");
                if (detail == null)
                {
                    throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1034,
                            "The system cannot initialize the game because oucome detail is null.[softwareId:"
                                    + params.getSoftwareId() + "]");
                }
                // The same reference serves as TransactionId and RngTxnId, so the RingoTxnId
                // stored below equals this transaction id.
                String txnId = ReferenceGenerator.getReferenceGenerator().createReference();
                setText(detail, "TransactionId", txnId);
                setText(detail, "OutcomeId", UUID.randomUUID().toString());
                setText(detail, "RngTxnId", txnId);
                setText(detail, "Balance", player.getBalance().toPlainString());
                setText(detail, "GameStatus", "Initial");
                outcome = OutcomeSigner.sign(initial, InitStateProcessor.class.getClassLoader());
                session.remove("txnid");
            }
            // Read back from the signed outcome. For a saved state it is whatever RngTxnId that
            // outcome carries.
            session.put("RingoTxnId", JXPathUtil.getString(outcome, "//RngTxnId/text()"));
            updateCachedOutcome(session, params, outcome);
            // Only the engine's initial state has transaction id 0, so a positive id means a saved
            // state was loaded.
            LogFacade.logTrace(InitStateProcessor.class, "Game %s initialized from %s [sessionId: %s]",
                    params.getSoftwareId(), state.getTxnId() > 0 ? "transaction " + state.getTxnId() : "its initial state",
                    Long.valueOf(player.getSessionId()));
        }
        catch (CriticalGLERtException e)
        {
            // Rethrown as is so that the handler below does not wrap it a second time.
            throw e;
        }
        catch (Exception e)
        {
            throw new CriticalGLERtException(e);
        }
    }

    /**
     * @return the player's last saved game state of the game: the game in progress, or for a game that loads its
     *         previous state the last one; null when there is none
     * @throws SAXException when the saved outcome cannot be read
     */
    public static GameStateResponse getDBGameState(Map<String, Object> context, GameParams gameParams,
            PlayerParams playerParams, NSParams nsParams) throws SAXException, IOException, ParserConfigurationException
    {
        try
        {
            // Games that load their previous state pass false here, which returns their last state
            // rather than only a game in progress.
            return GameStateManager.gInstance.loadGameState(playerParams.getPlayerId(), gameParams,
                    !gameParams.isLoadPreviousState());
        }
        catch (GameException e)
        {
            // Only GameException is turned into the critical exception; the checked XML exceptions
            // pass through to the caller.
            throw new CriticalGLERtException(e);
        }
    }

    /**
     * @return the game's initial state from the game engine: its outcome, not signed, with no transaction
     * @throws JAXBException when the engine's state cannot be bound
     */
    public static GameStateResponse getInitState(GameParams gameParams, NSParams nsParams, PlayerParams playerParams)
            throws JAXBException
    {
        EngineManager manager = (EngineManager) ServiceLookup.getBean(ENGINE_MANAGER);
        // Transaction id 0 marks a state that was never saved.
        return new GameStateResponse(0L, manager.getInitialOutcome(new GameParamsWrapper(gameParams, nsParams,
                playerParams)));
    }

    /**
     * @param gameParams the game
     * @param outcome an outcome: signed (SignedData), a document, or the Outcome element
     * @return a copy of the Outcome element of it, as a document of its own
     * @throws TransformerException when it cannot be copied
     */
    public static Node getOutcome(GameParams gameParams, Node outcome) throws TransformerException
    {
        Element element = XMLUtil.getElement(outcome);
        // A signed outcome holds the Outcome as the first node under its Data element. An unsigned
        // one is used directly.
        if (element != null && OutcomeSigner.SIGNED_DATA.equals(element.getNodeName()))
        {
            Node data = XMLUtil.getNode(element, OutcomeSigner.DATA);
            element = data == null ? null : (Element) XMLUtil.getNodeList(data).stream().findFirst().orElse(null);
        }
        // Covers a null input, and signed data with no Data child or an empty one.
        if (element == null)
        {
            throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1035,
                    "The game is not responding because the outcome of " + gameParams.getSoftwareId() + " is empty.");
        }
        DOMResult copy = new DOMResult();
        // The identity transform copies the element into a new document, detached from its source.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(element), copy);
        return copy.getNode();
    }

    /**
     * @return the outcome of the game kept in the session, null when there is none
     */
    public static Node getCachedOutcome(Map<String, Object> session, GameParams gameParams)
    {
        return (Node) session.get(CACHED_OUTCOME + gameParams.getSoftwareId());
    }

    /**
     * Keeps the outcome of the game in the session.
     */
    public static void updateCachedOutcome(Map<String, Object> session, GameParams gameParams, Node outcome)
    {
        session.put(CACHED_OUTCOME + gameParams.getSoftwareId(), outcome);
    }

    // Sets the text of the detail's child of that name, created when there is none.
    private static void setText(Element detail, String name, String value)
    {
        Node node = XMLUtil.getNode(detail, name);
        if (node == null)
        {
            XMLUtil.createTextElement(detail, name, value);
        }
        else
        {
            node.setTextContent(value);
        }
    }
}
