/*
 * Handles a lottery play request: it takes game and namespace parameters from the session and the
 * filtered client input and signed previous outcome from the context, sends them to the game
 * engine through play, and validates the reply. The signed outcome, reduced input and optional
 * persistent data found in that reply are written back into the context. play times the engine
 * call and logs the duration. process turns any Exception into a CriticalGLERtException and always
 * stops its performance monitor.
 */
package com.talrolin.rgs.gle.request.processor.lottery;

import com.talrolin.gle.manager.EngineManager;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.GameParamsWrapper;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.common.game.PlayProcessor;
import com.talrolin.rgs.gle.request.processor.handler.GLEErrorHandler;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.util.xml.JXPathUtil;
import com.talrolin.util.xml.XMLUtil;
import com.jamonapi.Monitor;
import com.jamonapi.MonitorFactory;
import com.mitatia.framework.log.LogComponentEnum;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.rgs.util.exception.GameException;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class ODEPlayProcessor extends PlayProcessor {

    @SuppressWarnings("unchecked")
	@Override
    protected void process(Map<String, String> header, Map<String, String[]> parameters,
		    				Map<String, Object> attributes, Map<String, Object> session,
		    				Map<String, Object> context, Object lock) {
    	// JAMon monitor named after the concrete class; the finally block stops it, so timing is
    	// recorded on success and on failure.
    	final Monitor mon = MonitorFactory.start(getClass().getName() + "(process)");
		try {
			GameParams gameParams = (GameParams) session.get("GameParams");
			NSParams nsParams = (NSParams) session.get("NSParams");

			// Error code 1034 marks missing or invalid request state; 1035, used after the engine
			// call, marks an invalid engine response.
			if (gameParams == null) {
				throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1034, "The system cannot initialize the game because game's parameters cannot be retrieved.");
			}

			Element playerInput = XMLUtil.getElement((Node) context.get("FilteredClientInput"));

	        if (LogFacade.isDebugEnabled(this.getClass())) {
	            LogFacade.logDebug(this.getClass(), "The current playInput is :" + XMLUtil.toString(playerInput), new Object[0]);
	        }

			if(playerInput == null) {
				throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1034, "The system cannot initialize the game because unable to retrieve player information");
			}

			Element previousOutcome = XMLUtil.getElement((Node) context.get("PreviousOutcome"));

			if (previousOutcome == null) {
				throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1034, "The system cannot initialize the game because previousOutcome not found.");
			}

			// The previous outcome is accepted only when its root element is named SignedData; any
			// other root name is put into the message.
			if (!StringUtils.equals(previousOutcome.getNodeName(), "SignedData")) {
				throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1034, "The system cannot initialize the game because previous outcome was not signed [previousOutcome:" + previousOutcome.getNodeName() + "].");
			}

			// The engine input combines the node list taken from the player input with the signed
			// previous outcome; despite its name, builder holds the built DOM node.
			Node builder = new EngineManager.InputBuilder().playerInput(XMLUtil.getNodeList(playerInput)).previousOutcome(previousOutcome).build();

			Node gleResponse = play(gameParams, nsParams, session, context, builder, previousOutcome, parameters);
			
			logGLEResponse(gleResponse);
			
			// A null response short-circuits before getElement is reached; both a null response
			// and an Error root are passed to GLEErrorHandler with the player and the transaction
			// id from the session.
			if (gleResponse == null || StringUtils.equals(XMLUtil.getElement(gleResponse).getNodeName(), "Error"))
			{		
				PlayerParams player = (PlayerParams) session.get("PlayerParams");
				Long txnId = (Long)session.get("txnid");
				GLEErrorHandler.handleError(gleResponse, player, nsParams,txnId);
			}

			 // Counts SignedData elements at any depth. The count is checked before the named
			 // lookups below, which require Outcome and Input and allow PersistentData to be
			 // absent.
			 List<Node> list = JXPathUtil.getNodeList(gleResponse ,"//SignedData");
			 int size = list.size();

			 // Either two or three signed data nodes are expected in the response.
			 if (size != 2  && size != 3) {
				throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1035, "Game is not responding because the SignedData is invalid.");
			 }

			Node signedOutcome = getSignedDataNode(gleResponse, "Outcome");


			Node signedReducedOutcome = getSignedDataNode(gleResponse, "Input");


			Node signedPersistData = getSignedDataNode(gleResponse, "PersistentData");

			if (signedOutcome == null || signedReducedOutcome == null) {
				throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1035, "Game is not responding because the signedOutcome is not found.");
			}
			// Store the signed outcomes in the context.
			context.put("Result", signedOutcome);
			context.put("ReducedResult", signedReducedOutcome);
			// PersistentData is put only when the engine returned it; otherwise the context is
			// left as it was for that key.
			if (signedPersistData != null) {
				LogFacade.logTrace(this.getClass(), gameParams.getGameName() + " has persistent data node in outcome.", new Object[0]);
				context.put("PersistentData", signedPersistData);
			} else {
				LogFacade.logTrace(this.getClass(), gameParams.getGameName() + " doesn't have persistent data node in outcome.", new Object[0]);
			}
		} catch (ParserConfigurationException e) {
			throw new CriticalGLERtException(e);
		} catch (TransformerFactoryConfigurationError e) {
			throw new CriticalGLERtException(e);
		} catch (TransformerException e) {
			throw new CriticalGLERtException(e);
		} catch (SAXException e) {
			throw new CriticalGLERtException(e);
		} catch (IOException e) {
			throw new CriticalGLERtException(e);
		} catch (XPathExpressionException e) {
			throw new CriticalGLERtException(e);
		} catch (GameException e) {
			throw new CriticalGLERtException(e);
		} catch (JAXBException e) {
			throw new CriticalGLERtException(e);
		} catch (Exception e) {
			throw new CriticalGLERtException(e);
		} finally {
			mon.stop();
		}
	}

    /**
     * Wraps the game, namespace and session player parameters and sends them with the built input
     * to the inherited manager. Returns the engine's response without checks, since process
     * validates it. The call is timed with nanoTime.
     */
    @SuppressWarnings("unchecked")
	@Override
    public Node play(GameParams gameParams, NSParams nsParams, Map<String, Object> session,
		    			Map<String, Object> context, Node builder, Element previousOutcome,
		    			Map<String, String[]> parameters) {

		long start = System.nanoTime();
		PlayerParams player = (PlayerParams) session.get("PlayerParams");
		Node response = manager.play(new GameParamsWrapper(gameParams, nsParams, player), builder);
		long end = System.nanoTime();
		// Logged as the component name, a tab, then whole milliseconds; the conversion truncates,
		// so 2,700,000 ns is logged as 2.
		LogFacade.logPersistentPerfData(LogComponentEnum.GLE_PLAY.toString() + "\t" +
				Long.toString(TimeUnit.MILLISECONDS.convert(end - start, TimeUnit.NANOSECONDS)));
		return response;
    	
	}
}
