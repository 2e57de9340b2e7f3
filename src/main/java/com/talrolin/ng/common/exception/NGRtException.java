package com.talrolin.ng.common.exception;

/**
 * Runtime failure of a next-gen (V2) number generator call: the request or the answer cannot be
 * written or read, or the service cannot give the numbers.
 */
public class NGRtException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NGRtException(String message) {
        super(message);
    }

    public NGRtException(String message, Throwable cause) {
        super(message, cause);
    }
}
