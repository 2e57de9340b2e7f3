/*
 * A subtype of GLERtException for failures that stop the request. Every constructor passes its
 * arguments straight to the parent, so a missing message defaults to module and number, and a
 * numbered cause passes on its number.
 */
package com.talrolin.rgs.gle.util.exception;

import com.mitatia.framework.util.exception.ExceptionModuleEnum;

/**
 * A failure that stops the request: missing or inconsistent data, a game that does not answer as expected.
 */
public class CriticalGLERtException extends GLERtException {

    private static final long serialVersionUID = 1L;

    public CriticalGLERtException() {
        super();
    }

    public CriticalGLERtException(String message) {
        super(message);
    }

    /**
     * A cause's own module, number and message arguments are taken over when it carries them.
     */
    public CriticalGLERtException(Throwable cause) {
        super(cause);
    }

    public CriticalGLERtException(Throwable cause, String message) {
        super(cause, message);
    }

    public CriticalGLERtException(ExceptionModuleEnum module, int number) {
        super(module, number);
    }

    public CriticalGLERtException(ExceptionModuleEnum module, int number, String message) {
        super(module, number, message);
    }

    /**
     * messageArgs fill the placeholders of the message text chosen by module and number.
     */
    public CriticalGLERtException(ExceptionModuleEnum module, int number, String[] messageArgs, String message) {
        super(module, number, messageArgs, message);
    }

    public CriticalGLERtException(Throwable cause, ExceptionModuleEnum module, int number, String message) {
        super(cause, module, number, message);
    }
}
