package com.talrolin.rgs.gle.request.processor.handler;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.common.session.ns.NSClient;
import com.mitatia.rgs.common.session.ns.NSResponse;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;

import java.util.Map;

/**
 * Passes the player's answer to a reality check (continue or exit, and the message answered) to the operator's
 * network server (NS), for the player of the HTTP session; a free play (FPY) player has no NS session to tell.
 */
public class NotifyHandler
{
    /**
     * @param playerParams the player of the request, with the reality check answer and its message id
     * @param gameParams the game of the request
     * @param nsParams the operator and skin of the HTTP session
     * @param session the HTTP session
     * @param result the request's context
     * @throws CriticalGLERtException (NS 1611) when the NS refuses the notification
     * @throws ProcessorException when the NS cannot be asked
     */
    public void perform(PlayerParams playerParams, GameParams gameParams, NSParams nsParams,
            Map<String, Object> session, Map<String, Object> result) throws RGSManagerException, ProcessorException
    {
        PlayerParams player = (PlayerParams) session.get("PlayerParams");
        if ("FPY".equals(player.getCurrencyCode()))
        {
            return;
        }
        Map<String, String> parameters = NSClient.parameters(player, nsParams, (GameParams) session.get("GameParams"));
        parameters.put("cmdname", playerParams.getRealityCheck().toString());
        parameters.put("messageid", playerParams.getMessageId());
        NSResponse answer = NSClient.getInstance().call(nsParams.getNSCode(), NSClient.NOTIFY, parameters);
        if (!answer.isSuccess())
        {
            LogFacade.logError(NotifyHandler.class, "NS refused the reality check of %s: %s %s", player.getUniqueId(),
                    answer.getErrorCode(), answer.getErrorMessage());
            throw new CriticalGLERtException(ExceptionModuleEnum.NS, 1611,
                    "Fail to invoke NS for reality check: " + answer.getErrorMessage());
        }
    }
}
