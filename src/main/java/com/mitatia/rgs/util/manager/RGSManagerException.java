package com.mitatia.rgs.util.manager;

import com.mitatia.framework.util.exception.NumberedException;

/**
 * <tt>RGSManagerException</tt> is thrown when a step run by the {@link RGSManager} fails; it wraps
 * the cause (a DAO, game or transaction exception) and keeps its error number.
 */
public class RGSManagerException extends NumberedException {

    private static final long serialVersionUID = 1L;

    public RGSManagerException(String message) {
        super(message);
    }

    public RGSManagerException(Throwable cause) {
        super(cause);
    }
}
