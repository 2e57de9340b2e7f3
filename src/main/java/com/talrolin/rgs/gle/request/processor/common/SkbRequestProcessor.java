/*
 * Checks the client's reported geolocation and, when the session is still waiting for GPS
 * authentication, finishes the request's logging context and resolves the player's location. The
 * latitude, longitude and location status request parameters go to GeoLocationHandler for
 * coordinate checking on every call. Only when the session's authStatus equals AUTH_PENDING_GPS
 * does it require a location status of 0, set the thread's unique id and log context, and call the
 * handler's geolocation lookup with the PlayerParams from the context.
 */
package com.talrolin.rgs.gle.request.processor.common;

import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.handler.GeoLocationHandler;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.log.RGSLogThreadLocal;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.rgs.common.game.GameUtils;
import com.mitatia.rgs.util.manager.RGSResponseStatus;

import java.security.GeneralSecurityException;
import java.util.Map;

public class SkbRequestProcessor extends AbstractProcessor {
	// Geo-location handler.
	private GeoLocationHandler gpsHandler = new GeoLocationHandler();

	@Override
	protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes,
			Map<String, Object> session, Map<String, Object> context, Object lock, String content) {

		String locationStatusString = getParameter("locationstatus", parameters);
		String latitude = getParameter("latitude", parameters);
		String longitude = getParameter("longitude", parameters);

		// Check the latitude and longitude values.
		gpsHandler.verifyGeocoordinate(locationStatusString, latitude, longitude);

		// Retrieving the status
		RGSResponseStatus status = ((RGSResponseStatus) session.get("authStatus"));

		// Checking if the auth pending gps is true or false.
		// if the status is intended to be in the type of
		// RGSResponseStatus.AUTH_PENDING_GPS
		if (RGSResponseStatus.AUTH_PENDING_GPS.equals(status)) {
			try {
				// Integer.valueOf fails on null or non-numeric text, and the catch turns that
				// failure, as well as a non-zero status, into the same code 1050 error; for
				// example "0" passes, while "2" or "abc" is rejected.
				if (Integer.valueOf(locationStatusString) != 0) {
					throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1050,
							"Cannot get valid GeoCoordinateStatus from client, locationStatusString:"
									+ locationStatusString);
				}
			} catch (Exception e) {
				throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1050,
						"Cannot get valid GeoCoordinateStatus from client, locationStatusString:"
								+ locationStatusString);
			}

			// Retrieving player data.
			PlayerParams playerParams = (PlayerParams) context.get("PlayerParams");

			try {
				// The first mProxyUID value becomes the log unique id; when it is absent a new
				// reference is generated, and a GeneralSecurityException from that generation
				// becomes an unchecked RuntimeException.
				final String UNIQUE_ID_FROM_MPROXY = parameters.get("mProxyUID") != null
						? (parameters.get("mProxyUID")[0]) : null;
				String UNIQUE_ID_TO_USE;
				if (UNIQUE_ID_FROM_MPROXY == null) {
					UNIQUE_ID_TO_USE = GameUtils.getReferenceGenerator().createReference();
				} else {
					UNIQUE_ID_TO_USE = UNIQUE_ID_FROM_MPROXY;
				}
				// Set UniqueId here.
				RGSLogThreadLocal.setUniqueId(UNIQUE_ID_TO_USE);

			} catch (GeneralSecurityException e) {
				throw new RuntimeException(e);
			}
			// Update at the LogFacade level
			LogFacade.setContext(LogFacade.ContextEnum.SKIN.toString(),
					getParameter("skincode", parameters));
			LogFacade.setContext(LogFacade.ContextEnum.OPERATOR.toString(),
					getParameter("nscode", parameters));
			LogFacade.setContext(LogFacade.ContextEnum.PLAYER.toString(),
					getParameter("uniqueid", parameters));

			// Resolve the geolocation for the player.
			gpsHandler.getGeolocation(longitude, latitude, playerParams);
		}

	}

}
