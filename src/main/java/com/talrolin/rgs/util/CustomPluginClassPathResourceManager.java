package com.talrolin.rgs.util;

import com.mitatia.framework.log.LogFacade;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Finds the folders of operator and skin customizations: {@code <root>/<category>/<operator>/<skin>}, where
 * the root is the folder of the settings key {@value IRGSConfigurationConstant#CUSTOM_PLUGINS_DIR_KEY} or else
 * the class path folder {@value IRGSConfigurationConstant#CUSTOM_PLUGINS_ROOT}.
 */
public final class CustomPluginClassPathResourceManager {

    private static final CustomPluginClassPathResourceManager INSTANCE = new CustomPluginClassPathResourceManager();

    private CustomPluginClassPathResourceManager() {
    }

    public static CustomPluginClassPathResourceManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the skin's folder of the category (it may not exist), null when there is no custom plugins root
     */
    public File getCustomPluginsCategoryOperatorSkinRoot(String skinCode, String nsCode,
            IRGSConfigurationConstant.CustomPluginCategory category) {
        File root = getRoot();
        if (root == null) {
            return null;
        }
        return new File(new File(new File(root, category.getFolder()), nsCode), skinCode);
    }

    private File getRoot() {
        String dir = RGSConfiguration.getInstance().getProperty(IRGSConfigurationConstant.CUSTOM_PLUGINS_DIR_KEY);
        if (dir != null && dir.trim().length() > 0) {
            return new File(dir.trim());
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        URL url = (loader != null ? loader : getClass().getClassLoader())
                .getResource(IRGSConfigurationConstant.CUSTOM_PLUGINS_ROOT);
        if (url == null || !"file".equals(url.getProtocol())) {
            return null;
        }
        try {
            return new File(url.toURI());
        } catch (URISyntaxException e) {
            LogFacade.logError(CustomPluginClassPathResourceManager.class, "Bad custom plugins URL %s", url, e);
            return null;
        }
    }
}
