/*
 * Pulls the NS, player and game params from the request context, plus the player params kept in
 * the session, and passes all four to one handler that applies the skin-specific custom NS
 * parameter handling.
 */
package com.talrolin.rgs.gle.request.processor;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.handler.CustomNsParamHandler;

import java.util.Map;

/**
 * Applies skin-specific custom NS parameter handling.
 * 
 * @see CustomNsParamHandler
 * 
 */
public class CustomNsParamProcessor extends AbstractProcessor
{

   /**
    * One handler instance per processor, reused for every request this processor serves.
    */
   private CustomNsParamHandler handler = new CustomNsParamHandler();

   @Override
   protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes,
         Map<String, Object> session, Map<String, Object> context, Object lock)
   {

      NSParams nsParams = (NSParams) context.get("NSParams");
      PlayerParams playerParams = (PlayerParams) context.get("PlayerParams");
      GameParams gameParams = (GameParams) context.get("GameParams");
      PlayerParams playerParamsFromSession = (PlayerParams) session.get("PlayerParams");

      handler.perform(nsParams, playerParams, gameParams, playerParamsFromSession);

   }
}
