package com.talrolin.rgs.gle.request.processor.handler;

import com.mitatia.framework.util.exception.ProcessorException;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;

import java.util.Map;

/**
 * Verifies the HTTP session of a close request: it must hold the request's player with the launch token; the
 * player session itself may have ended already (a close still ends the game at the NS and the HTTP session).
 */
public class CloseVerifySessionHandler extends VerifySessionHandler
{
    @Override
    public boolean isHttpSessionInvalid(PlayerParams playerParams, GameParams gameParams, NSParams nsParams,
            Map<String, Object> session, Map<String, Object> context) throws ProcessorException
    {
        return !isSamePlayer((PlayerParams) session.get("PlayerParams"), (NSParams) session.get("NSParams"),
                playerParams, nsParams);
    }
}
