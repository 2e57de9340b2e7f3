/*
 * A checked exception with an optional module and number, both read through IGLEException. Every
 * public constructor ends in the private one. A module of null with number 0 marks an exception
 * with no number.
 */
package com.talrolin.rgs.gle.util.exception;

import com.mitatia.framework.util.exception.ExceptionModuleEnum;

/**
 * The checked exception of the Game Logic Engine (invalid software id, game registration data...), by
 * module and number like {@link GLERtException}.
 */
public class GLEException extends Exception implements IGLEException {

    private static final long serialVersionUID = 1L;

    private final ExceptionModuleEnum module;

    private final int number;

    public GLEException(String message) {
        this(message, null, null, 0);
    }

    public GLEException(Throwable cause) {
        // The cause's toString() becomes the message, and a null cause gives a null message.
        // Unlike GLERtException, no module or number is taken from the cause.
        this(cause == null ? null : cause.toString(), cause, null, 0);
    }

    public GLEException(ExceptionModuleEnum module, int number, String message) {
        this(message, null, module, number);
    }

    public GLEException(Throwable cause, ExceptionModuleEnum module, int number, String message) {
        this(message, cause, module, number);
    }

    private GLEException(String message, Throwable cause, ExceptionModuleEnum module, int number) {
        super(message, cause);
        this.module = module;
        this.number = number;
    }

    @Override
    public ExceptionModuleEnum getModule() {
        return module;
    }

    @Override
    public int getNumber() {
        return number;
    }

    @Override
    public String[] getMessageArgs() {
        // Always null: this exception has no arguments for its message text.
        return null;
    }
}
