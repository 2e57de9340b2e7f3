/*
 * Runs its parent's filtered-outcome processing, then adjusts the stored outcome for a promotional
 * free spin. The bet per pattern is replaced by the free-spin bet increment counted in
 * denominations. A PromotionalFreeSpin element records the spin count and, when known, the
 * cumulative win. Any failure in these additions is rethrown as CriticalGLERtException.
 */
package com.talrolin.rgs.gle.request.processor.common.outcome;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.util.xml.JXPathUtil;
import com.talrolin.util.xml.XMLUtil;

import java.math.BigDecimal;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FreespinFilterOutcomeProcessor extends FilteredOutcomeProcessor {
    @Override
    protected void process(Map<String, String> header,
            Map<String, String[]> parameters, Map<String, Object> attributes,
            Map<String, Object> session, Map<String, Object> result, Object lock) {
        // The parent must run first so that "Result" already holds the filtered outcome that the
        // edits below modify in place.
        super.process(header, parameters, attributes, session, result, lock);

        try {
            Node outcome = (Node) result.get("Result");
            // GameParams is read from the session here, whereas the parent reads it from the
            // result map.
            GameParams gameParams = (GameParams) session.get("GameParams");

            Node nBet = JXPathUtil.getNode(outcome, "//PatternSliderInput/BetPerPattern");

            if(null != nBet) {
                // The increment is divided by the denomination and the fraction is truncated. For
                // example, 1.00 / 0.25 gives "4", and 0.50 / 0.20 = 2.5 gives "2". A
                // non-terminating quotient such as 1 / 3 makes BigDecimal.divide throw
                // ArithmeticException, which is rethrown below.
                BigDecimal betIncrement = gameParams.getFreespinBetIncrement().divide(gameParams.getDenomAmount());
                nBet.setTextContent(betIncrement.toBigInteger().toString());
            }

            //add promotional free spin info into root node 
            Element pfsEle = XMLUtil.createElement(XMLUtil.getElement(outcome), "PromotionalFreeSpin");
            pfsEle.setAttribute("count", String.valueOf(gameParams.getFreespinNum()));
            // The cumulativeWin attribute is omitted when no total win is set, while count is
            // always written.
            if(null != gameParams.getFreespinTotalWin()) {
                pfsEle.setAttribute("cumulativeWin", gameParams.getFreespinTotalWin().toString());
            }
        } catch (Exception e) {
            throw new CriticalGLERtException(e);
        }
    }
}
