/*
 * Persists the current round's outcome and then brings the session and result context up to date.
 * createSaveGameRequest collects the wager, outcome, reduced result, persistent data, jackpots and
 * player-preference input into a SaveGameRequest, and GameStateManager saves it. The processor
 * then requires an OutcomeDetail with an RngTxnId and, for non-commercial lottery games at the
 * Scenario stage, deletes the previous round's reference id. After that it queues a large-win
 * message, moves RingoTxnId forward, fills TxnNodeInfo for proxied sessions, and stores the
 * database txn id and partition. Finally it stamps Balance and GameStatus into the outcome and
 * caches it as the outcome LoadOutcomeProcessor reads on the next request.
 */
package com.talrolin.rgs.gle.request.processor.common.outcome;

import com.talrolin.rgs.gle.common.game.store.SaveGameRequest;
import com.talrolin.rgs.gle.common.game.store.SaveGameResponse;
import com.talrolin.rgs.gle.common.xml.txn.TxnInfo;
import com.talrolin.rgs.gle.data.GameStateManager;
import com.talrolin.rgs.gle.message.MessageTypeEnum;
import com.talrolin.rgs.gle.ode.referenceid.ReferenceIdManager;
import com.talrolin.rgs.gle.ode.referenceid.ReferenceIdStoreException;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.params.WagerInfo;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.common.game.InitStateProcessor;
import com.talrolin.rgs.gle.request.processor.common.game.MessageProcessor;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.util.BigDecimalUtil;
import com.talrolin.util.xml.JXPathUtil;
import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.rgs.common.game.jackpot.IJackpot;
import com.mitatia.rgs.common.util.GameSessionUtil;
import com.mitatia.rgs.util.RGSUtil;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.GameTypeUtil;
import com.mitatia.rgs.util.game.GameUtil;
import com.mitatia.rgs.util.game.attributes.TechnologyEnum;
import com.mitatia.rgs.util.manager.seed.GambleTxnInd;
import com.mitatia.rgs.util.value.GameValue;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SaveOutcomeProcessor extends AbstractProcessor
{
    /**
     * Delete reference id by previous outcome.
     * @param pResult The result context.
     * @param pGameParams The game parameters.
     * @param pOutcomeDetail The outcome detail.
     * @throws GameException
     * @throws XPathExpressionException 
     */
    private void deleteReferenceId( Map<String, Object> pResult, GameParams pGameParams, Element pOutcomeDetail) throws GameException, XPathExpressionException
    {
        
        // Each guard returns quietly, so the reference id is removed only for a non-commercial
        // lottery game whose current stage is "Scenario" (case-insensitive) and which has a
        // previous outcome.
        Node previousOutcomeNode =  (Node) pResult.get("PreviousOutcome");
        if(null == previousOutcomeNode) 
        {
            return;
        }
        
        if(GameUtil.isCommercial(pGameParams.getSoftwareId().toString()))
        {
            return;
        }

        GameValue gameValue = DataManager.getInstance().getGame(pGameParams.getGameId());

        if(!GameTypeUtil.isLotteryGame(gameValue))
        {
            return;
        }

        String currentStage = JXPathUtil.getString(pOutcomeDetail, "Stage/text()");
        if(!"Scenario".equalsIgnoreCase(currentStage))
        {
            return;
        }

        Element previousOutcome = XMLUtil.getElement(previousOutcomeNode);
        // The id to delete is the previous outcome's RngTxnId, not the current one. An empty or
        // null value skips the deletion.
        String wagerOutcomeId = JXPathUtil.getString(previousOutcome,"//OutcomeDetail/RngTxnId/text()");
        if(null != wagerOutcomeId && wagerOutcomeId.length() > 0)
        {
            try
            {
                ReferenceIdManager.getInstance().deleteReferenceId(wagerOutcomeId);
            }
            catch (ReferenceIdStoreException e)
            {
                // A store failure is only logged, so the save that has already happened is not
                // undone and processing continues.
                LogFacade.logError(SaveOutcomeProcessor.class, "Failed to delete referenceId: " + wagerOutcomeId, e);
            }
        }

        
    }
    
    @Override
    protected void process( Map<String, String> pHeader, Map<String, String[]> pParameters, Map<String, Object> pAttributes,
            Map<String, Object> pSession, Map<String, Object> pResult, Object pLock)
    {
        try
        {
            // Unlike LoadOutcomeProcessor, all three params are read from the session here.
            PlayerParams playerParams = (PlayerParams)pSession.get("PlayerParams");
            NSParams nsParams = (NSParams)pSession.get("NSParams");
            GameParams gameParams = (GameParams)pSession.get("GameParams");
            
            WagerInfo wagerInfo = (WagerInfo) pResult.get("WagerInfo");
            Node outcomeNode = (Node)pResult.get("Result");
            SaveGameRequest request = createSaveGameRequest(pHeader, pParameters, pAttributes, pSession, pResult, pLock);
            // The state is saved before the OutcomeDetail and RngTxnId checks below, so a
            // malformed outcome throws only after it has been stored.
            SaveGameResponse saveGameResponse = GameStateManager.gInstance.saveGameState(request);

            Element outcomeDetailElem = (Element)JXPathUtil.getNode(outcomeNode, "//OutcomeDetail");
            if(null == outcomeDetailElem)
            {
                throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1035, "Invalid outcome format detected. Missing outcome detail node.");
            }

            // This RngTxnId becomes the session's RingoTxnId further down, and the large-win
            // message uses it as TransactionId.
            String gameRngTransactionId = JXPathUtil.getString(outcomeDetailElem,"RngTxnId/text()");
            if(StringUtils.isBlank(gameRngTransactionId))
            {
                throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1035, "Invalid outcome format detected. Missing transaction if in detail node.");
            }
            deleteReferenceId(pResult, gameParams, outcomeDetailElem );

            if(saveGameResponse.isLargeWin())
            {
                // Only the first message parameter, the payout, is filled; the second stays null.
                String[] messageParam = new String[2];
                messageParam[0] = Double.toString(saveGameResponse.getPayout());
                Map<String, String> customData = new HashMap<String, String>();
                customData.put("softwareid", gameParams.getSoftwareId().toString());
                customData.put("TransactionId", gameRngTransactionId);
                customData.put("Payout", Double.toString(saveGameResponse.getPayout()));
                customData.put("largeWinTimeStamp", RGSUtil.getISO8601Time(saveGameResponse.getTxnEndTime()));
                MessageProcessor.addMessage(nsParams.getSkinCode(), MessageTypeEnum.LargeWin, pResult, playerParams.getLanguageCode(), messageParam, customData);
            }


            // The previous id is kept only when one exists, so the first save of a session leaves
            // PreviousRingoTxnId unset.
            String previousTransactionId = (String)pSession.get("RingoTxnId");
            if(null != previousTransactionId)
            {
                pSession.put("PreviousRingoTxnId", previousTransactionId);
            }
            // LoadOutcomeProcessor compares the cached outcome's RngTxnId with this value, so it
            // must match the RngTxnId of the outcome cached below.
            pSession.put("RingoTxnId", gameRngTransactionId);

            //Extension Element: TxnNode
            if(null != pSession.get("proxy_flg"))
            {
                // Any non-null proxy_flg enables this step. A missing TxnInfo is created and put
                // into the result so TxnNodeProcessor can later render it into the outcome.
                TxnInfo txnInfo = (TxnInfo)pResult.get("TxnNodeInfo");
                if(null == txnInfo)
                {
                    txnInfo = new TxnInfo();
                    txnInfo.setTxn(new TxnInfo.Txn());
                    pResult.put("TxnNodeInfo", txnInfo);
                }
                
                txnInfo.getTxn().setFinished(saveGameResponse.isGameTxnFinished());
                txnInfo.getTxn().setId(String.valueOf(saveGameResponse.getDbTxnId()));
                txnInfo.getTxn().setTotalPayout(saveGameResponse.getTotalPayout());
                txnInfo.getTxn().setTotalWager(saveGameResponse.getTotalWager());
            }

            // createSaveGameRequest reads this txnid again on the next save when the previous
            // outcome still has a pending amount.
            pSession.put("txnid",saveGameResponse.getDbTxnId());
            LogFacade.logTrace(getClass(), "DB_TXN_ID AFTER saving is:\t" + pSession.get("txnid"));
            LogFacade.logTrace(getClass(), "txnId in saveGameResponse AFTER saving is:\t" + saveGameResponse.getDbTxnId());
            GameSessionUtil.setGameTxnPartition(pSession, saveGameResponse.getDbTxnId(),saveGameResponse.getGameTxnPartition());
            LogFacade.logTrace(getClass(), "GameTxnPartition in saveGameResponse AFTER saving is:\t"+ saveGameResponse.getGameTxnPartition());
            
            XMLUtil.createTextElement(outcomeDetailElem, "Balance", playerParams.getBalance().toPlainString());

            // Current pending above zero marks the round as unfinished. For example, pending 2.00
            // gives "InProgress", and pending 0 gives "Start".
            if(BigDecimalUtil.greaterThan(wagerInfo.getPending(), BigDecimalUtil.ZERO))
            {
                XMLUtil.createTextElement(outcomeDetailElem, "GameStatus", "InProgress");
            }
            else
            {
                XMLUtil.createTextElement(outcomeDetailElem, "GameStatus", "Start");
            }
            
            LogFacade.logTrace(getClass(), "GameParams: %s", gameParams);
            
            //save the result to the session.
            InitStateProcessor.updateCachedOutcome(pSession, gameParams, (Node)pResult.get("Result"));
            
            if (saveGameResponse.getJackpots() != null && saveGameResponse.getJackpots().length > 0)
            {
                // This overwrites the jackpot list read by createSaveGameRequest with the jackpots
                // the save returned, but only when there is at least one.
                pResult.put("Jackpots", Arrays.asList(saveGameResponse.getJackpots()));
            }
        }
        catch (XPathExpressionException | GameException | ParserConfigurationException |IOException e)
        {
            LogFacade.logError(getClass(),"caught exception while saving outcome",e);
            throw new CriticalGLERtException(e);
        }
        finally
        {
            LogFacade.logTrace(getClass(),"Exiting SavaOutComeProcessor");
        }
        
        
    }

    /**
     * Builds the SaveGameRequest from the session and result context without saving anything. It
     * also sets the session GameParams' technology: the first "technology" request parameter wins,
     * otherwise the result context's GameParams technology is used when it is set.
     */
    public static SaveGameRequest createSaveGameRequest(Map<String, String> pHeader, Map<String, String[]> pParameters, Map<String, Object> pAttributes,
    		Map<String, Object> pSession, Map<String, Object> pResult, Object pLock) throws XPathExpressionException, GameException, ParserConfigurationException, IOException
    {
    	PlayerParams playerParams = (PlayerParams)pSession.get("PlayerParams");
        NSParams nsParams = (NSParams)pSession.get("NSParams");
        GameParams gameParams = (GameParams)pSession.get("GameParams");
        if(pParameters.get("technology") != null && pParameters.get("technology").length > 0) {
			gameParams.setTechnology(TechnologyEnum.fromString(pParameters.get("technology")[0]));
	    }else if(pResult.get("GameParams") != null && ((GameParams)pResult.get("GameParams")).getTechnology() != null ) {
	    	gameParams.setTechnology(((GameParams)pResult.get("GameParams")).getTechnology());
	    }
        
        WagerInfo wagerInfo = (WagerInfo) pResult.get("WagerInfo");
        Node outcomeNode = (Node)pResult.get("Result");
        Node reducedResultNode = (Node)pResult.get("ReducedResult");
        Node persistentData = (Node) pResult.get("PersistentData");
        List<IJackpot> jackpots = (List<IJackpot>) pResult.get("Jackpots");
        String jpBandInstId = (String) pResult.get("JackpotBandInstanceId");
        Node filteredInputNode = (Node)pResult.get("FilteredClientInput");
        
        // Wager info, game params and outcome are required; a missing outcome uses code 1035 and
        // the other two use 1034.
        if(null == wagerInfo)
        {
            throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1034, "Unable to retrieve wager information.");
        }
        if(null == gameParams)
        {
            throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1034, "Unable to retrieve game information.");
        }

        if(null == outcomeNode)
        {
            throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1035, "Unable to retrieve outcome from results.");
        }
        long txnId = 0L;
        LogFacade.logTrace(SaveOutcomeProcessor.class, "Entering SavaOutComeProcessor");
        
        // Get Pending
        Element previousOutcome = XMLUtil.getElement( (Node) pResult.get( "PreviousOutcome" ));
        // The previous outcome's Pending decides whether this save continues an existing database
        // transaction.
        BigDecimal pending = JXPathUtil.getBigDecimal( previousOutcome, "//OutcomeDetail/Pending/text()" );
        
        // Get Transaction Id
        String gameTransactionId = JXPathUtil.getString(reducedResultNode,"//OutcomeDetail/TransactionId/text()");

        // Example: previous Pending 3.50 reuses the session's txnid, while Pending 0 leaves txnId
        // at 0. A zero txnId is also what selects the partition lookup below.
        if(pending.compareTo(BigDecimal.ZERO) > 0) {
        	txnId = (long) pSession.get("txnid");
        }
        
        // Trace the returned and calculated payout
        LogFacade.logTrace(SaveOutcomeProcessor.class, "returned payout: \n%s", wagerInfo.getPayout());
        // The calculated payout is payout plus withdrawn; for example, payout 10 and withdrawn 5
        // log 15.
        LogFacade.logTrace(SaveOutcomeProcessor.class, "calculated payout: \n%s", wagerInfo.getPayout().add(wagerInfo.getWithdrawn()));

        IJackpot[] jackpotsA = null;
        if(jackpots != null && !jackpots.isEmpty()) {
        	// An empty or missing jackpot list is passed to the request as null, not as an empty
        	// array.
        	jackpotsA = jackpots.toArray(new IJackpot[jackpots.size()]);
        }
        // Pattern slider input is saved as the player preference
        String playerPreference = null;
		Node gameInput = XMLUtil.getElement(XMLUtil.createDocument("PlayerInput"));
		// Pattern-slider input is looked up only for a fresh, non-free-spin round; otherwise the
		// player preference stays null.
		Element patternSliderNode = !gameParams.isLoadPreviousState() && !gameParams.isFreespin()
				? (Element) JXPathUtil.getNode(XMLUtil.getElement(filteredInputNode), "//PlayerInput/PatternSliderInput")
				: null;
    
        // A slider node without children is ignored. Otherwise it is wrapped under a new
        // PlayerInput root and serialized.
        if (Objects.nonNull(patternSliderNode) && patternSliderNode.hasChildNodes()) {
        	XMLUtil.append(gameInput,patternSliderNode);
        	playerPreference = XMLUtil.toString(gameInput);
        	// Whitespace between tags is removed; for example, "<a>\n  <b/>" becomes "<a><b/>".
        	playerPreference = playerPreference.replaceAll(">\\s*<","><");
        }
        
    	SaveGameRequest request = new SaveGameRequest(txnId, gameTransactionId,  gameParams, playerParams, nsParams, outcomeNode, reducedResultNode
    			, persistentData, GambleTxnInd.NO, jackpotsA , jpBandInstId, false, wagerInfo);
    	request.setGameTxnPartition(GameSessionUtil.getGameTxnPartition(pSession, txnId));
    	request.setSessionPartition(GameSessionUtil.getSessionPartition(pSession, playerParams.getSessionId()));
    	request.setPlayerPreference(playerPreference);
    	LogFacade.logTrace(SaveOutcomeProcessor.class, "txnId is %s ; GameTxnPartition is %s\n",txnId,request.getGameTxnPartition());
	    LogFacade.logTrace(SaveOutcomeProcessor.class, "sessionId is %s ; SessionPartition is %s\n",playerParams.getSessionId(),request.getSessionPartition());
    	return request;
    }

}
