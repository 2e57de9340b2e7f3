package com.mitatia.framework.access;

/**
 * Thrown when a query of the data access layer cannot be run.
 */
public class AccessException extends Exception {

    private static final long serialVersionUID = 1L;

    public AccessException(String message) {
        super(message);
    }

    public AccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
