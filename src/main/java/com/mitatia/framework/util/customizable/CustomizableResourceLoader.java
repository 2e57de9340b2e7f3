package com.mitatia.framework.util.customizable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.ResourceLocatorUtil;

/**
 * Loads resources that an installation may customize (cdn.properties, skb configuration...), found
 * through {@link ResourceLocatorUtil} (the resource folder of the settings, then the classpath), as
 * the type asked for: {@link Properties}, {@link String}, {@code byte[]} or a DOM {@link Document}.
 * Results are kept until {@link #refresh()}, which also tells the registered listeners.
 */
public final class CustomizableResourceLoader
{
    private static final CustomizableResourceLoader gInstance = new CustomizableResourceLoader();

    private final Map<String, Object> mCache = new ConcurrentHashMap<String, Object>();

    private final List<ICustomizableResuourceRefreshListener> mListeners =
        new CopyOnWriteArrayList<ICustomizableResuourceRefreshListener>();

    private CustomizableResourceLoader()
    {
    }

    public static CustomizableResourceLoader getInstance()
    {
        return gInstance;
    }

    /**
     * @param name the resource name
     * @param type Properties, String, byte[] or Document
     * @return the resource read as that type (cached)
     * @throws IllegalArgumentException when the resource cannot be found, read or is of another type
     */
    public <T> T getResult(String name, Class<T> type)
    {
        String key = type.getName() + ":" + name;
        Object result = mCache.get(key);
        if (result == null)
        {
            result = load(name, type);
            mCache.put(key, result);
        }
        return type.cast(result);
    }

    /**
     * Registers a listener told on each {@link #refresh()}.
     */
    public void registerRefreshListener(ICustomizableResuourceRefreshListener listener)
    {
        if (listener != null && !mListeners.contains(listener))
        {
            mListeners.add(listener);
        }
    }

    /**
     * Drops the loaded resources (they are read again on next use) and tells every listener; a failing
     * listener is logged and does not stop the others.
     */
    public void refresh()
    {
        mCache.clear();
        for (ICustomizableResuourceRefreshListener listener : mListeners)
        {
            try
            {
                listener.refresh();
            }
            catch (Exception e)
            {
                LogFacade.logError(CustomizableResourceLoader.class, "Refresh of %s failed", listener.getClass().getName(), e);
            }
        }
    }

    private Object load(String name, Class<?> type)
    {
        File file = ResourceLocatorUtil.getResourceFile(name);
        if (file == null)
        {
            throw new IllegalArgumentException("Customizable resource not found: " + name);
        }
        try
        {
            if (type == Properties.class)
            {
                Properties properties = new Properties();
                try (InputStream in = new FileInputStream(file))
                {
                    properties.load(in);
                }
                return properties;
            }
            if (type == String.class)
            {
                return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            }
            if (type == byte[].class)
            {
                return Files.readAllBytes(file.toPath());
            }
            if (type == Document.class)
            {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                return factory.newDocumentBuilder().parse(file);
            }
        }
        catch (IOException | org.xml.sax.SAXException | javax.xml.parsers.ParserConfigurationException e)
        {
            throw new IllegalArgumentException("Cannot read customizable resource " + name, e);
        }
        throw new IllegalArgumentException("Unsupported resource type " + type.getName() + " for " + name);
    }
}
