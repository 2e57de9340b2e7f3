/*
 * Singleton front for tracking reference ids against the end-of-day boundary. When ode.eod.active
 * is not true, every method except getReferenceId returns without touching the store, and
 * isRequestAllowed answers true. Otherwise initReferenceId records a REQUEST stamped with the
 * current time and reconReferenceId marks it RECON. isRequestAllowed rejects an id still in
 * REQUEST whose request time is not after the skin's last EOD.
 */
package com.talrolin.rgs.gle.ode.referenceid;

import com.mitatia.framework.log.LogFacade;

import java.time.Clock;
import java.time.Instant;

/**
 * 
 * <ul>
 *   <li>ode.eod.active: whether EOD_Process is active.</li>
 *   <li>ode.eod: EOD_Time</li>
 *   <li>ode.eod.timezone: EOD_TIMEZONE</li>
 * </ul>
 */
public class ReferenceIdManager {
	/**
	 * Built at class load, which reads the EOD configuration; bad settings are only logged there
	 * and surface later as exceptions from isRequestAllowed.
	 */
	private static final ReferenceIdManager INSTANCE = new ReferenceIdManager();
    /**
     * {@link Clock} used as a time source
     */
	private Clock clock;
	private ODEEODConfiguration eodConfiguration;
	
	private ReferenceIdManager() {
    	this.clock = Clock.systemUTC();
    	this.eodConfiguration = new ODEEODConfiguration(this.clock);
	}
	
	public static ReferenceIdManager getInstance() {
		return INSTANCE;
	}
	
	public ReferenceIdInfo getReferenceId(String referenceId) throws ReferenceIdStoreException {
		return ReferenceIdStore.getInstance().get(referenceId);
	}
	
	private long getMilliSeconds() {
		Instant now = clock.instant();
		// Epoch milliseconds with sub-millisecond nanos truncated: 5 s plus 1,999,999 ns gives
		// 5001.
		return now.getEpochSecond() * 1000l + now.getNano() / 1000 / 1000;
	}
	
	public boolean isRequestAllowed(String skinCode, ReferenceIdInfo id) throws ReferenceIdStoreException {
		if(!this.eodConfiguration.isEODProcessActive()) {
			return true;
		}
		if(id != null && id.getState() == ReferenceIdStateEnum.REQUEST) {
			// a request made before the skin's last EOD is no longer allowed
			Instant lastEOD = this.eodConfiguration.getLastEOD(skinCode);
			Instant request = Instant.ofEpochMilli(id.getRequestTime());
			LogFacade.logTrace(ReferenceIdManager.class, "ODE Server Last EOD for skin " + skinCode + ": " + lastEOD);
			LogFacade.logTrace(ReferenceIdManager.class, "ReferenceId request time for skin " + skinCode + ": " + id.getReferenceId() + " " + request);
			// The comparison is strict, so a request stamped exactly at the EOD instant is
			// rejected.
			if(request.isAfter(lastEOD)) {
				return true;
			}
			return false;
		}
		return true;
	}
	
	public void initReferenceId(String referenceId) throws ReferenceIdStoreException {
		if(!this.eodConfiguration.isEODProcessActive()) {
			return;
		}
		ReferenceIdInfo id = new ReferenceIdInfo(referenceId, getMilliSeconds(), ReferenceIdStateEnum.REQUEST);
		ReferenceIdStore.getInstance().save(id);
	}

	public void reconReferenceId(String referenceId) throws ReferenceIdStoreException {
		if(!this.eodConfiguration.isEODProcessActive()) {
			return;
		}
		ReferenceIdInfo id = getReferenceId(referenceId);
		if(id == null) {
			// With no stored record the current time is used; an existing record keeps its
			// original request time and only changes state.
			id = new ReferenceIdInfo(referenceId, getMilliSeconds(), ReferenceIdStateEnum.RECON);
		} else {
			//update state
			id.setState(ReferenceIdStateEnum.RECON);
		}
		ReferenceIdStore.getInstance().save(id);
	}
	
	public void deleteReferenceId(String referenceId) throws ReferenceIdStoreException {
		if(!this.eodConfiguration.isEODProcessActive()) {
			return;
		}
		ReferenceIdStore.getInstance().delete(referenceId);
	}
}
