package com.mitatia.rgs.common.rng.exception;

/**
 * Raised when random numbers cannot be drawn: the generator cannot be seeded, the RNG service
 * answers with an error or cannot be reached, or a request cannot be satisfied.
 */
public class RNGException extends Exception {

    private static final long serialVersionUID = 1L;

    public RNGException(String message) {
        super(message);
    }

    public RNGException(Throwable cause) {
        super(cause);
    }
}
