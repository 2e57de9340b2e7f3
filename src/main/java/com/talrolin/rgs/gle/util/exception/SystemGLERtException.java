/*
 * Marks a failure of a system the request depends on. It adds no state or behaviour of its own.
 * Each constructor hands its arguments unchanged to the GLERtException constructor with the same
 * parameters, so callers pick this type only to tell system failures apart by class.
 */
package com.talrolin.rgs.gle.util.exception;

import com.mitatia.framework.util.exception.ExceptionModuleEnum;

/**
 * A failure of a system the request depends on (network server, database, game manager).
 */
public class SystemGLERtException extends GLERtException {

    /**
     * Fixed, so serialized instances stay readable while the serial form of the class does not
     * change.
     */
    private static final long serialVersionUID = 1L;

    public SystemGLERtException() {
        super();
    }

    public SystemGLERtException(String message) {
        super(message);
    }

    public SystemGLERtException(Throwable cause) {
        super(cause);
    }

    public SystemGLERtException(Throwable cause, String message) {
        super(cause, message);
    }

    public SystemGLERtException(ExceptionModuleEnum module, int number) {
        super(module, number);
    }

    public SystemGLERtException(ExceptionModuleEnum module, int number, String message) {
        super(module, number, message);
    }

    public SystemGLERtException(ExceptionModuleEnum module, int number, String[] messageArgs, String message) {
        super(module, number, messageArgs, message);
    }

    public SystemGLERtException(Throwable cause, ExceptionModuleEnum module, int number, String message) {
        super(cause, module, number, message);
    }
}
