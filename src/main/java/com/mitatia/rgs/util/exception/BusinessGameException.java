package com.mitatia.rgs.util.exception;

import com.mitatia.framework.util.exception.ExceptionModuleEnum;

/**
 * A game request refused by a business rule (invalid channel, ...): the player gets the message of the
 * error number; it is not a failure of the system.
 */
public class BusinessGameException extends GameException
{
    private static final long serialVersionUID = 1L;

    public BusinessGameException(ExceptionModuleEnum module, int number, String message)
    {
        super(module, number, message);
    }
}
