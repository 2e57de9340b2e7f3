/*
 * Finishes a pass-through call for a free play skin by reshaping the result that an earlier step
 * left under "Result" in the context attributes, then rendering it back into that same key. The
 * operation name comes from the customer parameters, and a missing or empty name fails the
 * request. For getAvailableBalance the result must be a Cashier, or absent, which gives a zero
 * balance; the skin's free play credit amount is then set as the free play balance. For fundOut in
 * the FPY currency, the session player's balance is raised by the request amount and returned as a
 * Buyin.
 */
package com.talrolin.rgs.gle.request.processor.freeplay;

import com.talrolin.rgs.gle.common.xml.buyin.Buyin;
import com.talrolin.rgs.gle.common.xml.cashier.Cashier;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.GLERtException;
import com.talrolin.util.xml.binding.QuickRender;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.value.SkinValue;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class FreePlayCustomerPassThroughProcessor extends AbstractProcessor {

    @Override
    protected void process(final Map<String, String> header, final Map<String, String[]> parameters,
            final Map<String, Object> requestAttributes, final Map<String, Object> sessionAttributes,
            final Map<String, Object> contextAttributes, final Object requestData) {

        final NSParams nsParams = (NSParams) contextAttributes.get("NSParams");
        final PlayerParams playerParams = (PlayerParams) sessionAttributes.get("PlayerParams");

        // get operation name
        final String skinCode = nsParams.getSkinCode();
        // Example: for skin code ABC the name is read from the customer parameter
        // ABC_operationName.
        final String operationName = getParameter(skinCode + "_operationName", nsParams.getCustomerParameters());
        Object object = contextAttributes.get("Result");

        if (StringUtils.isEmpty(operationName)) {
            throw new GLERtException("Passthrough operation missing");
        }

        // customer operation
        if (operationName.equalsIgnoreCase("getAvailableBalance")) {
            Cashier cashier = null;
            if (object != null) {
                if (object instanceof Cashier) {
                    cashier = (Cashier) object;
                } else {
                    throw new GLERtException(FreePlayCustomerPassThroughProcessor.class
                            + "Passthrough operation getAvailableBalance should return result as cashier");
                }
            } else {
                // With no earlier result, an empty Cashier with zero available balance is used.
                cashier = new Cashier();
                cashier.setAvailableBalance(BigDecimal.ZERO);
            }

            SkinValue skin;
            try {
                skin = DataManager.gInstance.getSkin(nsParams.getSkinCode());
            } catch (final GameException ex) {
                throw new GLERtException(ex);
            }

            cashier.setAvailableFreePlayBalance(BigDecimal.valueOf(skin.mFreePlayCreditAmount));
            object = cashier;
        } else if (operationName.equalsIgnoreCase("fundOut")
                && playerParams.getCurrencyCode().equals("FPY")) {
            final String amt = nsParams.getParameterValue(skinCode + "_amount");
            // A missing or empty amount counts as zero and leaves the balance unchanged; a
            // non-numeric amount makes the BigDecimal constructor throw NumberFormatException.
            final BigDecimal buyInAmount = new BigDecimal(StringUtils.isNotEmpty(amt) ? amt : "0");
            playerParams.setBalance(playerParams.getBalance().add(buyInAmount));

            final Buyin buyin = new Buyin();
            // Only the returned copy is rounded, so the session balance keeps full scale. Example:
            // 10.005 is reported as 10.01 under HALF_UP.
            buyin.setBalance(playerParams.getBalance().setScale(2, RoundingMode.HALF_UP));
            object = buyin;
        }

        // Other operations, and fundOut in any other currency, render the incoming result as it
        // came.
        contextAttributes.put("Result", QuickRender.render(object));
    }
}
