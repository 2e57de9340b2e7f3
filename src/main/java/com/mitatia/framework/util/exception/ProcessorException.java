package com.mitatia.framework.util.exception;

/**
 * Thrown by the request handlers when they cannot do their work; the processors that call them
 * turn it into a GLE runtime exception.
 */
public class ProcessorException extends NumberedException
{
    private static final long serialVersionUID = 1L;

    public ProcessorException(String message)
    {
        super(message);
    }

    public ProcessorException(Throwable cause)
    {
        super(cause);
    }

    public ProcessorException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ProcessorException(ExceptionModuleEnum module, int number)
    {
        super(module, number);
    }

    public ProcessorException(String message, ExceptionModuleEnum module, int number)
    {
        super(message, module, number);
    }

    public ProcessorException(Throwable cause, ExceptionModuleEnum module, int number)
    {
        super(cause, module, number);
    }
}
