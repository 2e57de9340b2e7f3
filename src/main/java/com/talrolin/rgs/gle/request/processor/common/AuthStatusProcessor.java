/*
 * Turns the authentication status stored in the session into the response placed under the
 * context's Result key. Pending statuses map to fixed status strings. The play-mode-choice status
 * builds a message with buttons from the player protection limit info. Any other status, including
 * none, means success. On success, a handler result carrying a freespin offer replaces the
 * response with a JSON string; otherwise the Authentication object is rendered through
 * QuickRender. The Result key is thus read as the handler's state response and then overwritten
 * with the output.
 */
package com.talrolin.rgs.gle.request.processor.common;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrolin.rgs.gle.common.xml.auth.Authentication;
import com.talrolin.rgs.gle.common.xml.exception.ExceptionCommands;
import com.talrolin.rgs.gle.common.xml.message.Message;
import com.talrolin.rgs.gle.common.xml.message.Messages;
import com.talrolin.rgs.gle.message.MessageTypeEnum;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.builder.MessageBuilder;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.handler.AuthenticationStateResponse;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;
import com.talrolin.rgs.gle.util.message.MessageUtil;
import com.talrolin.util.xml.binding.QuickRender;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.rgs.common.rng.log.LogFacade;
import com.mitatia.rgs.util.manager.RGSResponseStatus;
import com.mitatia.rgs.util.manager.seed.FreespinOffer;
import com.mitatia.rgs.util.manager.seed.PlayerProtectionLimitInfo;
import com.mitatia.rgs.util.manager.seed.PlayerProtectionLimitMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthStatusProcessor extends AbstractProcessor
{
   /**
    * Shared JSON mapper, used only for the freespin offer response.
    */
   private static final ObjectMapper jsonMapper = new ObjectMapper();

   @SuppressWarnings("rawtypes")
   @Override
   protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes,
         Map<String, Object> session, Map<String, Object> result, Object lock)
   {
      Authentication auth = new Authentication();

      // A missing status falls through every pending branch and ends as Success.
      RGSResponseStatus status = (RGSResponseStatus) session.get("authStatus");

      if (status != null && status.equals(RGSResponseStatus.AUTH_PENDING))
      {
         auth.setStatus("Pending");
      }
      else if (status != null && status.equals(RGSResponseStatus.AUTH_PENDING_FV))
      {
         auth.setStatus("Pending_DeviceNumber");
      }
      else if (status != null && status.equals(RGSResponseStatus.AUTH_PENDING_GPS_DN))
      {
         auth.setStatus("Pending_GPS_DeviceNumber");
      }
      else if (status != null && status.equals(RGSResponseStatus.AUTH_PENDING_GPS))
      {
         auth.setStatus("Pending_GPS");
      }
      else if (status == RGSResponseStatus.AUTH_PENDING_PLAY_MODE_CHOICE)
      {
         // In this branch Result must already hold the state response with the play mode choice;
         // if it is absent, the request fails with error 1000.
         AuthenticationStateResponse stateResp = (AuthenticationStateResponse) result.get("Result");
         if (stateResp == null)
         {
            LogFacade.logError(AuthStatusProcessor.class, "Player mode choice is null");
            throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1000,
                  "Player mode choice is null");
         }
         // player protection limit reached: offer the play mode choice
         getResult_PlayModeChoice(result, auth, stateResp);
      }
      else
      {
         auth.setStatus("Success");
         // a pending freespin offer replaces the plain authentication response
         Object res = result.get("Result");
         // A Result that is not a state response, or a state other than the freespin offer, leaves
         // the plain Success rendering.
         if (res != null && res instanceof AuthenticationStateResponse)
         {
            AuthenticationStateResponse stateResp = (AuthenticationStateResponse) res;
            if (stateResp == null)
            {
               LogFacade.logError(AuthStatusProcessor.class, "Freespin multi/single offer is null");
               throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1000,
                     "Freespin multi/single offer is null");
            }

            // Returns early so the JSON string is not overwritten by the rendered Authentication
            // below.
            if (stateResp.getState() == AuthenticationStateResponse.AuthenticationState.FREESPIN_V2_OFFER)
            {
               result.put("Result", getResult_FreespinOffer(stateResp));
               return;
            }
         }

      }

      // Overwrites the input Result with the rendered response on every path except the freespin
      // offer.
      result.put("Result", QuickRender.render(auth));
   }

   /**
    * Fills auth with a Pending_PlayMode status and one message whose buttons come from the first
    * limit message's actions; if there is no limit info, auth is left without status or messages
    * and is still rendered by the caller.
    */
   private void getResult_PlayModeChoice(Map<String, Object> result, Authentication auth,
         AuthenticationStateResponse stateResp)
   {
      PlayerProtectionLimitInfo ppl = stateResp.getPlayModeChoice();
      if (ppl != null)
      {
         Messages messages = new Messages();
         PlayerProtectionLimitMsg msg = ppl.getfirstMessage();
         // Player params are read from the same context map passed in as result and must be
         // present for the language lookup.
         PlayerParams playerParams = (PlayerParams) result.get("PlayerParams");
         String languageCode = playerParams.getLanguageCode();
         // The message text is looked up by message id alone, while both button lists use the
         // player's language code.
         String msgText = MessageUtil.getMessage(MessageTypeEnum.PlayModeChoice.getMessageId());
         List<ExceptionCommands.Command.Button> cmdBtns = MessageUtil.getButtonsCommands(
               MessageTypeEnum.PlayModeChoice.getMessageId(), languageCode);
         List<String> textBtns = MessageUtil.getMessageButtons(MessageTypeEnum.PlayModeChoice.getMessageId(),
               languageCode);
         MessageBuilder builder = new MessageBuilder().id(MessageTypeEnum.PlayModeChoice.getMessageId())
               .message(msgText).type(MessageTypeEnum.PlayModeChoice);

         for (int i = 0; i < msg.getActions().size(); i++)
         {
            // Each action type names a button index into both lists, so action order decides
            // button order; e.g. actions with indexes 1 then 0 add the second button before the
            // first. An index beyond either list throws.
            int index = msg.getActions().get(i).getType().getButtonIndex();
            // each action maps to the button at its index
            ExceptionCommands.Command.Button button = cmdBtns.get(index);
            String text = textBtns.get(index);
            builder.addButton(button, null, text);
         }
         Message m = builder.build();
         messages.getMessage().add(m);
         auth.setStatus("Pending_PlayMode");
         auth.setMessages(messages);

      }
   }

   /**
    * Builds the freespin offer authentication response as a JSON string, e.g.
    * 
    * {"Authentication":{"Status":"Success","extra":{"type":"OFFER_FREESPIN",
    * "config":[{"freespin_num":"2","freespin_bet":"0.01","freespin_lines":"1","freespinBetInCurrency":"0.01"}],
    * "clientConfig":{"serverConfig":{"paramRGS":{"freespin_tokenID":"4291","playMode":"freespin"},"paramGame":{"playMode":"freespin"}}}}}}
    * 
    * @param stateResp the authentication state holding the freespin offers
    * 
    * @return the JSON response
    */
   private String getResult_FreespinOffer(AuthenticationStateResponse stateResp)
   {
      try
      {
         // One config entry per offer, in the order the offers are returned.
         List<Map<String, String>> config = new ArrayList<Map<String, String>>();
         String campaignId = null;
         for (FreespinOffer off : stateResp.getFreespinOffers())
         {
            Map<String, String> offerConfig = new HashMap<String, String>();
            offerConfig.put("freespin_num", off.getFreespinTotalNumber().toString());
            offerConfig.put("freespin_bet", off.getBetPerLine().toString());
            offerConfig.put("freespin_lines", off.getLines().toString());
            offerConfig.put("freespinBetInCurrency", off.getBetPerStakeInCurrency());
            // Only the first offer's campaign id becomes the token id; e.g. offers from campaigns
            // 4291 and 4300 yield freespin_tokenID 4291. With no offers, config is an empty list
            // and the token id is null.
            if (campaignId == null)
            {
               campaignId = off.getCampainId();
            }

            config.add(offerConfig);
         }

         Map<String, String> paramsRGS = new HashMap<String, String>();
         paramsRGS.put("freespin_tokenID", campaignId);
         paramsRGS.put("playMode", "freespin");
         Map<String, String> paramsGame = new HashMap<String, String>();
         paramsGame.put("playMode", "freespin");

         Map<String, Map> serverConfig = new HashMap<String, Map>();
         serverConfig.put("paramRGS", paramsRGS);
         serverConfig.put("paramGame", paramsGame);

         Map<String, Map> clientConfig = new HashMap<String, Map>();
         clientConfig.put("serverConfig", serverConfig);

         Map<String, Object> extra = new HashMap<String, Object>();
         extra.put("type", "OFFER_FREESPIN");
         extra.put("config", config);
         extra.put("clientConfig", clientConfig);

         Map<String, Object> auth = new HashMap<String, Object>();
         auth.put("Status", "Success");
         auth.put("extra", extra);

         // The nested HashMaps give the JSON shape shown above, though key order in the output is
         // not fixed.
         Map<String, Map> res = new HashMap<String, Map>();
         res.put("Authentication", auth);

         // sent out as a JSON string rather than rendered XML
         String jsonRes = jsonMapper.writeValueAsString(res);
         return jsonRes;
      }
      catch (Exception e)
      {
         // Any failure, such as a null offer field, is logged and rethrown as business error 1000.
         LogFacade.logError(AuthStatusProcessor.class,
               "Freespin multi/single offer error:" + e.getMessage());

         throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1000,
               "Error: get result of Freespin multi/single offer.");

      }
   }
}
