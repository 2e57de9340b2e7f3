package com.talrolin.rgs.gle.request.processor.handler.xt;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.common.session.ns.NSClient;
import com.mitatia.rgs.common.session.ns.NSResponse;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.handler.AuthenticationHandler;

import java.util.Map;

/**
 * Refreshes the balances of the player of the HTTP session from the operator's network server (NS), with the
 * session's secure token: the XT balances and their total are kept in the session's PlayerParams. Nothing is
 * asked when the HTTP session holds no player, or a free play (FPY) player, whose play money the session keeps.
 */
public class XtNSPlayerBalanceHandler extends AuthenticationHandler
{
    @Override
    public void perform(PlayerParams playerParams, GameParams gameParams, NSParams nsParams,
            Map<String, Object> session, Map<String, Object> context) throws ProcessorException, RGSManagerException
    {
        PlayerParams player = (PlayerParams) session.get("PlayerParams");
        NSParams sessionNs = (NSParams) session.get("NSParams");
        if (player == null || sessionNs == null || "FPY".equals(player.getCurrencyCode()))
        {
            return;
        }
        NSResponse answer = NSClient.getInstance().call(sessionNs.getNSCode(), NSClient.BALANCE,
                NSClient.parameters(player, sessionNs, (GameParams) session.get("GameParams")));
        checkAnswer(answer, player, sessionNs);
        player.setXtBalances(answer.getBalances());
        player.setBalance(total(answer.getBalances()));
        if (playerParams != null)
        {
            playerParams.setBalance(player.getBalance());
        }
        LogFacade.logTrace(XtNSPlayerBalanceHandler.class, "NS balance of %s: %s", player.getUniqueId(),
                player.getBalance());
    }
}
