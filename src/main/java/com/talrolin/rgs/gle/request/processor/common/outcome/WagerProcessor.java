/*
 * Derives the wager figures for a play from two outcome XML nodes held in the shared request
 * context. It reads the current outcome under "Result", the prior one under "PreviousOutcome" and
 * the game settings under "GameParams". It pulls the vigorish, payout, pending and settled amounts
 * out with XPath and passes them, with the game's denomination, to a WagerBuilder. The resulting
 * WagerInfo is stored back in the context under "WagerInfo" for later processors in the chain.
 */
package com.talrolin.rgs.gle.request.processor.common.outcome;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.WagerBuilder;
import com.talrolin.rgs.gle.params.WagerInfo;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.util.xml.JXPathUtil;

import java.math.BigDecimal;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;

public class WagerProcessor extends AbstractProcessor {
    protected void process(final Map<String, String> header, final Map<String, String[]> parameters,
            final Map<String, Object> attributes, final Map<String, Object> session,
            final Map<String, Object> context, final Object lock) {
        // Both outcome nodes and GameParams must already be in the context before this processor
        // runs.
        Node outcome = (Node) context.get("Result");
        Node previousOutcome = (Node) context.get("PreviousOutcome");
        GameParams gameParams = (GameParams) context.get("GameParams");
        try {
            BigDecimal vig = JXPathUtil.getBigDecimal(outcome, "//OutcomeDetail/Vigorish/text()");
            BigDecimal payout = JXPathUtil.getBigDecimal(outcome, "//OutcomeDetail/Payout/text()");
            BigDecimal pending = JXPathUtil.getBigDecimal(outcome, "//OutcomeDetail/Pending/text()");
            BigDecimal settled = JXPathUtil.getBigDecimal(outcome, "//OutcomeDetail/Settled/text()");
            // From the previous outcome only vigorish, pending and settled are read; its payout is
            // not used.
            BigDecimal prevVig = JXPathUtil.getBigDecimal(previousOutcome, "//OutcomeDetail/Vigorish/text()");
            BigDecimal prevPending = JXPathUtil.getBigDecimal(previousOutcome, "//OutcomeDetail/Pending/text()");
            BigDecimal prevSettled = JXPathUtil.getBigDecimal(previousOutcome, "//OutcomeDetail/Settled/text()");
            WagerBuilder builder =
                new WagerBuilder()
                    .prevPending(prevPending)
                    .prevSettled(prevSettled)
                    .prevVig(prevVig)
                    .payout(payout)
                    .pending(pending)
                    .settled(settled)
                    .vigorish(vig)
                    .denom(gameParams.getDenomAmount());
            WagerInfo wagerInfo = builder.build();
            context.put("WagerInfo", wagerInfo);
        } catch (XPathExpressionException e) {
            // The checked XPath error is wrapped because process() declares no checked exceptions.
            throw new CriticalGLERtException(e);
        }
    }
}
