package com.mitatia.framework.util.log;

/**
 * A logger bound to one category (class), as handed out by the tools' logger factory.
 */
public interface ILogger
{
    void logDebug(String message);

    void logInfo(String message);

    void logError(String message);

    void logError(Throwable t);
}
