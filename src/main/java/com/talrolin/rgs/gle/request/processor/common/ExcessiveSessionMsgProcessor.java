/*
 * Reads the player, network-session, game and wager parameters that earlier steps stored in the
 * result map. Unless the skin turns the feature off, it asks an ExcessiveSessionMsgHandler for an
 * excessive-session message and appends it to the result map through MessageProcessor. A failed
 * skin lookup and a handler failure are both rethrown as CriticalGLERtException. "NSParams" must
 * be present, and past the skin check so must "PlayerParams" and "GameParams".
 */
package com.talrolin.rgs.gle.request.processor.common;

import com.talrolin.rgs.gle.message.MessageTypeEnum;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.params.WagerInfo;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.common.game.MessageProcessor;
import com.talrolin.rgs.gle.request.processor.handler.ExcessiveSessionMsgHandler;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.GameTypeUtil;
import com.mitatia.rgs.util.game.GameUtil;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.value.SkinValue;

import java.util.Map;
import java.util.Objects;

/**
 * This processor is used to
 * <ul>
 * <li> add an Excessive Session message to the result map. </li> <br>
 * </ul>
 */
public class ExcessiveSessionMsgProcessor extends AbstractProcessor
{
	/**
	 * Created once per processor instance and reused by every call to process.
	 */
	private ExcessiveSessionMsgHandler mHandler = new ExcessiveSessionMsgHandler();
    
	@Override
	protected void process(Map<String, String> parmMap,
			Map<String, String[]> parmArrayMap,
			Map<String, Object> attributeMap,
			Map<String, Object> sessionMap,
			Map<String, Object> resultMap,
			Object nsmessageContext)
	{
		PlayerParams playerParams = (PlayerParams)resultMap.get("PlayerParams");
		NSParams nsParams = (NSParams)resultMap.get("NSParams");
		GameParams gameParams = (GameParams) resultMap.get("GameParams");
		WagerInfo wagerInfo = (WagerInfo) resultMap.get("WagerInfo");
		String message = null;
		
		try
		{
			//check if Skin configures Excessive Session ind
			SkinValue skinValue = DataManager.getInstance().getSkin(nsParams.getSkinCode());
			// Only an explicit "N", in any case, disables the message. A missing skin or any other
			// indicator value, including null, lets processing continue.
			if (skinValue != null && "N".equalsIgnoreCase(skinValue.mExcessiveSessionInd))
			{
				return;
			}
		} 
		catch (GameException e)
		{
			throw new CriticalGLERtException(e);
		}
		
		try 
		{
			// Stays 0.0 only when all four conditions hold: a try-mode skin, a skateboard game, a
			// lottery game and no WagerInfo in the result map. In every other case wagerInfo is
			// dereferenced and must be present.
			double wagerAmount = 0.0;
			//A skateboard lottery game played in try mode without wager info has no pending wager, so 0.0 is used.
			if(!(GameUtil.isTryModePlay(nsParams.getSkinCode())&& GameUtil.isSkbGame(gameParams)&& GameTypeUtil.isLotteryGame(gameParams)&& Objects.isNull(wagerInfo)))		
			{
				wagerAmount = wagerInfo.getPending().doubleValue();
			}
			// Channel and presentation type are passed as their string forms. A null return means
			// no message is added.
			message = mHandler.perform(sessionMap, playerParams.getUniqueId(), playerParams.getLanguageCode(), nsParams.getSkinCode(), 
					ChannelEnum.getString(playerParams.getChannel()), PresentationTypeEnum.getString(gameParams.getPresentationType()), wagerAmount);
		} 
		catch (ProcessorException e)
		{
			throw new CriticalGLERtException(e);
		}

		// The message is added with the player's language code under the ExcessiveSession type.
		if (message != null) 
		{
			MessageProcessor.addMessage(resultMap, MessageTypeEnum.ExcessiveSession, message, playerParams.getLanguageCode());
		}
	}
}
