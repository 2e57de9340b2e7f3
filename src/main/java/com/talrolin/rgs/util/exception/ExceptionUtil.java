package com.talrolin.rgs.util.exception;

import com.mitatia.framework.log.LogFacade;

import java.util.UUID;

/**
 * Logs exceptions under a log id and builds the reference of an error ("GE1034-&lt;log id&gt;") that the
 * player is shown, so that support finds the logged exception from what the player reports.
 */
public final class ExceptionUtil {

    private ExceptionUtil() {
    }

    /**
     * Logs the exception with its stack trace under a new log id.
     *
     * @return the log id
     */
    public static String logException(Class<?> category, Throwable t) {
        String logId = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
        LogFacade.setContext(LogFacade.ContextEnum.EXCEPTION_ID.name(), logId);
        try {
            LogFacade.logError(category, "Exception logged as " + logId, t);
        } finally {
            LogFacade.setContext(LogFacade.ContextEnum.EXCEPTION_ID.name(), null);
        }
        return logId;
    }

    /**
     * @return the reference of the error: module and number (when the exception has one) and the log id
     */
    public static String generateReference(IException exception, String logId) {
        if (exception == null || exception.getModule() == null) {
            return logId;
        }
        return exception.getModule().name() + exception.getNumber() + "-" + logId;
    }
}
