package com.talrolin.rgs.gle.request.processor.handler.mxt;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.util.game.GameUtil;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.handler.AuthenticationHandler;
import com.talrolin.rgs.gle.request.processor.handler.freeplay.FreePlayAuthenticationHandler;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;

import java.util.Map;

/**
 * Checks an authentication left pending (authStatus AUTH_PENDING) of the player of the HTTP session: the player is
 * authenticated again, at the operator's network server (NS) for a cash player, as a free play player for play
 * money. When the authentication succeeds the player session is opened and authStatus becomes its status; when it
 * is refused the pending authentication is dropped (authStatus, authId and partitionDate cleared), so that the
 * caller answers that the player's session is invalid.
 */
public class MXTCheckAuthHandler
{
    private final AuthenticationHandler cashHandler = new AuthenticationHandler();

    private final AuthenticationHandler freePlayHandler = new FreePlayAuthenticationHandler();

    /**
     * @param playerParams the player of the pending authentication
     * @param gameParams the game of the pending authentication
     * @param nsParams the operator and skin of the pending authentication
     * @param session the HTTP session
     * @param context the request's context
     * @throws ProcessorException when the NS cannot be asked
     * @throws RGSManagerException when the game manager fails
     */
    public void perform(PlayerParams playerParams, GameParams gameParams, NSParams nsParams,
            Map<String, Object> session, Map<String, Object> context) throws ProcessorException, RGSManagerException
    {
        AuthenticationHandler handler = GameUtil.isCashGame(playerParams.getCurrencyCode()) ? cashHandler : freePlayHandler;
        try
        {
            handler.perform(playerParams, gameParams, nsParams, session, context);
            LogFacade.logDebug(MXTCheckAuthHandler.class, "Pending authentication of %s done: %s",
                    playerParams.getUniqueId(), session.get("authStatus"));
        }
        catch (BusinessGLERtException e)
        {
            LogFacade.logBusinessError(MXTCheckAuthHandler.class, "Pending authentication of %s refused: %s",
                    playerParams.getUniqueId(), e.getMessage());
            session.put("authId", null);
            session.put("partitionDate", null);
            session.put("authStatus", null);
        }
    }
}
