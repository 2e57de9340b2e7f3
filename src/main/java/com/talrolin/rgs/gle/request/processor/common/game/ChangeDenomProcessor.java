/*
 * Applies a denomination change. The GameParams already in output replace the session's copy, and
 * the game is then re-initialised through InitStateProcessor.initializeGame with the session's
 * player and NS params. Any exception, including a failed cast, is wrapped as
 * CriticalGLERtException.
 */
package com.talrolin.rgs.gle.request.processor.common.game;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;

import java.util.Map;

public class ChangeDenomProcessor extends AbstractProcessor
{
    public ChangeDenomProcessor()
    {
    }

    protected void process(Map<String, String> requestObj, Map<String, String[]> parameters, Map<String, Object> attributes,
            Map<String, Object> session, Map<String, Object> output, Object synchronizeLock)
    {
        try
        {
            GameParams params = (GameParams)output.get("GameParams");
            // The session copy is replaced first, so later requests in this session see the new
            // params.
            session.put("GameParams", params);
            NSParams nsParams = (NSParams)session.get("NSParams");
            PlayerParams player = (PlayerParams)session.get("PlayerParams");
            InitStateProcessor.initializeGame(session, output, params, player, nsParams);
        } catch (Exception e)
        {
            throw new CriticalGLERtException(e);
        }
    }
}
