package com.talrolin.rgs.gle.request.processor.common;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.handler.VerifySessionHandler;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.gle.util.exception.SystemGLERtException;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.util.manager.RGSManagerException;

import java.util.Map;

/**
 * Define processor to update the information regarding Network service provider, game, and player
 * at application server for each request.
 */
public class VerifySessionProcessor extends AbstractProcessor{

    protected VerifySessionHandler handler = new VerifySessionHandler();
    
    /**
     * {@inheritDoc}
     */
    protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes, Map<String, Object> session, Map<String, Object> context, Object lock){
        // Retrieve request data from context.
        PlayerParams playerParams = (PlayerParams)context.get("PlayerParams");
        NSParams nsParams = (NSParams)context.get("NSParams");
        GameParams gameParams = (GameParams)context.get("GameParams");
        
        // Let the handler verify and update the session data.
        try{
            // The handler gets the session and the context so it can update them in place. The
            // argument order is game before NS.
            handler.perform(playerParams, gameParams, nsParams, session, context);
        }catch(ProcessorException e){
            // ProcessorException becomes a critical error and RGSManagerException a system error.
            // Other runtime exceptions propagate unchanged.
            throw new CriticalGLERtException(e);
        }catch(RGSManagerException e){
            throw new SystemGLERtException(e);
        }        
    }
    
}
