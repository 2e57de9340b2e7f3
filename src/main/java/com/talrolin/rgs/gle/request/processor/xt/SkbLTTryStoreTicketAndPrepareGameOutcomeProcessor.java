/*
 * Works only in try mode. When no try ticket is recorded yet for the session key and the flag
 * LOTTERY_SHOULD_MARK_TRY_TICKET_EXISTING_IN_SESSION is TRUE, it marks a ticket as existing and
 * rewrites the current "Result" into an unrevealed outcome. It relies on the flag that
 * SkbLTTryRevealTicketProcessor sets: a null or FALSE flag means nothing is marked or rewritten.
 * The session key is built from the same six values that the reveal step uses, so both steps
 * address the same ticket.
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
 * In try mode, marks a new try ticket in the session and turns the outcome into an unrevealed one.
 */
public class SkbLTTryStoreTicketAndPrepareGameOutcomeProcessor extends AbstractProcessor {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes, Map<String, Object> session, Map<String, Object> context, Object lock) {
        GameParams game = (GameParams) context.get("GameParams");
        NSParams nsParams = (NSParams) context.get("NSParams");
        PlayerParams player = (PlayerParams) context.get("PlayerParams");
        if (!GameUtil.isTryModePlay(nsParams.getSkinCode())) {
            return;
        }

        boolean tryTicketExistingInSession = GameUtil.isLotteryTryTicketExistingInSession(session, game.getSoftwareId().toString(), nsParams.getNSCode(), nsParams.getSkinCode(),
                player.getChannel(), game.getPresentationType(), player.getUniqueId());
        // A ticket already recorded leaves the session and "Result" untouched.
        if (tryTicketExistingInSession) {
            return;
        }

        // A null flag is checked first so that unboxing cannot fail; FALSE, which the reveal step
        // sets after revealing, also ends here.
        if (context.get("LOTTERY_SHOULD_MARK_TRY_TICKET_EXISTING_IN_SESSION") != null && (Boolean) context.get("LOTTERY_SHOULD_MARK_TRY_TICKET_EXISTING_IN_SESSION")) {
            GameUtil.markLotteryTryTicketExitingInSession(session, game.getSoftwareId().toString(), nsParams.getNSCode(), nsParams.getSkinCode(), player.getChannel(),
                    game.getPresentationType(), player.getUniqueId());
        } else {
            return;
        }        
        
        // Reached only after the session mark, so the outcome is never rewritten without a
        // recorded ticket.
        modifyGameOutcome(context);
    }

    /**
     * Rewrites OutcomeDetail in place: GameStatus becomes InProgress, NextStage Reveal, Stage
     * Scenario and Payout 0, and the Settled and Pending values are swapped. All six elements are
     * looked up and removed before the new ones are appended.
     */
    private void modifyGameOutcome(Map<String, Object> context) {
        Node currentGameOutcome = (Node) context.get("Result");

        try {
            Element gameOutcomeDetailsNode = (Element) JXPathUtil.getNode(currentGameOutcome, "//OutcomeDetail");

            Element gameStatusElement = (Element) JXPathUtil.getNode(currentGameOutcome, "//OutcomeDetail/GameStatus");
            Element nextStageElement = (Element) JXPathUtil.getNode(currentGameOutcome, "//OutcomeDetail/NextStage");
            Element stageElement = (Element) JXPathUtil.getNode(currentGameOutcome, "//OutcomeDetail/Stage");
            Element settledElement = (Element) JXPathUtil.getNode(currentGameOutcome, "//OutcomeDetail/Settled");
            Element pendingElement = (Element) JXPathUtil.getNode(currentGameOutcome, "//OutcomeDetail/Pending");
            Element payoutElement = (Element) JXPathUtil.getNode(currentGameOutcome, "//OutcomeDetail/Payout");
            // Read before removal so the values can be re-added crosswise; for example, Settled 5
            // and Pending 0 become Settled 0 and Pending 5.
            String settledVlu = XMLUtil.getString(gameOutcomeDetailsNode, "Settled");
            String pendingVlu = XMLUtil.getString(gameOutcomeDetailsNode, "Pending");

            gameOutcomeDetailsNode.removeChild(gameStatusElement);
            gameOutcomeDetailsNode.removeChild(nextStageElement);
            gameOutcomeDetailsNode.removeChild(stageElement);
            gameOutcomeDetailsNode.removeChild(settledElement);
            gameOutcomeDetailsNode.removeChild(pendingElement);
            gameOutcomeDetailsNode.removeChild(payoutElement);

            // New elements are appended in the order GameStatus, NextStage, Stage, Settled,
            // Pending, Payout, after any other children of OutcomeDetail.
            XMLUtil.createTextElement(gameOutcomeDetailsNode, "GameStatus", "InProgress");
            XMLUtil.createTextElement(gameOutcomeDetailsNode, "NextStage", "Reveal");
            XMLUtil.createTextElement(gameOutcomeDetailsNode, "Stage", "Scenario");

            XMLUtil.createTextElement(gameOutcomeDetailsNode, "Settled", pendingVlu);
            XMLUtil.createTextElement(gameOutcomeDetailsNode, "Pending", settledVlu);
            XMLUtil.createTextElement(gameOutcomeDetailsNode, "Payout", "0");

        } catch (XPathExpressionException e) {
            LogFacade.logError(SkbLTTryRevealTicketProcessor.class, "Can not modify current game outcome for try mode reveal ticket.", e);
            
            // Unlike the reveal step, the cause is wrapped in the thrown exception.
            throw new CriticalGLERtException(e);
        }
    }

}
