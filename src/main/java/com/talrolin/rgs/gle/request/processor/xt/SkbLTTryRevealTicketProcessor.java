/*
 * Works only in try mode, which is decided from the skin code. When a try ticket is already
 * recorded in the session for the key built from software id, NS code, skin code, channel,
 * presentation type and player id, it answers with the previous outcome, with GameStatus reset to
 * Start. It sets SKIP_CHAIN and marks the ticket revealed. The flag
 * LOTTERY_SHOULD_MARK_TRY_TICKET_EXISTING_IN_SESSION is set to FALSE after a reveal and to TRUE
 * when no ticket exists; SkbLTTryStoreTicketAndPrepareGameOutcomeProcessor reads it. Outside try
 * mode the flag is not touched.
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
import com.mitatia.rgs.util.game.GameUtil;

import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * In try mode, reveals the try ticket already stored in the session.
 */
public class SkbLTTryRevealTicketProcessor extends AbstractProcessor {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes, Map<String, Object> session, Map<String, Object> context, Object lock) {
        // NSParams is needed even outside try mode because its skin code is read first; GameParams
        // and PlayerParams are used only in try mode.
        GameParams game = (GameParams) context.get("GameParams");
        NSParams nsParams = (NSParams) context.get("NSParams");
        PlayerParams player = (PlayerParams) context.get("PlayerParams");
        if (!GameUtil.isTryModePlay(nsParams.getSkinCode())) {
            return;
        }

        boolean tryTicketExistingInSession = GameUtil.isLotteryTryTicketExistingInSession(session, game.getSoftwareId().toString(), nsParams.getNSCode(), nsParams.getSkinCode(),
                player.getChannel(), game.getPresentationType(), player.getUniqueId());
        if (tryTicketExistingInSession) {
            
            Node previouseGameOutcome = (Node) context.get("PreviousOutcome");
            try {
                Element gameOutcomeDetailsNode = (Element) JXPathUtil.getNode(previouseGameOutcome, "//OutcomeDetail");

                Element gameStatusElement = (Element) JXPathUtil.getNode(previouseGameOutcome, "//OutcomeDetail/GameStatus");
                // Removing and re-creating GameStatus moves it to the end of OutcomeDetail instead
                // of keeping its original place.
                gameOutcomeDetailsNode.removeChild(gameStatusElement);
                
                XMLUtil.createTextElement(gameOutcomeDetailsNode, "GameStatus", "Start");

            } catch (XPathExpressionException e) {
                LogFacade.logError(SkbLTTryRevealTicketProcessor.class, "Can not modify previouse game outcome for try mode reveal ticket.", e);
                
                throw new CriticalGLERtException();
            }            

            // The PreviousOutcome node is changed in place, so "PreviousOutcome" and "Result" now
            // refer to the same node.
            context.put("Result", previouseGameOutcome);
            context.put("SKIP_CHAIN", Boolean.TRUE);
            GameUtil.markLotteryTryTicketRevealedInSession(session, game.getSoftwareId().toString(), nsParams.getNSCode(), nsParams.getSkinCode(), player.getChannel(),
                    game.getPresentationType(), player.getUniqueId());
            context.put("LOTTERY_SHOULD_MARK_TRY_TICKET_EXISTING_IN_SESSION", Boolean.FALSE);
        } else {
            context.put("LOTTERY_SHOULD_MARK_TRY_TICKET_EXISTING_IN_SESSION", Boolean.TRUE);
        }
    }

}
