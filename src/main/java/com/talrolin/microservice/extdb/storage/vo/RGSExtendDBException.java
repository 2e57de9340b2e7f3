package com.talrolin.microservice.extdb.storage.vo;

/**
 * The extdb microservice could not be reached or refused a request.
 */
public class RGSExtendDBException extends Exception {
    private static final long serialVersionUID = 1L;

    public RGSExtendDBException(String message) {
        super(message);
    }

    public RGSExtendDBException(String message, Throwable cause) {
        super(message, cause);
    }
}
