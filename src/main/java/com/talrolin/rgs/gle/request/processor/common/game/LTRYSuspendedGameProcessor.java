/*
 * Rejects the request with business error 2003 when the lottery game status is Suspended and the
 * player has no game in progress, so players of a suspended game can only finish games already
 * under way. The player comes from the session, and the game and skin details come from the
 * context. When either condition is not met, the method returns without doing anything.
 */
package com.talrolin.rgs.gle.request.processor.common.game;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.gle.util.exception.GLEExceptionUtil;
import com.mitatia.framework.util.StringUtils;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.attributes.GameStatusEnum;

import java.util.Map;

public class LTRYSuspendedGameProcessor extends AbstractProcessor {

	@SuppressWarnings("unchecked")
	@Override
	protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes, Map<String, Object> session, Map<String, Object> context, Object lock, String content) {
		PlayerParams playerParams = (PlayerParams) session.get("PlayerParams");
		boolean isGIP = playerParams.isGameInProgress();
		
		GameParams gameParams = (GameParams)context.get("GameParams");
		GameStatusEnum lotteryGameStatus = gameParams.getLotteryGameStaus();

		// A null status counts as not suspended, so only an explicit Suspended value can block the
		// request.
		boolean isSuspended = (lotteryGameStatus != null && GameStatusEnum.Suspended.equals(lotteryGameStatus));
		if (!isGIP && isSuspended) {
			
			NSParams nsParams = (NSParams) context.get("NSParams");
			// The business error carries customer-support arguments built from the skin code and
			// the channel. Any GameException raised while building it is rethrown, wrapped in a
			// critical runtime error.
			try {
				throw new BusinessGLERtException(
					ExceptionModuleEnum.GE,
					2003, 
					GLEExceptionUtil.getCustSupportArgs(nsParams.getSkinCode(), playerParams.getChannel().toString()),
					StringUtils.format(false, "Current game [gameId: %s skinCode: %s gameStatus:Suspended] can only finish unfinished games", 
															  gameParams.getGameId(), nsParams.getSkinCode()));
			} catch (GameException ex) {
				throw new CriticalGLERtException(ex);
			}
		}
	}

}
