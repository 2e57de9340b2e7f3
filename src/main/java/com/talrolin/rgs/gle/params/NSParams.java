/*
 * Holds the network and skin codes together with two parameter maps, each mapping a name to its
 * values. NSParamsBuilder fills all of these. Most setters return this so calls can be chained;
 * setAllParameters returns nothing.
 */
package com.talrolin.rgs.gle.params;

import java.io.Serializable;
import java.util.Map;

public class NSParams implements Serializable{
	private static final long serialVersionUID = -3235432494754713409L;

	protected String nsCode;
	
	protected String skinCode;
	
	/**
	 * Only the skin-prefixed or buy-in parameters that the builder accepted.
	 */
	protected Map<String, String[]> mCustomerParameters;
	
	/**
	 * As the builder fills it, this holds the plain parameters with the customer parameters laid
	 * over them.
	 */
	private Map<String, String[]> mAllParameters;

	public Map<String, String[]> getCustomerParameters() {
		return mCustomerParameters;
	}

	public NSParams setCustomerParameters(
			Map<String, String[]> customerParameters) {
		this.mCustomerParameters = customerParameters;
		return this;
	}
	
	public String getNSCode(){
		return this.nsCode;
	}
	
	public NSParams setNSCode(String value){
		this.nsCode = value;
		return this;
	}
	
	public String getSkinCode(){
		return this.skinCode;
	}
	
	public NSParams setSkinCode(String value){
		this.skinCode = value;
		return this;
	}
	
	/** Returns the All Parameters. */
	public Map<String, String[]> getAllParameters() {
		return mAllParameters;
	}
	
	public void setAllParameters(Map<String, String[]> allParameters) {
		this.mAllParameters = allParameters;
	}
	
	/**
	 * Returns only the first value of a key, or null when the key is absent or mapped to null. A
	 * key mapped to an empty array has no first element, so indexing it throws. The all-parameters
	 * map must have been set before this is called.
	 */
	public String getParameterValue(String key){
		return (mAllParameters.get(key) != null) ? mAllParameters.get(key)[0] : null;
	}
}
