/*
 * Checked failure raised for bad EOD settings and for reference-id storage or parsing errors, with
 * or without a cause.
 */
package com.talrolin.rgs.gle.ode.referenceid;

public class ReferenceIdStoreException extends Exception {
	public ReferenceIdStoreException(String message, Throwable cause) {
		super(message, cause);
	}

	public ReferenceIdStoreException(String message) {
		super(message);
	}
}
