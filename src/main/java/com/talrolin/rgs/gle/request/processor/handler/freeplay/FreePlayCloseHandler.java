package com.talrolin.rgs.gle.request.processor.handler.freeplay;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;

import java.util.Map;

/**
 * Closes a free play game: play money is settled with no one, so the close only ends the player's game (the
 * caller clears the HTTP session).
 */
public class FreePlayCloseHandler
{
    /**
     * @param player the player of the HTTP session, null when there is none
     * @param gameParams the game of the request
     * @param nsParams the operator and skin of the request
     * @param session the HTTP session
     * @throws RGSManagerException when the close fails
     */
    public void perform(PlayerParams player, GameParams gameParams, NSParams nsParams, Map<String, Object> session)
            throws RGSManagerException
    {
        if (player != null)
        {
            player.setGameInProgress(false);
            LogFacade.logDebug(getClass(), "Game closed [skinCode: %s uniqueId: %s sessionId: %s]",
                    nsParams == null ? null : nsParams.getSkinCode(), player.getUniqueId(), player.getSessionId());
        }
    }
}
