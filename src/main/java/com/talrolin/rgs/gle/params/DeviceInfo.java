package com.talrolin.rgs.gle.params;

import java.io.Serializable;

/**
 * Serializable bean of device location and identity values. Every field is a String, and each
 * setter stores its argument unchanged, null and empty values included.
 */
public class DeviceInfo implements Serializable {

	/** Default serial version UID. **/
	private static final long serialVersionUID = -2313184721774728770L;

	private String GPSCountry;
	
	private String GPSState;

	private String GPSStateCode;
	
	/**
	 * Renaming a field changes the serialized form while serialVersionUID stays fixed, so data
	 * written under the old name loses that value when read back.
	 */
	private String GPScodetype;

	/** Latitude value. **/
	private String latitude;

	/** Longitude value **/
	private String longitude;

	/** DeviceNumber value **/
	private String deviceNumber;

	/** User agent **/
	private String userAgent;

	public String getGPSStateCode() {
		return GPSStateCode;
	}

	/**
	 * Set the device GPS state code.
	 * 
	 * @param gPSStateCode
	 */
	public void setGPSStateCode(String gPSStateCode) {
		this.GPSStateCode = gPSStateCode;
	}

	public String getGPScodetype() {
		return GPScodetype;
	}

	/** sets GPScodetype. */
	public void setGPScodetype(String gPScodetype) {
		GPScodetype = gPScodetype;
	}

	/**
	 * Return the Latitude of the device.
	 * 
	 * @return String
	 */
	public String getLatitude() {
		return latitude;
	}

	/**
	 * Set the device Latitude.
	 * 
	 * @param clientLatitude
	 */
	public void setLatitude(String clientLatitude) {
		// Coordinates are kept as text; nothing here parses them or checks their range.
		this.latitude = clientLatitude;
	}

	/**
	 * Return the device Longitude.
	 * 
	 * @return String
	 */
	public String getLongitude() {
		return longitude;
	}

	/**
	 * Set the device Longitude.
	 * 
	 * @param clientLongitude
	 */
	public void setLongitude(String clientLongitude) {
		this.longitude = clientLongitude;
	}

	/**
	 * Return the DeviceNumber.
	 * 
	 * @return String
	 */
	public String getDeviceNumber() {
		return deviceNumber;
	}

	/**
	 * Set the device DeviceNumber.
	 * 
	 * @param deviceNumber
	 */
	public void setDeviceNumber(String deviceNumber) {
		this.deviceNumber = deviceNumber;
	}

	/**
	 * Returns the User Agent
	 * 
	 * @return String
	 */
	public String getUserAgent() {
		return userAgent;
	}

	/**
	 * Set the User Agent
	 * 
	 * @param userAgent
	 */
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	/**
	 * Return the GPS Country.
	 * 
	 * @return String
	 */
	public String getGPSCountry() {
		return GPSCountry;
	}

	/**
	 * Set the device GPS Country.
	 * 
	 * @param GPSCountry
	 */
	public void setGPSCountry(String GPSCountry) {
		this.GPSCountry = GPSCountry;
	}

	/**
	 * Return the GPS State.
	 * 
	 * @return String
	 */
	public String getGPSState() {
		return GPSState;
	}

	/**
	 * Set the device GPS State.
	 * 
	 * @param GPSState
	 */
	public void setGPSState(String GPSState) {
		this.GPSState = GPSState;
	}

}
