package com.talrolin.rgs.gle.request.processor.common.game;

import com.talrolin.gle.manager.EngineManager;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.GameParamsWrapper;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.handler.GLEErrorHandler;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.gle.util.exception.GLERtException;
import com.talrolin.util.xml.JXPathUtil;
import com.talrolin.util.xml.XMLUtil;
import com.jamonapi.Monitor;
import com.jamonapi.MonitorFactory;
import com.mitatia.framework.log.LogComponentEnum;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Plays the player's (filtered) input on the previous outcome through the game engine. The engine answers the
 * signed outcome, the signed reduced outcome (its Input) and, for a game that keeps data between plays, the signed
 * persistent data: they go into the context as Result, ReducedResult and PersistentData. An Error answer of the
 * engine is handed to the GLEErrorHandler.
 */
public class PlayProcessor extends AbstractProcessor
{
    /** The game engine (Spring bean {@value InitStateProcessor#ENGINE_MANAGER}). */
    protected EngineManager manager;

    public void setManager(EngineManager manager)
    {
        this.manager = manager;
    }

    @Override
    protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes,
            Map<String, Object> session, Map<String, Object> context, Object lock)
    {
        final Monitor mon = MonitorFactory.start(getClass().getName() + "(process)");
        try
        {
            GameParams gameParams = (GameParams) session.get("GameParams");
            NSParams nsParams = (NSParams) session.get("NSParams");
            PlayerParams player = (PlayerParams) session.get("PlayerParams");
            if (gameParams == null || nsParams == null)
            {
                throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1034,
                        "The system cannot initialize the game because game's parameters cannot be retrieved.");
            }
            if (player == null)
            {
                throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1034,
                        "The system cannot initialize the game because unable to retrieve player information");
            }

            Element playerInput = XMLUtil.getElement((Node) context.get("FilteredClientInput"));
            if (playerInput == null)
            {
                throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1035,
                        "The game is not responding because the client input is null.");
            }
            Element previousOutcome = XMLUtil.getElement((Node) context.get("PreviousOutcome"));
            if (previousOutcome == null)
            {
                throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1034,
                        "The system cannot initialize the game because previousOutcome not found.");
            }
            if (!StringUtils.equals(previousOutcome.getNodeName(), "SignedData"))
            {
                throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1034,
                        "The system cannot initialize the game because previous outcome was not signed [previousOutcome:"
                                + previousOutcome.getNodeName() + "].");
            }

            Node builder = new EngineManager.InputBuilder().playerInput(playerInput.getChildNodes())
                    .previousOutcome(previousOutcome).build();
            Node gleResponse = play(gameParams, nsParams, session, context, builder, previousOutcome, parameters);
            logGLEResponse(gleResponse);

            if (gleResponse == null || StringUtils.equals(XMLUtil.getElement(gleResponse).getNodeName(), "Error"))
            {
                GLEErrorHandler.handleError(gleResponse, player, nsParams, (Long) session.get("txnid"));
            }

            Node signedOutcome = getSignedDataNode(gleResponse, "Outcome");
            Node signedReducedOutcome = getSignedDataNode(gleResponse, "Input");
            if (signedOutcome == null || signedReducedOutcome == null)
            {
                throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1035,
                        "Game is not responding because the signedOutcome is not found.");
            }
            // each signed node is kept as a document of its own
            context.put("Result", XMLUtil.copy((Element) signedOutcome));
            context.put("ReducedResult", XMLUtil.copy((Element) signedReducedOutcome));
            Node signedPersistData = getSignedDataNode(gleResponse, "PersistentData");
            if (signedPersistData != null)
            {
                context.put("PersistentData", XMLUtil.copy((Element) signedPersistData));
            }
        }
        catch (GLERtException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new CriticalGLERtException(e);
        }
        finally
        {
            mon.stop();
        }
    }

    /**
     * Plays a built engine request, timed in the performance log.
     *
     * @param builder the engine request (EngineManager.InputBuilder)
     * @param previousOutcome the signed previous outcome
     * @return the engine's answer
     */
    public Node play(GameParams gameParams, NSParams nsParams, Map<String, Object> session,
            Map<String, Object> context, Node builder, Element previousOutcome, Map<String, String[]> parameters)
    {
        long start = System.nanoTime();
        PlayerParams player = (PlayerParams) session.get("PlayerParams");
        Node response = play(gameParams, nsParams, player, session, context, builder);
        LogFacade.logPersistentPerfData(LogComponentEnum.GLE_PLAY.toString() + "\t"
                + Long.toString(TimeUnit.MILLISECONDS.convert(System.nanoTime() - start, TimeUnit.NANOSECONDS)));
        return response;
    }

    /**
     * Plays the engine request of a player.
     *
     * @return the engine's answer
     */
    public Node play(GameParams gameParams, NSParams nsParams, PlayerParams player, Map<String, Object> session,
            Map<String, Object> context, Node mXInput)
    {
        return manager.play(new GameParamsWrapper(gameParams, nsParams, player), mXInput);
    }

    /**
     * @return the id of the player's session in the GLE
     */
    protected long getPlayerSessionId(GameParams gameParams, PlayerParams player, Map<String, Object> session)
    {
        return player.getSessionId();
    }

    /**
     * @param gleResponse the engine's answer
     * @param name the name of the signed element (Outcome, Input, PersistentData)
     * @return the SignedData of the answer whose Data holds that element, null when there is none
     */
    protected Node getSignedDataNode(Node gleResponse, String name) throws Exception
    {
        List<Node> signed = JXPathUtil.getNodeList(gleResponse, "//SignedData");
        for (Node node : signed)
        {
            if (JXPathUtil.getNode(node, "Data/" + name) != null)
            {
                return node;
            }
        }
        return null;
    }

    /**
     * Logs the engine's answer (debug).
     */
    protected void logGLEResponse(Node gleResponse)
    {
        if (LogFacade.isDebugEnabled(getClass()))
        {
            LogFacade.logXML(getClass(), "GLEResponse", gleResponse);
        }
    }
}
