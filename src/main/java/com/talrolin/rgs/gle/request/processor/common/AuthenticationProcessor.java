/*
 * Delegates the whole authentication step to a handler that receives the session and context maps,
 * and translates the handler's checked failures into the project's runtime exceptions.
 */
package com.talrolin.rgs.gle.request.processor.common;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.handler.AuthenticationHandler;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.gle.util.exception.SystemGLERtException;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.util.manager.RGSManagerException;

import java.util.Map;

/**
 * Session-based authentication flow processor. Runs the authentication handler on the player, game and NS params
 * while holding the session lock.
 * 
 * 
 */
public class AuthenticationProcessor extends AbstractProcessor
{
   /**
    * Protected, so subclasses can read or replace the handler that process uses.
    */
   protected AuthenticationHandler handler = new AuthenticationHandler();

   @Override
   protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes,
         Map<String, Object> session, Map<String, Object> context, Object lock)
   {

      try
      {
         // Reading the params and running the handler happen under the shared lock, so requests
         // using the same lock object cannot interleave their session updates.
         synchronized (lock)
         {
            PlayerParams playerParams = (PlayerParams) context.get("PlayerParams");
            NSParams nsParams = (NSParams) context.get("NSParams");
            GameParams gameParams = (GameParams) context.get("GameParams");

            handler.perform(playerParams, gameParams, nsParams, session, context);
         }
      }
      catch (ProcessorException e)
      {
         // Processor failures become critical errors while manager failures become system errors,
         // keeping the two kinds distinguishable upstream.
         throw new CriticalGLERtException(e);
      }
      catch (RGSManagerException e)
      {
         throw new SystemGLERtException(e);
      }
   }
}
