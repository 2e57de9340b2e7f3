/*
 * Answers a poll on a pending player authentication. When the session's "authStatus" is
 * AUTH_PENDING, MXTCheckAuthHandler runs under the lock with the session-stored params, and the
 * status is then read again. SUCCESS lets the request go on. A still-pending status renders a
 * "Pending" Authentication into context "Result" and sets "stopProcessor". Any other value, null
 * included, ends in a BusinessGLERtException with code 1007.
 */
package com.talrolin.rgs.gle.request.processor.mxt;

import com.talrolin.rgs.gle.common.xml.auth.Authentication;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.handler.mxt.MXTCheckAuthHandler;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.gle.util.exception.SystemGLERtException;
import com.talrolin.util.xml.binding.QuickRender;
import com.mitatia.framework.util.StringUtils;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.RGSResponseStatus;

import java.util.Map;

public class MXTCheckAuthProcessor extends AbstractProcessor
{
	protected MXTCheckAuthHandler handler = new MXTCheckAuthHandler();

	@Override
	protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes,
			Map<String, Object> session, Map<String, Object> context, Object lock) {
		try {
			RGSResponseStatus status = (RGSResponseStatus) session.get("authStatus");
			if (RGSResponseStatus.AUTH_PENDING == status)
			{
				// The handler call and its session updates run under the shared lock; the first
				// status read above is outside it.
				synchronized (lock)
				{
					PlayerParams playerParams = (PlayerParams) session.get(PlayerParams.class.getSimpleName());
					NSParams nsParams = (NSParams) session.get(NSParams.class.getSimpleName());
					GameParams gameParams = (GameParams) session.get(GameParams.class.getSimpleName());

					this.handler.perform(playerParams, gameParams, nsParams, session, context);
				}
			}

			// Read again because the handler may have changed authStatus; when the block above was
			// skipped this is the same value.
			status = (RGSResponseStatus) session.get("authStatus");

			if (RGSResponseStatus.SUCCESS.equals(status))
			{
				return;
			}

			else if (!RGSResponseStatus.AUTH_PENDING.equals(status))
			{
				// Params come from the request context here only to fill the error message with
				// skin code, unique id and session id.
				PlayerParams playerParams = (PlayerParams) context.get(PlayerParams.class.getSimpleName());
				NSParams nsParams = (NSParams) context.get(NSParams.class.getSimpleName());
				GameParams params = (GameParams) context.get(GameParams.class.getSimpleName());

				throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1007, StringUtils.format(false,
						"The player's session is invalid.", nsParams.getSkinCode(), playerParams.getUniqueId(), playerParams.getSessionId()));
			}

			Authentication auth = new Authentication();
			auth.setStatus("Pending");
			// QuickRender turns the Authentication object into the response content stored under
			// "Result".
			context.put("Result", QuickRender.render(auth));
			context.put("stopProcessor", true);
		}
		catch (ProcessorException e)
		{
			throw new CriticalGLERtException(e);
		}
		catch (RGSManagerException e)
		{
			throw new SystemGLERtException(e);
		}
	}
}
