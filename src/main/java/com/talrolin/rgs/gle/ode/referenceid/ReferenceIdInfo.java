/*
 * Holds one tracked reference id with its request time in epoch milliseconds and its state; only
 * the state can change after construction.
 */
package com.talrolin.rgs.gle.ode.referenceid;

public class ReferenceIdInfo {
	private String referenceId;
	private long requestTime;
	private ReferenceIdStateEnum state;
	
	public ReferenceIdInfo(String referenceId, long requestTime, ReferenceIdStateEnum state) {
		this.referenceId = referenceId;
		this.requestTime = requestTime;
		this.state = state;
	}
	
	public String getReferenceId() {
		return referenceId;
	}

	public long getRequestTime() {
		return requestTime;
	}

	public ReferenceIdStateEnum getState() {
		return state;
	}
	
	public void setState(ReferenceIdStateEnum state) {
		this.state = state;
	}

	@Override
	public String toString() {
		// Includes the id, unlike the stored value, which keeps only time and state.
		return this.referenceId + "|"+ this.requestTime + "|" + this.state;
	}

}
