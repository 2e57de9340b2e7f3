package com.talrolin.rgs.gle.util.exception;

import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.framework.log.LogFacade;
import com.talrolin.rgs.gle.util.message.MessageBySkinUtil;
import com.talrolin.rgs.util.RGSConfiguration;
import com.talrolin.util.xml.XMLUtil;

import java.text.MessageFormat;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds the Exception answer that a client gets for a failed request:
 * <pre>
 * &lt;Exception&gt;
 *   &lt;Code&gt;GE1011&lt;/Code&gt;
 *   &lt;Message&gt;the player's message of the error number, in the player's language&lt;/Message&gt;
 *   &lt;Reference&gt;GE1011-&lt;log id&gt;&lt;/Reference&gt;
 *   &lt;SupportInfo&gt;&lt;Message/&gt;&lt;PhoneNumber/&gt;&lt;Email/&gt;&lt;/SupportInfo&gt;
 * &lt;/Exception&gt;
 * </pre>
 * The message is the skin's text of the exception's number ({@link MessageBySkinUtil}); an exception without
 * number, or whose number has no text, shows the text of {@value #DEFAULT_NUMBER}. The customer support
 * contacts come from the settings: {@code custSupport.phone}, {@code custSupport.email} and
 * {@code custSupport.message} ({0} phone, {1} email), each overridable per skin ({@code custSupport.phone.SKIN})
 * and per skin and channel ({@code custSupport.phone.SKIN.CHANNEL}).
 */
public final class GLEExceptionUtil {

    /** The error number whose message is shown for an exception that has none. */
    public static final int DEFAULT_NUMBER = 1034;

    /** What the player is shown when no message is configured at all. */
    private static final String FALLBACK_MESSAGE = "The system is unable to process your request.";

    private static final String SUPPORT_KEY = "custSupport.";

    private GLEExceptionUtil() {
    }

    /**
     * @return the customer support contacts of the skin and channel, {phone, email} (empty when not set), the
     *         arguments of the messages that refer the player to support
     */
    public static String[] getCustSupportArgs(String skinCode, String channel) throws GameException {
        return new String[] { getSupportSetting("phone", skinCode, channel),
                getSupportSetting("email", skinCode, channel) };
    }

    /**
     * @return the Exception node of the exception for a skin
     */
    public static Node getExceptionNode(String skinCode, IGLEException exception, String reference,
            String[] messageArgs, Locale locale) {
        return getExceptionNode(skinCode, null, exception, reference, messageArgs, locale);
    }

    /**
     * @return the Exception node of the exception for a skin and channel
     */
    public static Node getExceptionNode(String skinCode, String channel, IGLEException exception, String reference,
            String[] messageArgs, Locale locale) {
        Document doc;
        try {
            doc = XMLUtil.createDocument("Exception");
        } catch (ParserConfigurationException e) {
            throw new CriticalGLERtException(e);
        }
        Element root = doc.getDocumentElement();
        if (exception.getModule() != null) {
            XMLUtil.createTextElement(root, "Code", exception.getModule().name() + exception.getNumber());
        }
        XMLUtil.createTextElement(root, "Message", getMessage(skinCode, exception, messageArgs, locale));
        XMLUtil.createTextElement(root, "Reference", reference);

        String[] support;
        try {
            support = getCustSupportArgs(skinCode, channel);
        } catch (GameException e) {
            support = new String[] { "", "" };
        }
        if (support[0].length() > 0 || support[1].length() > 0) {
            Element supportInfo = XMLUtil.createElement(root, "SupportInfo");
            String supportMessage = getSupportSetting("message", skinCode, channel);
            XMLUtil.createTextElement(supportInfo, "Message",
                    MessageFormat.format(supportMessage, (Object[]) support));
            XMLUtil.createTextElement(supportInfo, "PhoneNumber", support[0]);
            XMLUtil.createTextElement(supportInfo, "Email", support[1]);
        }
        return doc;
    }

    private static String getMessage(String skinCode, IGLEException exception, String[] args, Locale locale) {
        String language = locale == null ? null : locale.toString();
        if (exception.getModule() != null) {
            try {
                return MessageBySkinUtil.getMessage(skinCode, exception.getNumber(), language, args);
            } catch (GLERtException e) {
                LogFacade.logWarning(GLEExceptionUtil.class, "No message for error %s%s: %s",
                        exception.getModule(), exception.getNumber(), e.getMessage());
            }
        }
        try {
            return MessageBySkinUtil.getMessage(skinCode, DEFAULT_NUMBER, language, args);
        } catch (GLERtException e) {
            LogFacade.logWarning(GLEExceptionUtil.class, "No default error message: %s", e.getMessage());
            return FALLBACK_MESSAGE;
        }
    }

    private static String getSupportSetting(String name, String skinCode, String channel) {
        RGSConfiguration config = RGSConfiguration.getInstance();
        String value = null;
        if (skinCode != null && channel != null) {
            value = config.getProperty(SUPPORT_KEY + name + "." + skinCode + "." + channel);
        }
        if (value == null && skinCode != null) {
            value = config.getProperty(SUPPORT_KEY + name + "." + skinCode);
        }
        if (value == null) {
            value = config.getProperty(SUPPORT_KEY + name, "");
        }
        return value.trim();
    }
}
