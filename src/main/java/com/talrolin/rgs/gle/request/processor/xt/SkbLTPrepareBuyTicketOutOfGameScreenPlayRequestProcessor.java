/*
 * Checks that GameParams, PlayerParams and NSParams are in the result map and that an "amount"
 * parameter exists, then takes the incoming XML content and sets its TransactionId to the
 * session's "RingoTxnId". The serialized request is stored under "LOTTERY_GENERATED_GAME_REQUEST",
 * and any earlier "Result" is removed from the map.
 */
package com.talrolin.rgs.gle.request.processor.xt;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.util.xml.JXPathUtil;
import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;

import java.util.Map;

import org.w3c.dom.Node;

/**
 * Prepares the game request for buying a lottery ticket outside the game screen.
 */
public class SkbLTPrepareBuyTicketOutOfGameScreenPlayRequestProcessor extends AbstractProcessor {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes, Map<String, Object> session, Map<String, Object> result, Object lock, String content) {
        GameParams game = (GameParams) result.get("GameParams");
        // Each of the three checks throws the same module and code, 1034, and they differ only in
        // message.
        if (game == null) {
            throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1034, 
                "The system cannot initialize the game because game's parameters cannot be retrieved.");
        }

        PlayerParams player = (PlayerParams) result.get("PlayerParams");
        if (player == null) {
            throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1034, 
                "The system cannot initialize the game because unable to retrieve player information.");
        }

        NSParams nsParams = (NSParams) result.get("NSParams");
        if (nsParams == null) {
            throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1034, 
                "The system cannot initialize the game because Native System info is missing.");
        }

        String transactionId = (String) session.get("RingoTxnId");
        
        String[] lotteryWagerAmountValueArray = parameters.get("amount");
        // Only the presence of at least one amount value is checked; the value itself is not
        // parsed here.
        if (lotteryWagerAmountValueArray == null || lotteryWagerAmountValueArray.length == 0) {

            LogFacade.logError(SkbLTPrepareBuyTicketOutOfGameScreenPlayRequestProcessor.class, "Can not get lottery wager amount from request.");
            
            // Unlike the checks above, this throws with no module, code or message; the reason is
            // in the log only.
            throw new CriticalGLERtException();
        }

        String rgsRequestBody = null;
        // Any exception while parsing, locating the node or serializing becomes the same critical
        // error, and the cause is not attached.
        try {
            Node node = XMLUtil.parse(content);
            // Takes the first TransactionId element anywhere in the content.
            Node txnIdNode = JXPathUtil.getNode(node, "//TransactionId");
            txnIdNode.setTextContent(transactionId);
            rgsRequestBody = XMLUtil.toString(node);
        } catch (Exception e) {
            throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1034, 
                "Error setting transaction id in game client request.");
        }
        
        result.put("LOTTERY_GENERATED_GAME_REQUEST", rgsRequestBody);
        
        result.remove("Result");
    }

}
