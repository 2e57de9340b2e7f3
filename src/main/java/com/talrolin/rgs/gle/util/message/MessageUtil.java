package com.talrolin.rgs.gle.util.message;

import com.mitatia.framework.log.LogFacade;
import com.talrolin.rgs.gle.common.xml.exception.ExceptionCommands;
import com.talrolin.rgs.gle.util.LocaleUtil;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.xml.bind.JAXBContext;

/**
 * The catalogue of the player messages, by message number: the texts and button labels of each language come from
 * the resource bundle <code>gle/messages[_language[_COUNTRY]].properties</code> (key <code>NUMBER</code> for the
 * text, <code>NUMBER.buttons</code> for the labels separated by '|'), the commands of the buttons from
 * <code>gle/exception-commands.xml</code> (the same in every language, in button order).
 */
public final class MessageUtil {

    static final String BUNDLE = "gle.messages";

    static final String COMMANDS = "gle/exception-commands.xml";

    private static final ResourceBundle.Control CONTROL = ResourceBundle.Control
            .getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);

    private static Map<Integer, List<ExceptionCommands.Command.Button>> gCommands;

    private MessageUtil() {
    }

    /**
     * @param messageId the message number
     * @return the message text in the default language
     */
    public static String getMessage(int messageId) {
        return getText(getBundle(null), String.valueOf(messageId));
    }

    /**
     * @param messageId the message number
     * @param languageCode the player's language
     * @return the labels of the message's buttons in the player's language, in button order (empty if none)
     */
    public static List<String> getMessageButtons(int messageId, String languageCode) {
        ResourceBundle bundle = getBundle(languageCode);
        String key = messageId + ".buttons";
        List<String> labels = new ArrayList<String>();
        if (bundle.containsKey(key)) {
            for (String label : bundle.getString(key).split("\\|")) {
                labels.add(label.trim());
            }
        }
        return labels;
    }

    /**
     * @param messageId the message number
     * @param languageCode the player's language (the commands are the same in every language)
     * @return the commands of the message's buttons, in button order (empty if none)
     */
    public static List<ExceptionCommands.Command.Button> getButtonsCommands(int messageId, String languageCode) {
        List<ExceptionCommands.Command.Button> buttons = getCommands().get(messageId);
        return buttons == null ? Collections.<ExceptionCommands.Command.Button> emptyList() : buttons;
    }

    /**
     * @param languageCode a language code, null for the default language
     * @return the message bundle of the language
     */
    static ResourceBundle getBundle(String languageCode) {
        Locale locale = LocaleUtil.getLocale(languageCode);
        try {
            return ResourceBundle.getBundle(BUNDLE, locale, MessageUtil.class.getClassLoader(), CONTROL);
        } catch (MissingResourceException e) {
            throw new CriticalGLERtException(e, "The message catalogue " + BUNDLE + " is missing.");
        }
    }

    /**
     * @return the text under the key
     * @throws CriticalGLERtException if no text is configured under the key
     */
    static String getText(ResourceBundle bundle, String key) {
        if (!bundle.containsKey(key)) {
            throw new CriticalGLERtException("Message " + key + " is not configured.");
        }
        return bundle.getString(key);
    }

    private static synchronized Map<Integer, List<ExceptionCommands.Command.Button>> getCommands() {
        if (gCommands == null) {
            Map<Integer, List<ExceptionCommands.Command.Button>> commands = new HashMap<Integer, List<ExceptionCommands.Command.Button>>();
            InputStream is = MessageUtil.class.getClassLoader().getResourceAsStream(COMMANDS);
            if (is == null) {
                throw new CriticalGLERtException("The button commands " + COMMANDS + " are missing.");
            }
            try {
                ExceptionCommands config = (ExceptionCommands) JAXBContext.newInstance(ExceptionCommands.class)
                        .createUnmarshaller().unmarshal(is);
                for (ExceptionCommands.Command command : config.getCommand()) {
                    commands.put(command.getId(), Collections.unmodifiableList(command.getButton()));
                }
                is.close();
            } catch (Exception e) {
                throw new CriticalGLERtException(e, "The button commands " + COMMANDS + " cannot be read.");
            }
            LogFacade.logDebug(MessageUtil.class, "Loaded the button commands of %s messages.", commands.size());
            gCommands = commands;
        }
        return gCommands;
    }
}
