package com.talrolin.rgs.gle.ode.proxy.impl.nativa;

/**
 * A customized exception in native ODE connector
 */
class NativeODEConnectorException extends Exception {

	/**
	 * Fixed value, so serialized instances stay compatible as long as this class's serialized form
	 * does not change.
	 */
	private static final long serialVersionUID = -3617918026961482432L;

	/**
	 * Constructor
	 */
	public NativeODEConnectorException() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param message
	 *            the description of the detail message
	 * @param cause
	 *            the root cause
	 * @param enableSuppression
	 *            a context
	 * @param writableStackTrace
	 *            whether writable stack trace
	 */
	public NativeODEConnectorException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		// Passing false for enableSuppression drops suppressed exceptions. Passing false for
		// writableStackTrace skips capturing the stack trace.
		super(message, cause, enableSuppression, writableStackTrace);
	}

	/**
	 * Constructor
	 * 
	 * @param message
	 *            the description of the detail message
	 * @param cause
	 *            the root cause
	 */
	public NativeODEConnectorException(String message, Throwable cause) {
		super(message, cause);

	}

	/**
	 * Constructor
	 * 
	 * @param message
	 *            the description of the detail message
	 */
	public NativeODEConnectorException(String message) {
		super(message);
	}

	/**
	 * Constructor
	 * 
	 * @param cause
	 *            the root cause
	 */
	public NativeODEConnectorException(Throwable cause) {
		super(cause);
	}

}
