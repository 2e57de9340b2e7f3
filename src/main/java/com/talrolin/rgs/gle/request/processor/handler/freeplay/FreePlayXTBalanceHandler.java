package com.talrolin.rgs.gle.request.processor.handler.freeplay;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.ProcessorException;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gives a free play player of an XT integration its balances as the XT clients read them: play money is kept by
 * the GLE, not by the operator's network server, so the player's only XT balance is its play money balance, named
 * by the free play currency.
 */
public class FreePlayXTBalanceHandler
{
    /**
     * @param player the player of the HTTP session
     * @param nsParams the operator and skin of the HTTP session
     * @throws ProcessorException when the HTTP session holds no free play player
     */
    public void perform(PlayerParams player, NSParams nsParams) throws ProcessorException
    {
        if (player == null || player.getBalance() == null)
        {
            throw new ProcessorException("No free play player in the session of skin "
                    + (nsParams == null ? null : nsParams.getSkinCode()));
        }
        Map<String, BigDecimal> balances = new LinkedHashMap<String, BigDecimal>();
        balances.put(player.getCurrencyCode(), player.getBalance());
        player.setXtBalances(balances);
        LogFacade.logTrace(FreePlayXTBalanceHandler.class, "Free play balance of session %s: %s", player.getSessionId(),
                player.getBalance());
    }
}
