package com.mitatia.framework.util;

import java.util.IllegalFormatException;

/**
 * String helpers of the framework: everything of commons-lang3 {@link org.apache.commons.lang3.StringUtils}
 * plus the framework's own checks and the message formatting of exceptions.
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils
{
    /**
     * @return true when the string is null or has no characters
     */
    public static boolean isNullOrEmpty(String value)
    {
        return value == null || value.isEmpty();
    }

    /**
     * @return the string itself, or "" when it is null
     */
    public static String getOriginalOrEmptyString(String value)
    {
        return value == null ? EMPTY : value;
    }

    /**
     * @return the string trimmed, each run of white space inside it made one space; null stays null
     */
    public static String normalizeWhitespace(String value)
    {
        return normalizeSpace(value);
    }

    /**
     * Formats a message with {@link String#format}.
     *
     * @param strict  when true, a pattern that does not fit its arguments throws; when false it gives
     *                the pattern followed by the arguments, so that building a message never fails
     * @param pattern the pattern
     * @param args    the arguments
     * @return the message
     */
    public static String format(boolean strict, String pattern, Object... args)
    {
        if (pattern == null)
        {
            return null;
        }
        try
        {
            return String.format(pattern, args == null ? new Object[0] : args);
        }
        catch (IllegalFormatException e)
        {
            if (strict)
            {
                throw e;
            }
            return pattern + " " + java.util.Arrays.toString(args);
        }
    }
}
