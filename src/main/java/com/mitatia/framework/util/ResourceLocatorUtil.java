package com.mitatia.framework.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import com.mitatia.framework.log.LogFacade;

/**
 * Finds the file of a named resource (configuration XML, key store, query file...): first in the
 * folder of the settings key {@value #RESOURCE_DIR_KEY} when it is set (so that an installation can
 * replace a resource), then on the classpath (a resource packed in a jar is copied to a temporary
 * file), then the name itself as a file path.
 */
public final class ResourceLocatorUtil
{
    /** Settings key of the folder searched before the classpath. */
    public static final String RESOURCE_DIR_KEY = "resource.dir";

    private ResourceLocatorUtil()
    {
    }

    /**
     * @param name the resource name, relative to the resource folder / classpath root
     * @return the absolute path of the resource's file, null when it cannot be found
     */
    public static String getResourcePath(String name)
    {
        File file = getResourceFile(name);
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * @param name the resource name
     * @return the resource's file, null when it cannot be found
     */
    public static File getResourceFile(String name)
    {
        if (name == null || name.trim().isEmpty())
        {
            return null;
        }
        String dir = Config.getProperty(RESOURCE_DIR_KEY);
        if (dir != null && !dir.trim().isEmpty())
        {
            File file = new File(dir.trim(), name);
            if (file.isFile())
            {
                return file;
            }
        }
        String classpathName = name.startsWith("/") ? name.substring(1) : name;
        URL url = getClassLoader().getResource(classpathName);
        if (url != null)
        {
            File file = toFile(url, classpathName);
            if (file != null)
            {
                return file;
            }
        }
        File file = new File(name);
        return file.isFile() ? file : null;
    }

    static ClassLoader getClassLoader()
    {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : ResourceLocatorUtil.class.getClassLoader();
    }

    private static File toFile(URL url, String name)
    {
        try
        {
            if ("file".equals(url.getProtocol()))
            {
                return new File(url.toURI());
            }
            String suffix = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".tmp";
            Path copy = Files.createTempFile("rgs-resource-", suffix);
            copy.toFile().deleteOnExit();
            try (InputStream in = url.openStream())
            {
                Files.copy(in, copy, StandardCopyOption.REPLACE_EXISTING);
            }
            return copy.toFile();
        }
        catch (IOException | URISyntaxException | IllegalArgumentException e)
        {
            LogFacade.logError(ResourceLocatorUtil.class, "Cannot read resource %s from %s", name, url, e);
            return null;
        }
    }
}
