package com.mitatia.framework.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.accessor.constant.ConstantAccessorFactory;
import com.mitatia.framework.data.node.TreeDataNode;
import com.mitatia.framework.log.LogFacade;

/**
 * The settings of the RGS: the classpath resource {@value #SETTINGS_RESOURCE}, where a system property
 * of the same name overrides a key.
 * <p>
 * The configuration is read by sections ({@link #getSectionNode(String)}: "security", "game",
 * "environment", "Database"...). A section is the node that a loaded configuration bundle registered
 * under that name ({@link #setSectionNode}); without one, it is made of the settings keys
 * "&lt;section&gt;.&lt;name&gt;" (for instance <code>game.clickcount=1</code> gives the value
 * <code>clickcount</code> of the section <code>game</code>).
 */
public final class Config
{
    /** The settings resource on the classpath. */
    public static final String SETTINGS_RESOURCE = "rgs.properties";

    private static volatile Config gInstance;

    private final Properties mProperties = new Properties();

    private final Map<String, IDataNode> mSections = new ConcurrentHashMap<String, IDataNode>();

    private Config()
    {
        try (InputStream in = ResourceLocatorUtil.getClassLoader().getResourceAsStream(SETTINGS_RESOURCE))
        {
            if (in != null)
            {
                mProperties.load(in);
            }
            else
            {
                LogFacade.logWarning(Config.class, "Settings resource %s not found on the classpath", SETTINGS_RESOURCE);
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Cannot read " + SETTINGS_RESOURCE, e);
        }
    }

    /**
     * @return the settings, read on first use
     */
    public static Config getInstance()
    {
        Config config = gInstance;
        if (config == null)
        {
            synchronized (Config.class)
            {
                if (gInstance == null)
                {
                    gInstance = new Config();
                }
                config = gInstance;
            }
        }
        return config;
    }

    /**
     * @return the value of the settings key (a system property of that name first), null if not set
     */
    public static String getProperty(String key)
    {
        String value = System.getProperty(key);
        return value != null ? value : getInstance().mProperties.getProperty(key);
    }

    /**
     * @return the value of the settings key, or the default when it is not set
     */
    public static String getProperty(String key, String defaultValue)
    {
        String value = getProperty(key);
        return value != null ? value : defaultValue;
    }

    /**
     * Registers (or, with a null node, removes) the node of a configuration section.
     *
     * @param name the section name
     * @param node the section's node
     */
    public static void setSectionNode(String name, IDataNode node)
    {
        if (node == null)
        {
            getInstance().mSections.remove(name);
        }
        else
        {
            getInstance().mSections.put(name, node);
        }
    }

    /**
     * @param name the section name
     * @return the registered node of the section, else a node of the settings keys of the section
     *         (empty when there are none)
     * @throws DataException when the section node cannot be made
     */
    public static IDataNode getSectionNode(String name) throws DataException
    {
        Config config = getInstance();
        IDataNode section = config.mSections.get(name);
        if (section != null)
        {
            return section;
        }
        TreeDataNode node = new TreeDataNode(name);
        String prefix = name + ".";
        Properties merged = new Properties();
        merged.putAll(config.mProperties);
        merged.putAll(System.getProperties());
        for (String key : merged.stringPropertyNames())
        {
            if (key.startsWith(prefix) && key.length() > prefix.length())
            {
                node.addAccessor(key.substring(prefix.length()), ConstantAccessorFactory.newAccessor(merged.getProperty(key)));
            }
        }
        return node;
    }
}
