/*
 * Advances a pending player authentication kept in the session, reading "authStatus" and the
 * request's params from context while holding the shared lock. For the three device-based pending
 * states, it clears the pending entries and stops when the request's device info lacks the field
 * that state needs. Those states never reach the auth check. Only plain AUTH_PENDING goes on to
 * the session-validity check and then to MXTCheckAuthHandler, which runs with the params stored in
 * the session.
 */
package com.talrolin.rgs.gle.request.processor.mxt;

import com.talrolin.rgs.gle.params.DeviceInfo;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.handler.VerifySessionHandler;
import com.talrolin.rgs.gle.request.processor.handler.mxt.MXTCheckAuthHandler;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.gle.util.exception.SystemGLERtException;
import com.mitatia.framework.util.StringUtils;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.RGSResponseStatus;

import java.util.Map;

public class MXTAuthPendProcessor extends AbstractProcessor
{
	protected VerifySessionHandler verifyHandler = new VerifySessionHandler();

	protected MXTCheckAuthHandler authHandler = new MXTCheckAuthHandler();

	@Override
	protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes,
			Map<String, Object> session, Map<String, Object> context, Object lock) {
		try {
			// All reads and writes of the session's auth entries below happen in one block on the
			// lock, so they cannot interleave with other code that synchronizes on the same
			// object.
			synchronized (lock)
			{
				PlayerParams playerParams = (PlayerParams) context.get(PlayerParams.class.getSimpleName());
				NSParams nsParams = (NSParams) context.get(NSParams.class.getSimpleName());
				GameParams gameParams = (GameParams) context.get(GameParams.class.getSimpleName());

				RGSResponseStatus status = (RGSResponseStatus) session.get("authStatus");

				if (RGSResponseStatus.AUTH_PENDING_FV == status)
				{
					DeviceInfo deviceInfo = playerParams.getDeviceInfo();
					if (deviceInfo == null || StringUtils.isEmpty(deviceInfo.getDeviceNumber()))
					{
						// The device number is missing for the device-number pending state, so
						// authId, partitionDate and authStatus are dropped and a later request
						// sees no pending auth.
						session.put("authId", null);
						session.put("partitionDate", null);
						session.put("authStatus", null);
						return;
					}
				}

				if (RGSResponseStatus.AUTH_PENDING_GPS == status)
				{
					DeviceInfo deviceInfo = playerParams.getDeviceInfo();
					if (deviceInfo == null || StringUtils.isEmpty(deviceInfo.getGPSCountry()))
					{
						// Unlike the device-number case, partitionDate is left in the session
						// here.
						session.put("authId", null);
						session.put("authStatus", null);
						return;
					}
				}

				if (RGSResponseStatus.AUTH_PENDING_GPS_DN == status)
				{
					DeviceInfo deviceInfo = playerParams.getDeviceInfo();
					// Clears only when both GPS country and device number are empty; either one
					// alone keeps the pending state.
					if (deviceInfo == null || (StringUtils.isEmpty(deviceInfo.getGPSCountry()) && StringUtils.isEmpty(deviceInfo.getDeviceNumber())))
					{
						session.put("authId", null);
						session.put("authStatus", null);
						return;
					}
				}

				// Null, SUCCESS and any device-based pending state that passed above return here;
				// for example, AUTH_PENDING_GPS with a GPS country set leaves the session
				// unchanged.
				if (RGSResponseStatus.AUTH_PENDING != status)
				{
					return;
				}

				if (this.verifyHandler.isHttpSessionInvalid(playerParams, gameParams, nsParams, session, context))
				{
					// Only authStatus is cleared on an invalid session; authId stays.
					session.put("authStatus", null);
					return;
				}

				if (RGSResponseStatus.AUTH_PENDING == status)
				{
					// Swaps the request-context params for the ones stored in the session, and the
					// handler works on those.
					playerParams = (PlayerParams) session.get(PlayerParams.class.getSimpleName());
					nsParams = (NSParams) session.get(NSParams.class.getSimpleName());
					gameParams = (GameParams) session.get(GameParams.class.getSimpleName());

					this.authHandler.perform(playerParams, gameParams, nsParams, session, context);
				}
			}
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
