/*
 * Checks whether the game may be played for the player, game and NS parameters held in the request
 * context by passing them to SystemDisabledHandler.perform. The processor adds no data of its own;
 * it only maps the handler's checked failures to runtime ones, ProcessorException to
 * CriticalGLERtException and RGSManagerException to SystemGLERtException.
 */
package com.talrolin.rgs.gle.request.processor.common;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.handler.SystemDisabledHandler;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.gle.util.exception.SystemGLERtException;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.util.manager.RGSManagerException;

import java.util.Map;

/**
 * Define processor to check if the game is disabled for the given player, game and Network
 * service provider parameters.
 */
public class SystemDisabledProcessor extends AbstractProcessor{
    
    /**
     * One handler instance is created per processor instance and reused for every call to process.
     */
    private SystemDisabledHandler handler = new SystemDisabledHandler();

    protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes, Map<String, Object> session, Map<String, Object> context, Object lock) {
        PlayerParams playerParams = (PlayerParams)context.get("PlayerParams");
        NSParams nsParams = (NSParams)context.get("NSParams");
        GameParams gameParams = (GameParams)context.get("GameParams");
        try{
            handler.perform(playerParams, gameParams, nsParams);
        }catch(ProcessorException e){
            throw new CriticalGLERtException(e);
        }catch(RGSManagerException e){
            throw new SystemGLERtException(e);
        }       
    }
    
    
}
