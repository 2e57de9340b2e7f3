package com.talrolin.rgs.util;

/**
 * Names used with the RGS configuration.
 */
public interface IRGSConfigurationConstant {

    /** Settings key of the folder of the custom plugins (default: the class path folder {@value #CUSTOM_PLUGINS_ROOT}). */
    String CUSTOM_PLUGINS_DIR_KEY = "customPlugins.dir";

    /** Class path folder of the custom plugins. */
    String CUSTOM_PLUGINS_ROOT = "customPlugins";

    /**
     * The kinds of operator and skin customizations, each in its own folder of the custom plugins.
     */
    enum CustomPluginCategory {
        /** Configuration files (lottery behaviour, localization, game configuration). */
        CONFIG("config");

        private final String folder;

        CustomPluginCategory(String folder) {
            this.folder = folder;
        }

        /**
         * @return the category's folder under the custom plugins root
         */
        public String getFolder() {
            return folder;
        }
    }
}
