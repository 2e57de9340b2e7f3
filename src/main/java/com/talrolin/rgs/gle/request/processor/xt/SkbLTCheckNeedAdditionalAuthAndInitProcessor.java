/*
 * Reads the first "lotteryBuyType" request parameter. STANDARD, in any letter case, sets
 * SKIP_CHAIN in the context. Anything else, including a missing or empty parameter, stores PORTAL
 * under "lotteryBuyType".
 */
package com.talrolin.rgs.gle.request.processor.xt;

import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.mitatia.rgs.util.game.attributes.LotteryBuyType;

import java.util.Map;

/**
 * Skips the chain for STANDARD buy type, otherwise sets lotteryBuyType to PORTAL.
 */
public class SkbLTCheckNeedAdditionalAuthAndInitProcessor extends AbstractProcessor {

    @Override
    protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes, Map<String, Object> session, Map<String, Object> context, Object lock) {

        String[] lotteryBuyType = parameters.get("lotteryBuyType");
        
        // Only the first value counts: lotteryBuyType=standard&lotteryBuyType=portal still skips
        // the chain.
        if (lotteryBuyType != null && lotteryBuyType.length > 0 && LotteryBuyType.STANDARD.name().equalsIgnoreCase(lotteryBuyType[0])) {
            context.put("SKIP_CHAIN", Boolean.TRUE);
        } else {
            context.put("lotteryBuyType", LotteryBuyType.PORTAL.name());
        }
    }

}
