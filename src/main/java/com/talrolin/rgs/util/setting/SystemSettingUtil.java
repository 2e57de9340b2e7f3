package com.talrolin.rgs.util.setting;

import com.talrolin.rgs.util.RGSConfiguration;

/**
 * The build identity of the running server that is reported to game clients: its version (build number)
 * and source revision tag, from the settings keys {@value #VERSION_KEY} and {@value #REVISION_TAG_KEY}.
 */
public final class SystemSettingUtil {

    /** Settings key of the server version. */
    public static final String VERSION_KEY = "system.version";

    /** Settings key of the source revision tag. */
    public static final String REVISION_TAG_KEY = "system.revisionTag";

    private SystemSettingUtil() {
    }

    /**
     * @return the server version; the version of the server's package when the setting is not set
     */
    public static String getVersion() {
        String version = RGSConfiguration.getInstance().getProperty(VERSION_KEY);
        if (version == null) {
            version = SystemSettingUtil.class.getPackage().getImplementationVersion();
        }
        return version;
    }

    /**
     * @return the source revision tag, null when it is not set
     */
    public static String getRevisionTag() {
        return RGSConfiguration.getInstance().getProperty(REVISION_TAG_KEY);
    }
}
