package com.mitatia.rgs.common.rng.log;

/**
 * Logging entry point of the RNG module; it writes through the RGS
 * {@link com.mitatia.framework.log.LogFacade}, with the calling class as category.
 */
public final class LogFacade {

    private LogFacade() {
    }

    public static void logTrace(Class<?> category, String message) {
        com.mitatia.framework.log.LogFacade.logTrace(category, message);
    }

    public static void logDebug(Class<?> category, String message) {
        com.mitatia.framework.log.LogFacade.logDebug(category, message);
    }

    public static void logWarn(Class<?> category, String message) {
        com.mitatia.framework.log.LogFacade.logWarn(category, message);
    }

    public static void logError(Class<?> category, String message) {
        com.mitatia.framework.log.LogFacade.logError(category, message);
    }
}
