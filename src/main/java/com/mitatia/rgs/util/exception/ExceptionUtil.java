package com.mitatia.rgs.util.exception;

import com.talrolin.rgs.gle.util.exception.GLEExceptionUtil;
import com.talrolin.rgs.gle.util.message.MessageBySkinUtil;

/**
 * Exception helpers of the game request handling.
 */
public final class ExceptionUtil
{
    private ExceptionUtil()
    {
    }

    /**
     * Makes the customer-support message of an error number: the text of the number as the skin words it,
     * in the player's language, with the skin's customer support contacts (phone, email) filled in.
     *
     * @param number       the error number
     * @param languageCode the player's language
     * @param skinCode     the player's skin
     * @return the message for the player
     */
    public static String processCSMessage(int number, String languageCode, String skinCode)
    {
        String[] support;
        try
        {
            support = GLEExceptionUtil.getCustSupportArgs(skinCode, null);
        }
        catch (GameException e)
        {
            support = new String[] {"", ""};
        }
        return MessageBySkinUtil.getMessage(skinCode, number, languageCode, support);
    }
}
