package com.talrolin.rgs.util;

import com.mitatia.framework.util.Config;
import com.mitatia.framework.util.customizable.CustomizableResourceLoader;
import com.mitatia.framework.util.customizable.ICustomizableResuourceRefreshListener;

/**
 * The RGS settings as the GLE reads them: the one settings file rgs.properties ({@link Config}, where a
 * system property of the same name overrides a key). Components that cache values read from here register
 * to be told when the installation's customizable resources are refreshed.
 */
public final class RGSConfiguration {

    /** Settings key: true when the client is given the instrumentation URL. */
    public static final String INSTRUMENTATION_ENABLED_KEY = "instrumentation.enabled";

    /** Settings key: the URL the clients report instrumentation data to. */
    public static final String INSTRUMENTATION_URL_KEY = "instrumentation.url";

    private static final RGSConfiguration INSTANCE = new RGSConfiguration();

    private RGSConfiguration() {
    }

    public static RGSConfiguration getInstance() {
        return INSTANCE;
    }

    /**
     * @return the setting's value, null when it is not set
     */
    public String getProperty(String key) {
        return Config.getProperty(key);
    }

    /**
     * @return the setting's value, or the default when it is not set
     */
    public String getProperty(String key, String defaultValue) {
        return Config.getProperty(key, defaultValue);
    }

    /**
     * Registers a listener told when the configuration is refreshed.
     */
    public void registerRefreshListener(ICustomizableResuourceRefreshListener listener) {
        CustomizableResourceLoader.getInstance().registerRefreshListener(listener);
    }

    /**
     * @return true when client instrumentation is switched on in the settings
     */
    public static boolean isInstrumentationEnabled() {
        return Boolean.parseBoolean(INSTANCE.getProperty(INSTRUMENTATION_ENABLED_KEY, "false").trim());
    }

    /**
     * @return the instrumentation URL given to the clients
     */
    public static String getInstrumentationURL() {
        return INSTANCE.getProperty(INSTRUMENTATION_URL_KEY);
    }
}
