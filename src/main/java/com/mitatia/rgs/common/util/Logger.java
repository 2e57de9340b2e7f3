package com.mitatia.rgs.common.util;

import com.mitatia.framework.access.XMLConfigLoader;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.Config;
import com.mitatia.framework.util.log.ILogger;

import java.io.IOException;
import java.util.logging.Level;

/**
 * The loggers of the tools: an {@link ILogger} per class over {@link LogFacade}. A tool's
 * configuration bundle may set the level of the RGS loggers in its section <code>logging</code>
 * (value <code>level</code>: a java.util.logging level name).
 */
public final class Logger implements ILogger {

    private final Class<?> mCategory;

    private Logger(Class<?> category) {
        mCategory = category;
    }

    /**
     * @return the logger of the class
     */
    public static ILogger getInstance(Class<?> category) {
        return new Logger(category);
    }

    /**
     * Loads the configuration bundle and applies its logging level.
     */
    public static void setBundle(String bundle) throws DataException, IOException {
        XMLConfigLoader.loadBundle(bundle);
        String level = Config.getSectionNode("logging").getString("level", null);
        if (level != null) {
            java.util.logging.Logger.getLogger("com.mitatia").setLevel(Level.parse(level.trim().toUpperCase()));
        }
    }

    @Override
    public void logDebug(String message) {
        LogFacade.logDebug(mCategory, message);
    }

    @Override
    public void logInfo(String message) {
        LogFacade.logInfo(mCategory, message);
    }

    @Override
    public void logError(String message) {
        LogFacade.logError(mCategory, message);
    }

    @Override
    public void logError(Throwable t) {
        LogFacade.logError(mCategory, String.valueOf(t), t);
    }
}
