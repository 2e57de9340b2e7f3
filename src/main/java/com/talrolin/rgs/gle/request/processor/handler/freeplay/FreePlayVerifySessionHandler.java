package com.talrolin.rgs.gle.request.processor.handler.freeplay;

import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.handler.VerifySessionHandler;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;

import java.util.Map;

/**
 * Verifies a free-play session: play money has no player session in the database, so the HTTP session's player
 * is the session; the request is joined to it (ids and play balance).
 */
public class FreePlayVerifySessionHandler extends VerifySessionHandler
{
    /**
     * @throws BusinessGLERtException (GE 1007) when the HTTP session holds no free-play player
     */
    @Override
    public void perform(PlayerParams playerParams, GameParams gameParams, NSParams nsParams,
            Map<String, Object> session, Map<String, Object> context)
    {
        PlayerParams sessionPlayer = (PlayerParams) session.get("PlayerParams");
        if (sessionPlayer == null)
        {
            throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1007, "The free-play session is invalid.");
        }
        playerParams.setPlayerId(sessionPlayer.getPlayerId());
        playerParams.setSessionId(sessionPlayer.getSessionId());
        playerParams.setBalance(sessionPlayer.getBalance());
        playerParams.setXtBalances(sessionPlayer.getXTBalances());
        if (session.get("GameParams") == null)
        {
            session.put("GameParams", gameParams);
        }
        session.put("NSParams", nsParams);
    }

    @Override
    public boolean isHttpSessionInvalid(PlayerParams playerParams, GameParams gameParams, NSParams nsParams,
            Map<String, Object> session, Map<String, Object> context)
    {
        return !isSamePlayer((PlayerParams) session.get("PlayerParams"), (NSParams) session.get("NSParams"),
                playerParams, nsParams);
    }
}
