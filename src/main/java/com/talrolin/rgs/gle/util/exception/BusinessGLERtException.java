/*
 * A subtype of GLERtException for refusals under a business rule, which lets a handler tell a
 * player's situation apart from a system failure. Every constructor passes its arguments straight
 * to GLERtException, so defaulting the message, inheriting the number and inheriting the arguments
 * work as they do there.
 */
package com.talrolin.rgs.gle.util.exception;

import com.mitatia.framework.util.exception.ExceptionModuleEnum;

/**
 * A request refused by a business rule (game not enabled, limit reached, invalid channel...): the player's
 * situation, not a failure of the system.
 */
public class BusinessGLERtException extends GLERtException {

    private static final long serialVersionUID = 1L;

    public BusinessGLERtException() {
        super();
    }

    public BusinessGLERtException(String message) {
        super(message);
    }

    /**
     * When the cause carries a module and number, this exception takes them on.
     */
    public BusinessGLERtException(Throwable cause) {
        super(cause);
    }

    public BusinessGLERtException(Throwable cause, String message) {
        super(cause, message);
    }

    public BusinessGLERtException(ExceptionModuleEnum module, int number) {
        super(module, number);
    }

    public BusinessGLERtException(ExceptionModuleEnum module, int number, String message) {
        super(module, number, message);
    }

    /**
     * The messageArgs fill the placeholders of the numbered error's message text.
     */
    public BusinessGLERtException(ExceptionModuleEnum module, int number, String[] messageArgs, String message) {
        super(module, number, messageArgs, message);
    }

    public BusinessGLERtException(Throwable cause, ExceptionModuleEnum module, int number, String message) {
        super(cause, module, number, message);
    }
}
