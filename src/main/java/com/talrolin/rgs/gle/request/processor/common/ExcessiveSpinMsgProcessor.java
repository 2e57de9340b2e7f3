/*
 * Decides whether the player has gone over the spin limit for the skin and, if so, adds an
 * ExcessiveSpin message carrying the maximum allowed spin count to the result map. A
 * skateboard-launched try-mode play whose result map marks the lottery reveal-all case is skipped
 * before the handler is consulted. The handler is asked about excessive spin first and then
 * whether to reset the transitory count; the reset changes the PlayerParams object held in the
 * result map. A GameException becomes CriticalGLERtException.
 */
package com.talrolin.rgs.gle.request.processor.common;

import com.talrolin.rgs.gle.message.MessageTypeEnum;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.common.game.MessageProcessor;
import com.talrolin.rgs.gle.request.processor.handler.ExcessiveSpinMsgHandler;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.GameUtil;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;

import java.util.Map;

/**
 * This processor is used to
 * <ul>
 * <li> add an Excessive Spin message to the result map. </li> <br>
 * </ul>
 */
public class ExcessiveSpinMsgProcessor extends AbstractProcessor
{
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
		
		if(GameUtil.isTryModePlay(nsParams.getSkinCode())) 
		{
			// A missing "from_skb" attribute counts as false. A present value must be a Boolean,
			// or the cast fails.
			boolean fromSkateboard = attributeMap.get("from_skb") == null ? false : (Boolean) attributeMap.get("from_skb");
			if (fromSkateboard) 
			{
				Boolean skbLotteryTryModeRevealTicketFlag = (Boolean) resultMap.get("LOTTERY_SHOULD_MARK_TRY_TICKET_EXISTING_IN_SESSION");
				// The check is skipped only when the flag is present and false; null or true goes
				// on to the spin check.
				if (skbLotteryTryModeRevealTicketFlag != null && !skbLotteryTryModeRevealTicketFlag) 
				{
					LogFacade.logDebug(ExcessiveSpinMsgProcessor.class,
							"Do not add excessive spin message because of this is a skb lottery try - reveal all action.");
					return;
				}
			}
		}
		
		try 
		{
			// A fresh handler is created for each request, and both queries below go to this same
			// instance.
			ExcessiveSpinMsgHandler handler = new ExcessiveSpinMsgHandler();
			if (handler.isExcessiveSpin(playerParams.getTransitoryTxnCount(),playerParams.getTransactionCount(),
					nsParams.getSkinCode(), playerParams.getUniqueId(), ChannelEnum.getString(playerParams.getChannel()), 
					PresentationTypeEnum.getString(gameParams.getPresentationType()), playerParams.isGameInProgress()))
			{
				
				String[] args = new String[1];
				// The limit is formatted as the single message argument; for example, a limit of
				// 50 becomes "50".
				args[0] = Integer.toString(handler.getMaxAllowedSpin(nsParams.getSkinCode()));
				LogFacade.logBusinessError(this.getClass(), "Excessive spin, the max-allowed spin number is " + args[0] + ".");
				MessageProcessor.addMessage(nsParams.getSkinCode(), MessageTypeEnum.ExcessiveSpin, resultMap, playerParams.getLanguageCode(), args);
			}
			
			// reset the transitory spin count when the handler asks for it
			if (handler.resetTransitoryCount())
			{
				// The reset runs whether or not a message was added above.
				playerParams.resetTransitoryTxnCount();
			}
		} catch (GameException e)
		{
			throw new CriticalGLERtException(e);
		}
	}	
}
