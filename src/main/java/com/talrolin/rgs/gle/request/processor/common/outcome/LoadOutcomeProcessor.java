/*
 * Supplies the request with a "PreviousOutcome" node. It uses the outcome cached in the session
 * when that outcome matches both the session's RingoTxnId and the client's TransactionId. If
 * either does not match, it rebuilds the outcome from the stored game state in the database. If no
 * stored state exists, it builds a signed initial-state outcome instead. When the rebuilt
 * outcome's RngTxnId differs from the session's, it moves the session's transaction ids onto it
 * and raises SessionReplicationFailedFlag. The final value is always read back from the session
 * cache, so later processors see the cached copy.
 */
package com.talrolin.rgs.gle.request.processor.common.outcome;

import com.talrolin.gle.tools.outcome.OutcomeSigner;
import com.talrolin.rgs.gle.common.game.store.GameStateResponse;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.GameParamsWrapper;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.proxyloader.ClassLoaderFactory;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.common.game.InitStateProcessor;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.gle.util.exception.GLERtException;
import com.talrolin.util.xml.JXPathUtil;
import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class LoadOutcomeProcessor extends AbstractProcessor{

    @Override
    protected void process( Map<String, String> pHeader, Map<String, String[]> pParameters, Map<String, Object> pAttributes,
            Map<String, Object> pSession, Map<String, Object> pResult, Object pLock) {

        try
        {
            checkSession(pSession);
            
            // GameParams and NSParams come from the result context, but PlayerParams comes from
            // the session; a null in any of them makes the checks below throw code 1034.
            GameParams gameParams = (GameParams)pResult.get("GameParams");
            NSParams nsParams = (NSParams)pResult.get("NSParams");
            PlayerParams playerParams = (PlayerParams)pSession.get("PlayerParams");
            checkGameParams(gameParams);
            checkNSParams(nsParams);
            checkPlayerParams(playerParams);
            // The client input must be present, because its TransactionId is one of the two ids
            // the cached outcome is checked against.
            Node clientInputNode = (Node)pResult.get("ClientInput");
            if(null == clientInputNode)
            {
                throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1035, "The game is not responding because the outcome is null.");
            }
            // SaveOutcomeProcessor sets RingoTxnId to the RngTxnId of the last saved outcome, so
            // it marks the round this session last saw.
            String sessionRngTxnId = (String)pSession.get("RingoTxnId");
            String inputRngTxnId = JXPathUtil.getString(clientInputNode, "//TransactionId/text()");

            Node previousOutcomeNode = null;
            //When session failover,need to load the outcome from DB and put it to cache.
            boolean loadOutcomeFromDb = false;

            //Compare the rng txnid,if the RingoTxnId stored in the session not match the previous one,means the session failover,need to load the RESULT from DB and put it to cache.
            if(null == (previousOutcomeNode = InitStateProcessor.getCachedOutcome(pSession, gameParams)))
            {
                // An empty cache always forces a reload.
                loadOutcomeFromDb = true;
            }
            else
            {
                // Example: cached "A", session "A" and client "A" keeps the cache; cached "A",
                // session "A" and client "B" triggers a reload, and so does cached "A" with
                // session "B".
                String transactionId = JXPathUtil.getString(previousOutcomeNode, "//RngTxnId/text()");
                
                if(!transactionId.equals(sessionRngTxnId))
                {
                    loadOutcomeFromDb = true;
                }
                else if(!transactionId.equals(inputRngTxnId))
                {
                    //if Transaction Id from client side does not match,load the previous outcome from db
                    loadOutcomeFromDb = true;
                }
            }
            
            if(loadOutcomeFromDb)
            {
                // One branch serves all three reload causes, so this message is also logged when
                // an outcome is cached but its id mismatches.
                LogFacade.logError(LoadOutcomeProcessor.class, "Outcome not found in session, Loading from DB:SessionId:=" + playerParams.getSessionId());
                
                // A database hit replaces the cache entry with the stored outcome as it is, with
                // no extra fields and no re-signing.
                GameStateResponse previousOutcome = InitStateProcessor.getDBGameState(pResult, gameParams, playerParams, nsParams);
                
                if(null != previousOutcome)
                {
                    previousOutcomeNode = previousOutcome.getOutcome();
                    InitStateProcessor.updateCachedOutcome(pSession, gameParams, previousOutcomeNode);
                }
                
                if(null == previousOutcome)//Not found in the DB, fall back to the default init state.
                {
                    // There is no stored state, so an outcome is built from the game's init state,
                    // and the fields a real saved outcome carries are added by hand.
                    previousOutcome = InitStateProcessor.getInitState(gameParams, nsParams, playerParams);
                    previousOutcomeNode = InitStateProcessor.getOutcome(gameParams, previousOutcome.getOutcome());
                    previousOutcomeNode = XMLUtil.copy(XMLUtil.getElement(previousOutcomeNode));
                    
                    try
                    {
                        // The init outcome needs an OutcomeDetail element to hold the added
                        // fields; without one the game cannot start, so this case throws 1034.
                        Element outcomeDetailElem = (Element) JXPathUtil.getNode(previousOutcomeNode, "//OutcomeDetail");
                        if(null == outcomeDetailElem)
                        {
                            throw new GLERtException(ExceptionModuleEnum.GE, 1034,"The system cannot initialize the game because oucome detail is null.[softwareId:" + gameParams.getSoftwareId() + "]");
                        }
                        
                        // TransactionId and RngTxnId both take the session's RingoTxnId, so the
                        // next request's comparison against the session id succeeds. OutcomeId is
                        // a fresh random UUID on every rebuild.
                        XMLUtil.createTextElement(outcomeDetailElem, "TransactionId", sessionRngTxnId);
                        XMLUtil.createTextElement(outcomeDetailElem, "OutcomeId", UUID.randomUUID().toString());
                        
                        XMLUtil.createTextElement(outcomeDetailElem, "RngTxnId", sessionRngTxnId);
                        // toPlainString avoids exponent notation; for example, 1.5E+3 becomes
                        // "1500".
                        XMLUtil.createTextElement(outcomeDetailElem, "Balance", playerParams.getBalance().toPlainString());
                        XMLUtil.createTextElement(outcomeDetailElem, "GameStatus", "Initial");
                    }
                    catch(XPathExpressionException e)
                    {
                        throw new GLERtException(e);
                    }
                    
                    // Only the cached copy is signed; the unsigned node is read below
                    ClassLoader classLoader = ClassLoaderFactory.INSTANCE.getClassLoader(new GameParamsWrapper(gameParams, nsParams));
                    InitStateProcessor.updateCachedOutcome(pSession, gameParams, OutcomeSigner.sign(XMLUtil.getElement(previousOutcomeNode), classLoader));
                }
                
                // At this point the node is either the database outcome or the unsigned init
                // outcome, and its RngTxnId decides whether the session ids move.
                String previousTransactionId = JXPathUtil.getString(previousOutcomeNode, "//RngTxnId/text()");
                // Example: session RingoTxnId "A" and loaded RngTxnId "B" store "B" in the
                // session, take txnid from the loaded state, and set the flag. In the init case
                // the ids are equal by construction, so this branch is skipped.
                if(!previousTransactionId.equals(sessionRngTxnId))
                {
                    //Update the session info with the txnid from the DB
                    pSession.put("RingoTxnId", previousTransactionId);
                    pSession.put("txnid", previousOutcome.getTxnId());

                    pResult.put("SessionReplicationFailedFlag", true);
                }
                
            }

            // Reading back from the cache means PreviousOutcome is the signed copy in the init
            // case, and the database outcome or the original cache entry otherwise.
            previousOutcomeNode = InitStateProcessor.getCachedOutcome(pSession, gameParams);
            
            pResult.put("PreviousOutcome", previousOutcomeNode);
        }
        catch (XPathExpressionException e)
        {
            throw new CriticalGLERtException(e);
        }
        catch (ParserConfigurationException e)
        {
            throw new CriticalGLERtException(e);
        }
        catch (JAXBException e)
        {
            throw new CriticalGLERtException(e);
        }
        catch (TransformerFactoryConfigurationError e)
        {
            throw new CriticalGLERtException(e);
        }
        catch (TransformerException e)
        {
            throw new CriticalGLERtException(e);
        }
        catch (SAXException e)
        {
            throw new CriticalGLERtException(e);
        }
        catch (IOException e)
        {
            throw new CriticalGLERtException(e);
        }
        catch (Exception e)
        {
            throw new CriticalGLERtException(e);
        }
    }
    
    /**
     * The session must exist, because it supplies PlayerParams, the cached outcome and the
     * transaction ids.
     */
    protected void checkSession( Map<String,Object> pSession)
    {
        if(null == pSession)
        {
            throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1034, "The system cannot initialize the game because session is null, and need load previous outcome.");
        }
    }
    
    protected void checkGameParams(GameParams gameParams)
    {
        checkGameOrNSParams(gameParams);
    }
    
    protected void checkNSParams(NSParams nsParams)
    {
        checkGameOrNSParams(nsParams);
    }
    
    /**
     * All of the parameter checks throw CriticalGLERtException with code 1034. Game and NS params
     * share one message through checkGameOrNSParams, so that message does not say which of the two
     * was missing.
     */
    protected void checkPlayerParams(PlayerParams playerParams)
    {
        if(null == playerParams)
        {
            throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1034, "The system cannot initialize the game because unable to retrieve player information.");
        }
    }
    
    protected void checkGameOrNSParams(Object params)
    {
        if(null == params)
        {
            throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1034, "The system cannot initialize the game because game or native system info cannot be retrieved.");
        }
    }
}
