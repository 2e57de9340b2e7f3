package com.mitatia.framework.util.exception;

/**
 * A checked exception that may carry an error number within a module ({@link ExceptionModuleEnum});
 * the number selects the message shown to the player. Wrapping a numbered exception keeps its number.
 */
public class NumberedException extends Exception
{
    private static final long serialVersionUID = 1L;

    private final ExceptionModuleEnum mModule;

    private final int mNumber;

    public NumberedException(String message)
    {
        this(message, null, 0);
    }

    public NumberedException(Throwable cause)
    {
        this(cause == null ? null : cause.toString(), cause);
    }

    public NumberedException(String message, Throwable cause)
    {
        super(message, cause);
        if (cause instanceof NumberedException)
        {
            mModule = ((NumberedException) cause).getModule();
            mNumber = ((NumberedException) cause).getNumber();
        }
        else
        {
            mModule = null;
            mNumber = 0;
        }
    }

    public NumberedException(ExceptionModuleEnum module, int number)
    {
        this(codeOf(module, number), module, number);
    }

    public NumberedException(String message, ExceptionModuleEnum module, int number)
    {
        super(message);
        mModule = module;
        mNumber = number;
    }

    public NumberedException(Throwable cause, ExceptionModuleEnum module, int number)
    {
        super(codeOf(module, number), cause);
        mModule = module;
        mNumber = number;
    }

    /**
     * @return the module of the error number, null when the exception has no number
     */
    public ExceptionModuleEnum getModule()
    {
        return mModule;
    }

    /**
     * @return the error number, 0 when the exception has none
     */
    public int getNumber()
    {
        return mNumber;
    }

    /**
     * @return true when the exception carries an error number
     */
    public boolean isNumbered()
    {
        return mModule != null;
    }

    private static String codeOf(ExceptionModuleEnum module, int number)
    {
        return module + "-" + number;
    }
}
