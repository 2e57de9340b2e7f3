package com.talrolin.rgs.gle.request.processor.handler;

import com.talrolin.rgs.gle.util.LocaleUtil;

import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

/**
 * The strings of the game resources that the game clients show (the resource bundle {@value #BUNDLE}), in the
 * player's language, falling back to the bundle's default strings.
 */
public final class GameResourceStringHandler
{
    /** The resource bundle of the game resource strings. */
    public static final String BUNDLE = "GameResourceStrings";

    private static final GameResourceStringHandler INSTANCE = new GameResourceStringHandler();

    private GameResourceStringHandler()
    {
    }

    public static GameResourceStringHandler getInstance()
    {
        return INSTANCE;
    }

    /**
     * @param language the player's language code (en, en_GB, ...), null for the default strings
     * @return the strings by key
     * @throws java.util.MissingResourceException when there is no such bundle
     */
    public Map<String, String> getMessages(String language)
    {
        Locale locale = language == null ? Locale.ROOT : LocaleUtil.getLocale(language);
        ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE, locale,
                ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
        Map<String, String> messages = new TreeMap<String, String>();
        for (String key : bundle.keySet())
        {
            messages.put(key, bundle.getString(key));
        }
        return messages;
    }
}
