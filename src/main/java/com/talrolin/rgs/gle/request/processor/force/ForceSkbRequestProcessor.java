/*
 * Validates the player's location for an SKB request. Non-blank forcelocationstatus, forcelat and
 * forcelng parameters override the reported status, latitude and longitude. After verification, a
 * session whose authStatus is AUTH_PENDING_GPS continues only with location status 0: it sets a
 * log unique id and log context, then resolves the geolocation into the context's PlayerParams.
 * Any other status in that state raises business error 1050.
 */
package com.talrolin.rgs.gle.request.processor.force;

import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.common.SkbRequestProcessor;
import com.talrolin.rgs.gle.request.processor.handler.GeoLocationHandler;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.log.RGSLogThreadLocal;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.rgs.common.game.GameUtils;
import com.mitatia.rgs.util.manager.RGSResponseStatus;

import java.security.GeneralSecurityException;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Overrides the process method to support forced latitude, longitude and
 * location status.
 */
public class ForceSkbRequestProcessor extends SkbRequestProcessor {

	private GeoLocationHandler gpsHandler = new GeoLocationHandler();
	
    @Override
    protected void process(final Map<String, String> header, final Map<String, String[]> parameters,
            final Map<String, Object> attributes, final Map<String, Object> session, final Map<String, Object> context,
            final Object lock, final String content) {

		String locationStatusString = getParameter("locationstatus", parameters);
		String latitude = getParameter("latitude", parameters);
		String longitude = getParameter("longitude", parameters);
		String forceLocationStatus = getParameter("forcelocationstatus", parameters);
		String forcelat = getParameter("forcelat", parameters);
		String forcelng = getParameter("forcelng", parameters);

		// isNotBlank skips empty or whitespace-only overrides, so forcelat=" " keeps the reported
		// latitude.
		if (StringUtils.isNotBlank(forceLocationStatus)) {
			locationStatusString = forceLocationStatus;
		}
		if (StringUtils.isNotBlank(forcelat)) {
			latitude = forcelat;
		}
		if (StringUtils.isNotBlank(forcelng)) {
			longitude = forcelng;
		}
		// Verification runs on the overridden values in every auth state, before the pending-GPS
		// check.
		gpsHandler.verifyGeocoordinate(locationStatusString, latitude, longitude);
		final RGSResponseStatus status = (RGSResponseStatus) session.get("authStatus");
		if (RGSResponseStatus.AUTH_PENDING_GPS.equals(status)) {
			// The status must parse as an integer: "0" continues, "1" raises error 1050, and
			// non-numeric text throws NumberFormatException.
			if (Integer.valueOf(locationStatusString) == 0) {
				PlayerParams playerParams = (PlayerParams) context.get("PlayerParams");
				
				try {
					// The first mProxyUID value becomes the log unique id when present. Otherwise
					// a new reference is generated, and its GeneralSecurityException is rethrown
					// unchecked.
					String UNIQUE_ID_FROM_MPROXY = parameters.get("mProxyUID") == null ? null : parameters.get("mProxyUID")[0];
					String UNIQUE_ID = null;
					if (UNIQUE_ID_FROM_MPROXY == null){
						UNIQUE_ID = GameUtils.getReferenceGenerator().createReference();
					} else {
						UNIQUE_ID = UNIQUE_ID_FROM_MPROXY;
					}
					RGSLogThreadLocal.setUniqueId(UNIQUE_ID);
				} catch (GeneralSecurityException e) {
					throw new RuntimeException(e);
				}
				LogFacade.setContext(LogFacade.ContextEnum.SKIN.toString(), getParameter("skincode", parameters));
				LogFacade.setContext(LogFacade.ContextEnum.OPERATOR.toString(), getParameter("nscode", parameters));
				LogFacade.setContext(LogFacade.ContextEnum.PLAYER.toString(), getParameter("uniqueid", parameters));
				
				// Arguments go in longitude, latitude order, the reverse of the
				// verifyGeocoordinate call.
				gpsHandler.getGeolocation(longitude, latitude, playerParams);
			} else {
				throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1050,
						"Cannot get valid GeoCoordinateStatus from client, locationStatusString:" + locationStatusString);
			}
		}
	}
}
