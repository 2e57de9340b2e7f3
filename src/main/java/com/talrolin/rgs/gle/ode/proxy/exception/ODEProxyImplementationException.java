package com.talrolin.rgs.gle.ode.proxy.exception;

/**
 * A failure of an ODE proxy implementation: it could not be set up, or a call to its ODE server failed.
 */
public class ODEProxyImplementationException extends Exception {

    private static final long serialVersionUID = 6022318412215473925L;

    public ODEProxyImplementationException(String message) {
        super(message);
    }

    public ODEProxyImplementationException(String message, Throwable cause) {
        super(message, cause);
    }
}
