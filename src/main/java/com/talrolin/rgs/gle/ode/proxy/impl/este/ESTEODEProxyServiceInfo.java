/*
 * Holds host, port, path and SSL flag for one endpoint through plain getters and setters, with no
 * validation or defaults beyond Java's own: the port starts at 0 and the other fields start null.
 */
package com.talrolin.rgs.gle.ode.proxy.impl.este;

class ESTEODEProxyServiceInfo {
	private String eInstantHost;
	private int eInstantPort;
	private String eInstantPath;
	/**
	 * Boxed, so it can be null when never set, which callers unboxing it must allow for.
	 */
	private Boolean eInstantSSLIndicator;

	public String getEInstantHost() {
		return eInstantHost;
	}

	public void setEInstantHost(final String eInstantHost) {
		this.eInstantHost = eInstantHost;
	}

	public int getEInstantPort() {
		return eInstantPort;
	}

	public void setEInstantPort(final int eInstantPort) {
		this.eInstantPort = eInstantPort;
	}

	public String getEInstantPath() {
		return eInstantPath;
	}

	public void setEInstantPath(final String eInstantPath) {
		this.eInstantPath = eInstantPath;
	}

	public Boolean getEInstantSSLIndicator() {
		return eInstantSSLIndicator;
	}

	public void setEInstantSSLIndicator(final Boolean eInstantSSLIndicator) {
		this.eInstantSSLIndicator = eInstantSSLIndicator;
	}
}
