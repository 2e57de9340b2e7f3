/*
 * Reads the end-of-day settings once, at construction, and answers the most recent end-of-day
 * instant at or before the clock's current time for a skin. The constructor parses ode.eod into
 * hours, minutes and seconds and resolves the default zone. On any bad value it clears configValid
 * instead of throwing, and getLastEOD then refuses every call with ReferenceIdStoreException.
 * Skin-specific zones are read on each call, not cached.
 */
package com.talrolin.rgs.gle.ode.referenceid;

import com.talrolin.rgs.util.RGSConfiguration;
import com.mitatia.framework.log.LogFacade;

import java.time.Clock;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import org.apache.commons.lang.StringUtils;

/**
 * Configuration properties:
 * 
 * <ul>
 *   <li>ode.eod.active: true or false (default)</li>
 *   <li>ode.eod: 00:00:00 (default); hh:mm:ss; 24h</li>
 *   <li>ode.eod.timezone: UTC (default); timezone name recognized by ZoneId.of(...)</li>
 *   <li>ode.eod.timezone.&lt;skin&gt;: timezone for the given skin</li>
 * </ul>
 */
class ODEEODConfiguration {
	/**
	 * Default EOD time.
	 */
	private static final String DEFAULT_ODE_EOD = "00:00:00";

	/**
	 * Default EOD timezone.
	 */
	private static final String DEFAULT_ODE_EOD_TIMEZONE = "UTC";

	/**
	 * Clock - source of instant.
	 */
	private Clock clock;

	/**
	 * Whether the configuration is valid.
	 */
	private boolean configValid = true;

	/**
	 * Default EOD timezone.
	 */
	private ZoneId zoneId;
	private boolean active;
	private int hours;
	private int minutes;
	private int seconds;

	/**
	 * Expected clock to provide current time.
	 * 
	 * @param clock the clock
	 */
	public ODEEODConfiguration(Clock clock) {
		this.clock = clock;
		this.active = "true".equalsIgnoreCase(RGSConfiguration.getInstance().getProperty("ode.eod.active"));
		String odeEod = RGSConfiguration.getInstance().getProperty("ode.eod", DEFAULT_ODE_EOD);
		// Adjacent separators collapse, so "7" gives 07:00:00, "7::30" gives 07:30:00, and parts
		// past the third are ignored.
		String[] parts = StringUtils.split(odeEod, ":");
		try {
			if (parts.length >= 1) {
				hours = Integer.parseInt(parts[0], 10);
			} else {
				hours = 0;
			}
			if (parts.length >= 2) {
				minutes = Integer.parseInt(parts[1], 10);
			} else {
				minutes = 0;
			}
			if (parts.length >= 3) {
				seconds = Integer.parseInt(parts[2], 10);
			} else {
				seconds = 0;
			}
			// validates the configured time of day
			ZonedDateTime.of(2000, 1, 1, this.hours, this.minutes, this.seconds, 0, ZoneId.systemDefault());
		} catch (NumberFormatException | DateTimeException e) {
			// A parse or range failure, such as "24:00:00" or "ab", resets the time to midnight
			// and marks the whole configuration invalid.
			e.printStackTrace();
			this.configValid = false;
			this.hours = 0;
			this.minutes = 0;
			this.seconds = 0;
			LogFacade.logError(ODEEODConfiguration.class, "ode.eod is not configured correct: " + odeEod);
		}

		String strtimezone = RGSConfiguration.getInstance().getProperty("ode.eod.timezone", DEFAULT_ODE_EOD_TIMEZONE);
		try {
			// On failure zoneId stays null, which is harmless only because getLastEOD checks
			// configValid before using it.
			this.zoneId = ZoneId.of(strtimezone);
		} catch (DateTimeException e) {
			this.configValid = false;
			LogFacade.logError(ODEEODConfiguration.class, "ode.eod.timezone is not recognizable: " + strtimezone);
			this.zoneId = null;
		}
		
		if(configValid) {
			LogFacade.logDebug(ODEEODConfiguration.class, "ode.eod: " + this.hours + ":" + this.minutes + ":" + this.seconds);
			LogFacade.logDebug(ODEEODConfiguration.class, "ode.eod.timezone: " + this.zoneId);
			try {
				// Computes the default-zone value just for this debug log; an exception here is
				// printed and ignored.
				LogFacade.logDebug(ODEEODConfiguration.class, "Default ODE last EOD: " + getLastEOD(null));
			} catch (ReferenceIdStoreException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean isEODProcessActive() {
		return this.active;
	}
	
	/**
	 * A null skin, or a missing or blank ode.eod.timezone.<skin> property, yields the default
	 * zone; a present but unrecognized value throws instead of falling back.
	 */
	private ZoneId getZoneIdBySkin(String skinCode) throws ReferenceIdStoreException {
		if (skinCode == null) {
			return this.zoneId;
		}
		final String key = "ode.eod.timezone." + skinCode;
		String property = RGSConfiguration.getInstance().getProperty(key);
		if(property != null && property.length() > 0) {
			property = property.trim();
			if(property.length() > 0) {

				try {
					return ZoneId.of(property);
				} catch (DateTimeException e) {
					String message = "Wrong timezone config for skin " + skinCode + ", " + key + " is not recognizable: " + property;
					LogFacade.logError(ODEEODConfiguration.class, message);
					throw new ReferenceIdStoreException(message);
				}
			}
		}
		return this.zoneId;
	}
	
	public Instant getLastEOD(String skinCode) throws ReferenceIdStoreException {
		if (!configValid) {
			String message = "Configuration is not recognizable. Please check ode.eod and ode.eod.timezone";
			LogFacade.logError(ODEEODConfiguration.class, message);
			throw new ReferenceIdStoreException(message);
		}
		ZoneId zoneId = getZoneIdBySkin(skinCode);
		Instant now = clock.instant();
		ZonedDateTime zNow  = ZonedDateTime.ofInstant(now, zoneId);
		// Builds today's EOD in the skin's zone and steps back a day if it is still ahead. With
		// EOD 02:30 UTC and now 01:00, the result is yesterday's 02:30; at 03:00 it is today's. An
		// EOD equal to now is returned unchanged.
		ZonedDateTime zLastEOD  = ZonedDateTime.of(zNow.getYear(), zNow.getMonthValue(), zNow.getDayOfMonth(), this.hours, this.minutes, this.seconds, 0, zoneId);
		Instant lastEOD = zLastEOD.toInstant();
		if(lastEOD.isAfter(now)) {
			lastEOD = zLastEOD.minusDays(1).toInstant();
		}
		return lastEOD;
	}
}
