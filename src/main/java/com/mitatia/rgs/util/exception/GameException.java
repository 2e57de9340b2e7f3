/*
 * Defines the checked exception for game logic failures; it passes its message, cause, or module
 * and error number through to NumberedException unchanged.
 */
package com.mitatia.rgs.util.exception;

import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.framework.util.exception.NumberedException;

/**
 * A failure of the game logic: game data, the game engine, outcome handling.
 */
public class GameException extends NumberedException
{
    private static final long serialVersionUID = 1L;

    public GameException(String message)
    {
        super(message);
    }

    public GameException(Throwable cause)
    {
        super(cause);
    }

    public GameException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * The superclass takes the message first, then the module and number, so the order here
     * differs from the superclass constructor.
     */
    public GameException(ExceptionModuleEnum module, int number, String message)
    {
        super(message, module, number);
    }
}
