/*
 * Checks a close request before the session is closed, and produces no result of its own: it
 * either returns normally or throws. It first tags the log context with operator, skin and player,
 * then rejects the request with code 1007 when the session lacks player, operator or game params.
 * It uses code 1024 when the handler reports the HTTP session invalid, which the message describes
 * as multiple sessions.
 */
package com.talrolin.rgs.gle.request.processor.common;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.handler.CloseVerifySessionHandler;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.StringUtils;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.framework.util.exception.ProcessorException;

import java.util.Map;

public class CloseSecureProcessor extends SecureProcessor {
	/**
	 * A separate verification handler; this processor only asks it whether the HTTP session is
	 * invalid.
	 */
	protected CloseVerifySessionHandler handler  = new CloseVerifySessionHandler();
	
	@Override
	protected void process(Map<String, String> header,
			Map<String, String[]> parameters, Map<String, Object> attributes,
			Map<String, Object> session, Map<String, Object> result, Object lock) {
		try {
			// Player data is read from the request result rather than from the session.
			PlayerParams playerParams = (PlayerParams) result.get("PlayerParams");
			NSParams nsParams = (NSParams) result.get("NSParams");
			GameParams gameParams = (GameParams) result.get("GameParams");
			
			// The log context is set before the checks, so failures logged later carry operator,
			// skin and player identifiers.
			LogFacade.setContext(LogFacade.ContextEnum.OPERATOR.toString(), nsParams.getNSCode());
			LogFacade.setContext(LogFacade.ContextEnum.SKIN.toString(), nsParams.getSkinCode());
			LogFacade.setContext(LogFacade.ContextEnum.PLAYER.toString(), playerParams.getUniqueId());
			
			// Any one of the three session entries being missing fails the request, even when the
			// result map holds all three.
			if(session.get("PlayerParams")  == null || session.get("NSParams") == null || session.get("GameParams") == null){	
				throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1007,
									StringUtils.format(false,
										"Player session is invalid because input parameters of player or NS or Game is null."));	
			}
			
			// The handler gets both the request-side params and the session, so it can compare the
			// request against the session's stored state.
			boolean isInValid = handler.isHttpSessionInvalid(playerParams, gameParams, nsParams, session, result);
			if(isInValid){
				throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1024, 
						StringUtils.format(false, 
                                "Multiple sessions for: [skinCode: %s uniqueId: %s sessionId: %d] ",
                                nsParams.getSkinCode(),playerParams.getUniqueId(),playerParams.getSessionId()));
			}
		} catch(ProcessorException e) {
			// Only ProcessorException is converted to a critical error here.
			throw new CriticalGLERtException(e);
		}
	}
}
