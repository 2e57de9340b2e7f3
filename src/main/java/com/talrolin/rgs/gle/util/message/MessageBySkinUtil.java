package com.talrolin.rgs.gle.util.message;

import com.talrolin.rgs.gle.util.LocaleUtil;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The player messages as a skin shows them: a skin may word a message its own way (key <code>SKIN.NUMBER</code> in
 * the message catalogue of {@link MessageUtil}), otherwise the common text is used; the arguments fill the
 * placeholders {0}, {1}... of the text.
 */
public final class MessageBySkinUtil {

    private MessageBySkinUtil() {
    }

    /**
     * @param skinCode the player's skin
     * @param messageId the message number
     * @param languageCode the player's language
     * @param args the arguments of the text
     * @return the text in the player's language, its arguments filled in
     */
    public static String getMessage(String skinCode, int messageId, String languageCode, String[] args) {
        ResourceBundle bundle = MessageUtil.getBundle(languageCode);
        String skinKey = skinCode + "." + messageId;
        String text = MessageUtil.getText(bundle, bundle.containsKey(skinKey) ? skinKey : String.valueOf(messageId));
        return new MessageFormat(text, LocaleUtil.getLocale(languageCode)).format(args == null ? new Object[0] : args);
    }
}
