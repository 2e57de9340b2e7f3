/*
 * A runtime exception that may name its error by module and number. Every public constructor ends
 * in the private one. When no module is given, that constructor takes the module and number from a
 * cause that carries them, and it takes the message arguments from a cause that has them.
 * GLEExceptionUtil uses the number and arguments to pick the text shown to the player.
 */
package com.talrolin.rgs.gle.util.exception;

import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.framework.util.exception.NumberedException;
import com.talrolin.rgs.util.exception.IException;

/**
 * The runtime exception of the Game Logic Engine. It may name its error by module and number, which selects
 * the message shown to the player ({@link GLEExceptionUtil}); wrapping a numbered exception keeps its number.
 * The subclasses say what kind of failure it is: business rule, critical, system, player protection limit,
 * custom data.
 */
public class GLERtException extends RuntimeException implements IGLEException {

    private static final long serialVersionUID = 1L;

    private final ExceptionModuleEnum module;

    private final int number;

    private final String[] messageArgs;

    public GLERtException() {
        this(null, null, null, 0, null);
    }

    public GLERtException(String message) {
        this(message, null, null, 0, null);
    }

    public GLERtException(Throwable cause) {
        // The cause's toString() is the message. Because that message is not null, the
        // module-number default below does not apply, even if the cause is numbered.
        this(cause == null ? null : cause.toString(), cause, null, 0, null);
    }

    public GLERtException(Throwable cause, String message) {
        this(message, cause, null, 0, null);
    }

    public GLERtException(ExceptionModuleEnum module, int number) {
        this(null, null, module, number, null);
    }

    public GLERtException(ExceptionModuleEnum module, int number, String message) {
        this(message, null, module, number, null);
    }

    public GLERtException(ExceptionModuleEnum module, int number, String[] messageArgs, String message) {
        this(message, null, module, number, messageArgs);
    }

    public GLERtException(Throwable cause, ExceptionModuleEnum module, int number, String message) {
        this(message, cause, module, number, null);
    }

    private GLERtException(String message, Throwable cause, ExceptionModuleEnum module, int number,
            String[] messageArgs) {
        // A message is made up only when none is given and a module is passed: module GE with
        // number 1011 gives "GE-1011". A module taken from the cause does not produce this
        // default.
        super(message == null && module != null ? module.name() + "-" + number : message, cause);
        // An explicit module always wins. Otherwise IException is checked before
        // NumberedException, and a cause of neither kind leaves the module null and the number 0.
        if (module == null && cause instanceof IException) {
            this.module = ((IException) cause).getModule();
            this.number = ((IException) cause).getNumber();
        } else if (module == null && cause instanceof NumberedException) {
            this.module = ((NumberedException) cause).getModule();
            this.number = ((NumberedException) cause).getNumber();
        } else {
            this.module = module;
            this.number = number;
        }
        // Arguments given here win; otherwise a cause that is itself an IGLEException passes on
        // its own, which may be null.
        if (messageArgs == null && cause instanceof IGLEException) {
            this.messageArgs = ((IGLEException) cause).getMessageArgs();
        } else {
            this.messageArgs = messageArgs;
        }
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
        return messageArgs;
    }
}
