/*
 * Runs a game outcome DOM node from the result map through a game filter and stores it back under
 * "Result". process reads GameParams, NSParams, PlayerParams and the outcome from the result map,
 * then asks GameFilterFactory for a filter that matches the game and NS parameters. It replaces
 * the outcome with the filtered node. For a try-mode launch whose lottery try ticket is already in
 * the session, it rebuilds the OutcomeDetail children into an in-progress Reveal state and returns
 * early. Otherwise mergePlayerInput combines the outcome with the ClientInput node.
 * FreespinFilterOutcomeProcessor calls this process first and then edits the stored result.
 */
package com.talrolin.rgs.gle.request.processor.common.outcome;

import com.talrolin.rgs.gle.filtering.GameFilterFactory;
import com.talrolin.rgs.gle.filtering.IGameFilter;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.xt.SkbLTTryRevealTicketProcessor;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.util.xml.JXPathUtil;
import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.rgs.util.game.GameUtil;

import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FilteredOutcomeProcessor extends AbstractProcessor {
    /**
     * Merge the original client input to the outcome node.
     *
     * @param input Original client input
     * @param outcome Outcome that need be merged with the input node.
     * @throws CriticalGLERtException If the input or the outcome is null.
     */
    private void mergePlayerInput(Node input, Node outcome)
    {
        // Validate.
        if (null == input || null == outcome)
        {
            // This check runs before XMLUtil.getElement, so neither node reaches the conversion as
            // null; a missing ClientInput on the normal path ends here with code 1035.
            throw new CriticalGLERtException(ExceptionModuleEnum.GE,
                    1035,
                    "The game is no responding because game input and/or outcome is null.");
        }

        // Declaration.
        Element inputElem = XMLUtil.getElement(input);
        Element outcomeElem = XMLUtil.getElement(outcome);

        // The outcome element is passed first and the input element second. Whatever copyChildren
        // changes, process stores the outcome node afterwards, not the input node.
        XMLUtil.copyChildren(outcomeElem, inputElem);
    }

    /**
     * Filter the outcome and put it into the result.
     * @param session from where to get the data
     * @param parameters from where to get the data
     * @param result where to put the result
     * @throws CriticalGLERtException
     */
    @SuppressWarnings("unchecked")
    protected void process(
            Map<String, String> header,
            Map<String, String[]> parameters,
            Map<String, Object> attributes,
            Map<String, Object> session,
            Map<String, Object> result,
            Object lock
            )
    {
        // Declaration
        GameParams params = (GameParams) result.get("GameParams");
        NSParams nsParams = (NSParams) result.get("NSParams");
        PlayerParams player = (PlayerParams) result.get("PlayerParams");

        // Only GameParams is validated here; a missing GameParams and a missing outcome both
        // report code 1034.
        if (null == params)
        {
            throw new CriticalGLERtException(ExceptionModuleEnum.GE,
                    1034,
                    "The system cannot initialize the game because game's parameters cannot be retrieved.");
        }

        Node outcome = (Node) result.get("Result");


        if (null == outcome)
        {
            throw new CriticalGLERtException(ExceptionModuleEnum.GE,
                    1034,
                    "The system cannot initialize the game because outcome is null.");
        }

        // The filter is chosen from both the game and the NS parameters. A null return means no
        // filter matches that combination, and the error message carries the softwareId to
        // identify the game.
        IGameFilter filter = GameFilterFactory.getInstance().getGameFilter(params, nsParams);

        if (null == filter)
        {
            throw new CriticalGLERtException(ExceptionModuleEnum.GE,
                    1035,
                    "The game is no responding because the specified filter not found."
                            + "[softwareId:" + params.getSoftwareId() + "]");
        }

        // The filtered node replaces the local reference, so every later edit and the stored
        // "Result" use the filtered node, not the one read from the map.
        outcome = filter.filterOutcome(outcome);
        // Both conditions must hold: the skin code marks try-mode play, and a lottery try ticket
        // is in the session under the software id, NS code, skin code, channel, presentation type
        // and player unique id. The session lookup runs only when the first condition is true.
        if (GameUtil.isTryModePlay(nsParams.getSkinCode()) && GameUtil.isLotteryTryTicketExistingInSession(session, params.getSoftwareId().toString(), nsParams.getNSCode(), nsParams.getSkinCode(), player.getChannel(), params.getPresentationType(), player.getUniqueId()))
        {
            try
            {
                // The "//" path returns the first OutcomeDetail anywhere in the outcome document,
                // and the six children below are looked up directly under it.
                Element outcomeDetailsNode = (Element) JXPathUtil.getNode(outcome, "//OutcomeDetail");
                Element gameStatusEle = (Element) JXPathUtil.getNode(outcome, "//OutcomeDetail/GameStatus");
                Element nextStageEle =  (Element) JXPathUtil.getNode(outcome, "//OutcomeDetail/NextStage");
                Element stageEle =  (Element) JXPathUtil.getNode(outcome, "//OutcomeDetail/Stage");
                Element settledElement =  (Element) JXPathUtil.getNode(outcome, "//OutcomeDetail/Settled");
                Element pendingElement =  (Element) JXPathUtil.getNode(outcome, "//OutcomeDetail/Pending");
                Element payoutElement =  (Element) JXPathUtil.getNode(outcome, "//OutcomeDetail/Payout");                   
                // Settled and Pending are read as text before their elements are removed below,
                // because their values are needed to rebuild the replacements.
                String settledVlu = XMLUtil.getString(outcomeDetailsNode, "Settled");
                String pendingVlu = XMLUtil.getString(outcomeDetailsNode, "Pending");
                // Each old element is removed so that the recreated elements below do not sit next
                // to the originals.
                outcomeDetailsNode.removeChild(gameStatusEle);
                outcomeDetailsNode.removeChild(nextStageEle);
                outcomeDetailsNode.removeChild(stageEle);
                outcomeDetailsNode.removeChild(settledElement);
                outcomeDetailsNode.removeChild(pendingElement);
                outcomeDetailsNode.removeChild(payoutElement);
                       
                // The status fields are recreated with fixed values so the previous outcome shows
                // a ticket waiting for its reveal: InProgress, next stage Reveal, stage Scenario.
                XMLUtil.createTextElement(outcomeDetailsNode, "GameStatus", "InProgress");
                XMLUtil.createTextElement(outcomeDetailsNode, "NextStage", "Reveal");
                XMLUtil.createTextElement(outcomeDetailsNode, "Stage", "Scenario");             
                // The two amounts trade places: Settled receives the old Pending text and Pending
                // the old Settled text. For example, Settled 5 and Pending 0 become Settled 0 and
                // Pending 5.
                XMLUtil.createTextElement(outcomeDetailsNode, "Settled", pendingVlu);    
                XMLUtil.createTextElement(outcomeDetailsNode, "Pending", settledVlu);
                // Payout is reset to 0 regardless of its previous value.
                XMLUtil.createTextElement(outcomeDetailsNode, "Payout", "0");
            }
            catch (XPathExpressionException e)
            {
                // An XPath failure is logged and rethrown as a critical error, so no partly
                // rebuilt outcome is stored.
                LogFacade.logError(SkbLTTryRevealTicketProcessor.class, "Can not modify previouse game outcome for try mode launch into ticket ready status.", new Object[]{e});
                throw new CriticalGLERtException(e);
            }
            // The try-mode branch stores the rebuilt outcome and returns, skipping the client
            // input merge.
            result.put("Result", outcome);
            return;
        }

        // On the normal path a missing "ClientInput" entry makes mergePlayerInput throw code 1035.
        this.mergePlayerInput(
                (Node) result.get("ClientInput"),
                outcome);

        result.put("Result", outcome);
    }

}
