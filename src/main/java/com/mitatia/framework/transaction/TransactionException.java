package com.mitatia.framework.transaction;

import com.mitatia.framework.util.exception.NumberedException;

/**
 * A transaction could not be begun, committed or rolled back.
 */
public class TransactionException extends NumberedException
{
    private static final long serialVersionUID = 1L;

    public TransactionException(String message)
    {
        super(message);
    }

    public TransactionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
