/*
 * Holds the connector's service URL and HTTP client limits, read from RGSConfiguration into one
 * lazily created shared instance. init first sets each number to its default and then overwrites
 * it with the parsed property, so a missing or non-numeric value keeps the default and logs a
 * warning. refresh re-runs init on that same instance; HTTPClientNativeODEConnectorImpl calls it
 * before rebuilding its client.
 */
package com.talrolin.rgs.gle.ode.proxy.impl.nativa;

import com.talrolin.rgs.util.RGSConfiguration;
import com.mitatia.framework.log.LogFacade;

/**
 * Native ODE connector configuration
 */
class NativeODEConnectorConfiguration {

	/**
	 * The holder class is loaded only on the first getInstance call, and JVM class initialization
	 * guarantees the instance is created exactly once.
	 */
	private static class GPProxyConfigurationHolder {
		/**
		 * A single instance
		 */
		private static final NativeODEConnectorConfiguration CONCRETE_INSTANCE = new NativeODEConnectorConfiguration();

	}

	/**
	 * These are the fallbacks used when a property is missing or not an integer; the values are
	 * passed unchanged to the HTTP client configuration.
	 */
	private static final int DEFAULT_CONNECTION_TIMEOUT = 2000;
	private static final int DEFAULT_SOCKET_TIMEOUT = 2000;
	private static final int DEFAULT_MAX_CONNECTION = 200;
	private static final int DEFAULT_RETRY_COUNT = 3;

	/**
	 * The native ODE proxy service URL
	 */
	private String nativeOdeServiceUrl;
	private int maxConnection;
	private int retryCount;
	private int connectionTimeout;
	private int socketTimeout;

	private NativeODEConnectorConfiguration() {
		this.init();
	}

	/**
	 * The URL has no default and no validation; it is stored exactly as getProperty returns it.
	 */
	private void init() {
		this.nativeOdeServiceUrl = RGSConfiguration.getInstance().getProperty("nativeODE.connector.service.url");
		// The defaults are reset before parsing so that, on refresh, a removed or broken property
		// reverts to its default instead of keeping the previous value.
		this.connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
		this.socketTimeout = DEFAULT_SOCKET_TIMEOUT;
		this.retryCount = DEFAULT_RETRY_COUNT;
		this.maxConnection = DEFAULT_MAX_CONNECTION;
		try {
			// Integer.parseInt throws NumberFormatException for null as well as for non-numeric
			// text, so an absent property also ends up in the catch. Zero and negative numbers
			// parse and are kept, since no range check follows.
			this.connectionTimeout = Integer.parseInt(RGSConfiguration.getInstance()
					.getProperty("nativeODE.connector.httpclient.connectionTimeout"));
		} catch (NumberFormatException e) {
			LogFacade.logWarning(NativeODEConnectorConfiguration.class,
					new StringBuilder()
							.append("Native ode connector connection timeout is not configured correctlly, use the default value: ")
							.append(DEFAULT_CONNECTION_TIMEOUT).toString());
		}
		try {
			this.socketTimeout = Integer.parseInt(RGSConfiguration.getInstance()
					.getProperty("nativeODE.connector.httpclient.socketTimeout"));
		} catch (NumberFormatException e) {
			LogFacade.logWarning(NativeODEConnectorConfiguration.class,
					new StringBuilder()
							.append("Native ode connector socket timeout is not configured correctlly, use the default value: ")
							.append(DEFAULT_SOCKET_TIMEOUT).toString());
		}
		try {
			this.retryCount = Integer.parseInt(RGSConfiguration.getInstance()
					.getProperty("nativeODE.connector.httpclient.retryCount"));
		} catch (NumberFormatException e) {
			LogFacade.logWarning(NativeODEConnectorConfiguration.class,
					new StringBuilder()
							.append("Native ode connector retry count is not configured correctlly, use the default value: ")
							.append(DEFAULT_RETRY_COUNT).toString());
		}
		try {
			this.maxConnection = Integer.parseInt(RGSConfiguration.getInstance()
					.getProperty("nativeODE.connector.httpclient.maxConnection"));
		} catch (NumberFormatException e) {
			LogFacade.logWarning(NativeODEConnectorConfiguration.class,
					new StringBuilder()
							.append("Native ode connector max connection is not configured correctlly, use the default value: ")
							.append(DEFAULT_MAX_CONNECTION).toString());
		}
	}

	/**
	 * Get the single instance
	 * 
	 * @return The configuration instance
	 */
	public static NativeODEConnectorConfiguration getInstance() {
		return GPProxyConfigurationHolder.CONCRETE_INSTANCE;
	}

	/**
	 * Get service url
	 * 
	 * @return The url of native ODE proxy
	 */
	public String getGpServiceUrl() {
		return this.nativeOdeServiceUrl;
	}

	/**
	 * Get max number of connection
	 * 
	 * @return The max number of connection
	 */
	public int getMaxConnection() {
		return maxConnection;
	}

	/**
	 * Get retry count
	 * 
	 * @return The number of retry count
	 */
	public int getRetryCount() {
		return retryCount;
	}

	/**
	 * Get connection timeout value
	 * 
	 * @return The connection timeout value
	 */
	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	/**
	 * Get socket timeout value
	 * 
	 * @return The socket timeout value
	 */
	public int getSocketTimeout() {
		return socketTimeout;
	}

	/**
	 * Refresh configuration
	 */
	public void refresh() {
		// Updates the shared instance in place rather than replacing it, so every caller holding
		// the reference from getInstance reads the new values from the same object.
		this.init();
	}

}
