package com.mitatia.framework.data;

/**
 * Thrown when a data node, an accessor or a node text cannot be read, written, built or parsed.
 */
public class DataException extends Exception {

    private static final long serialVersionUID = 1L;

    public DataException(String message) {
        super(message);
    }

    public DataException(Throwable cause) {
        super(cause);
    }

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
