package com.talrolin.rgs.gle.request.processor.handler;

import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.common.session.ns.NSClient;
import com.mitatia.rgs.common.session.ns.NSResponse;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.handler.freeplay.FreePlayCloseHandler;

import java.util.Map;

/**
 * Closes a cash game: the operator's network server (NS) ends its side of the player's game session (with the
 * session's secure token and NS session), then the game is closed as a free play one.
 */
public class CloseHandler extends FreePlayCloseHandler
{
    @Override
    public void perform(PlayerParams player, GameParams gameParams, NSParams nsParams, Map<String, Object> session)
            throws RGSManagerException
    {
        if (player == null)
        {
            return;
        }
        NSParams sessionNs = (NSParams) session.get("NSParams");
        NSParams ns = sessionNs != null ? sessionNs : nsParams;
        Map<String, String> parameters = NSClient.parameters(player, ns, gameParams);
        parameters.put("appsessionid", player.getXtToken());
        try
        {
            NSResponse answer = NSClient.getInstance().call(ns.getNSCode(), NSClient.CLOSE, parameters);
            AuthenticationHandler.checkAnswer(answer, player, ns);
            player.setXtBalances(answer.getBalances());
            player.setBalance(AuthenticationHandler.total(answer.getBalances()));
        }
        catch (ProcessorException e)
        {
            throw new RGSManagerException(e);
        }
        super.perform(player, gameParams, ns, session);
    }
}
