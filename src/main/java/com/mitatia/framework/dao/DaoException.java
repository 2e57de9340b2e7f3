package com.mitatia.framework.dao;

/**
 * Thrown by the data access objects when a database call fails; the SQL exception (with its vendor
 * error code) is the cause.
 */
public class DaoException extends Exception {

    private static final long serialVersionUID = 1L;

    public DaoException(String message) {
        super(message);
    }

    public DaoException(Throwable cause) {
        super(cause);
    }

    public DaoException(String message, Throwable cause) {
        super(message, cause);
    }
}
