package com.talrolin.rgs.gle.request.processor.handler;

import com.mitatia.framework.log.LogFacade;
import com.talrolin.rgs.util.CustomPluginClassPathResourceManager;
import com.talrolin.rgs.util.IRGSConfigurationConstant;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Finds the custom JavaScript of an operator's skin: the file {@value #FILE} of the skin's configuration folder of
 * the custom plugins holds <code>jsPath</code> and <code>mode</code>, each of which may be given for a channel,
 * a presentation type and a technology (<code>jsPath.INT.STD.HTML</code>, <code>jsPath.INT.STD</code>,
 * <code>jsPath.INT</code>, <code>jsPath</code>: the most specific wins). A skin without it gets no script and the
 * mode {@value #DEFAULT_MODE}.
 */
public class CustomJSHandler
{
    /** The skin's custom JavaScript file. */
    public static final String FILE = "customjs.properties";

    public static final String DEFAULT_MODE = "default";

    /**
     * @param technology the technology of the game's client, null for any
     * @return the custom JavaScript of the skin for the channel, presentation type and technology
     */
    public CustomJSConfig perform(String nsCode, String skinCode, String channel, String presentationType,
            String technology)
    {
        Properties properties = new Properties();
        File folder = CustomPluginClassPathResourceManager.getInstance().getCustomPluginsCategoryOperatorSkinRoot(
                skinCode, nsCode, IRGSConfigurationConstant.CustomPluginCategory.CONFIG);
        File file = folder == null ? null : new File(folder, FILE);
        if (file != null && file.isFile())
        {
            try (InputStream in = Files.newInputStream(file.toPath()))
            {
                properties.load(in);
            }
            catch (IOException e)
            {
                LogFacade.logError(CustomJSHandler.class, "Cannot read %s", file, e);
            }
        }
        return new CustomJSConfig(find(properties, "jsPath", "", channel, presentationType, technology),
                find(properties, "mode", DEFAULT_MODE, channel, presentationType, technology));
    }

    private static String find(Properties properties, String key, String defaultValue, String... qualifiers)
    {
        for (int count = qualifiers.length; count >= 0; count--)
        {
            StringBuilder name = new StringBuilder(key);
            boolean complete = true;
            for (int i = 0; i < count; i++)
            {
                complete &= qualifiers[i] != null;
                name.append('.').append(qualifiers[i]);
            }
            String value = complete ? properties.getProperty(name.toString()) : null;
            if (value != null)
            {
                return value.trim();
            }
        }
        return defaultValue;
    }
}
