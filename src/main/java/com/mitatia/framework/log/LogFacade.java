package com.mitatia.framework.log;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * The one logging entry point of the RGS, backed by java.util.logging: one logger per calling class
 * (the class name is the category), levels trace (FINEST), debug (FINE), info, warning and error (SEVERE).
 * <p>
 * A message is a {@link String#format} pattern when arguments are given; a {@link Throwable} among the
 * arguments is logged with its stack trace. Every line carries the thread's context (request unique id
 * and the values set through {@link #setContext(String, String)}). Performance and analytic data go to
 * their own loggers ({@link #PERF_LOGGER}, {@link #ANALYTIC_LOGGER}).
 */
public final class LogFacade
{
    /** Logger name of the persistent performance data. */
    public static final String PERF_LOGGER = "com.mitatia.rgs.perf";

    /** Logger name of the analytic data. */
    public static final String ANALYTIC_LOGGER = "com.mitatia.rgs.analytic";

    /**
     * The context values that the code sets for the lines of the current request.
     */
    public enum ContextEnum
    {
        OPERATOR,
        SKIN,
        PLAYER,
        TRANSACTION_ID,
        SECURE_TOKEN,
        EXCEPTION_ID
    }

    private LogFacade()
    {
    }

    /**
     * Sets (or, with a null value, removes) one context value of the current thread.
     *
     * @param key   the context key, usually a {@link ContextEnum} name
     * @param value the value
     */
    public static void setContext(String key, String value)
    {
        if (key == null)
        {
            return;
        }
        if (value == null)
        {
            RGSLogThreadLocal.getContext().remove(key);
        }
        else
        {
            RGSLogThreadLocal.getContext().put(key, value);
        }
    }

    /**
     * Removes every context value and the unique id of the current thread.
     */
    public static void clearContext()
    {
        RGSLogThreadLocal.clear();
    }

    public static boolean isTraceEnabled(Class<?> category)
    {
        return getLogger(category).isLoggable(Level.FINEST);
    }

    public static boolean isDebugEnabled(Class<?> category)
    {
        return getLogger(category).isLoggable(Level.FINE);
    }

    public static void logTrace(Class<?> category, Object message, Object... args)
    {
        log(category, Level.FINEST, null, message, args);
    }

    public static void logDebug(Class<?> category, Object message, Object... args)
    {
        log(category, Level.FINE, null, message, args);
    }

    public static void logInfo(Class<?> category, Object message, Object... args)
    {
        log(category, Level.INFO, null, message, args);
    }

    public static void logWarning(Class<?> category, Object message, Object... args)
    {
        log(category, Level.WARNING, null, message, args);
    }

    public static void logWarn(Class<?> category, Object message, Object... args)
    {
        log(category, Level.WARNING, null, message, args);
    }

    public static void logError(Class<?> category, Object message, Object... args)
    {
        log(category, Level.SEVERE, null, message, args);
    }

    /**
     * Logs an error that the caller reports itself (not an exception that is passed on to be logged
     * by the exception processor), marked as such.
     */
    public static void logErrorExplicit(Class<?> category, Object message, Object... args)
    {
        log(category, Level.SEVERE, "EXPLICIT", message, args);
    }

    /**
     * Logs a business error: a request refused by a business rule (invalid channel, game not enabled...),
     * not a failure of the system.
     */
    public static void logBusinessError(Class<?> category, Object message, Object... args)
    {
        log(category, Level.WARNING, "BUSINESS", message, args);
    }

    /**
     * Logs an XML node at debug level, serialized only when debug is enabled for the category.
     *
     * @param category the calling class
     * @param label    what the node is
     * @param node     the node, may be null
     */
    public static void logXML(Class<?> category, String label, Node node)
    {
        if (!isDebugEnabled(category))
        {
            return;
        }
        log(category, Level.FINE, null, label + ":\n" + toXML(node));
    }

    /**
     * Writes one line of performance data ("COMPONENT\tmilliseconds") to the performance logger.
     */
    public static void logPersistentPerfData(String data)
    {
        Logger.getLogger(PERF_LOGGER).info(data);
    }

    /**
     * Writes one record of analytic data to the analytic logger.
     */
    public static void logAnalyticData(String data)
    {
        Logger.getLogger(ANALYTIC_LOGGER).info(data);
    }

    private static Logger getLogger(Class<?> category)
    {
        return Logger.getLogger(category == null ? LogFacade.class.getName() : category.getName());
    }

    private static void log(Class<?> category, Level level, String marker, Object message, Object... args)
    {
        Logger logger = getLogger(category);
        if (!logger.isLoggable(level))
        {
            return;
        }
        Throwable thrown = null;
        List<Object> formatArgs = new ArrayList<Object>();
        if (args != null)
        {
            for (Object arg : args)
            {
                if (arg instanceof Throwable && thrown == null)
                {
                    thrown = (Throwable) arg;
                }
                else
                {
                    formatArgs.add(arg);
                }
            }
        }
        if (message instanceof Throwable && thrown == null)
        {
            thrown = (Throwable) message;
        }

        StringBuilder line = new StringBuilder();
        String uniqueId = RGSLogThreadLocal.getUniqueId();
        if (uniqueId != null)
        {
            line.append('[').append(uniqueId).append("] ");
        }
        Map<String, String> context = RGSLogThreadLocal.getContext();
        if (!context.isEmpty())
        {
            line.append(context).append(' ');
        }
        if (marker != null)
        {
            line.append(marker).append(": ");
        }
        line.append(format(message, formatArgs));

        LogRecord record = new LogRecord(level, line.toString());
        record.setLoggerName(logger.getName());
        record.setSourceClassName(logger.getName());
        record.setThrown(thrown);
        logger.log(record);
    }

    private static String format(Object message, List<Object> args)
    {
        String text;
        if (message instanceof Object[])
        {
            text = Arrays.deepToString((Object[]) message);
        }
        else
        {
            text = String.valueOf(message);
        }
        if (args.isEmpty())
        {
            return text;
        }
        try
        {
            return String.format(text, args.toArray());
        }
        catch (IllegalFormatException e)
        {
            return text + " " + args;
        }
    }

    private static String toXML(Node node)
    {
        if (node == null)
        {
            return "null";
        }
        try
        {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(writer));
            return writer.toString();
        }
        catch (Exception e)
        {
            return String.valueOf(node) + " (not serializable: " + e + ")";
        }
    }
}
