package com.mitatia.framework.util.exception;

import java.io.PrintStream;

/**
 * Helpers for exceptions.
 */
public final class ExceptionUtils
{
    private ExceptionUtils()
    {
    }

    /**
     * Prints an exception and each of its causes, outermost first: one "Caused by" header line per
     * exception followed by its own stack trace.
     *
     * @param t   the exception
     * @param out where to print
     */
    public static void printNestedExceptions(Throwable t, PrintStream out)
    {
        int depth = 0;
        for (Throwable current = t; current != null && depth < 100; current = current.getCause(), depth++)
        {
            out.println((depth == 0 ? "Exception: " : "Caused by: ") + current);
            for (StackTraceElement element : current.getStackTrace())
            {
                out.println("\tat " + element);
            }
            if (current.getCause() == current)
            {
                break;
            }
        }
    }
}
