package com.talrolin.rgs.gle.request.processor.handler;

import com.mitatia.framework.util.exception.NumberedException;
import com.mitatia.rgs.common.session.ns.NSResponse;
import com.mitatia.rgs.util.manager.CustomerParamData;
import com.talrolin.rgs.gle.common.xml.cashier.Cashier;
import com.talrolin.util.xml.binding.QuickRender;

import java.math.BigDecimal;

/**
 * The answers of the pass-through operations of an operator integrated through the network server (NS), made from
 * the NS's answer that NSPassThroughProcess left: {@value NSPassThroughProcess#GET_AVAILABLE_BALANCE} answers the
 * Cashier with the player's available balance (the sum of the NS balances; no free play balance).
 */
public class NSPassThroughHandler extends AbstractPassThroughHandler
{
    @Override
    public Object operationOutcome(String operationName, CustomerParamData params) throws NumberedException
    {
        NSResponse answer = (NSResponse) params.getOutputParams().get(NSPassThroughProcess.NS_RESPONSE);
        if (answer == null || !NSPassThroughProcess.GET_AVAILABLE_BALANCE.equalsIgnoreCase(operationName))
        {
            throw new NumberedException("No answer of the pass-through operation " + operationName);
        }
        BigDecimal available = BigDecimal.ZERO;
        for (BigDecimal balance : answer.getBalances().values())
        {
            available = available.add(balance);
        }
        Cashier cashier = new Cashier();
        cashier.setAvailableBalance(available);
        cashier.setAvailableFreePlayBalance(BigDecimal.ZERO);
        return QuickRender.render(cashier);
    }
}
