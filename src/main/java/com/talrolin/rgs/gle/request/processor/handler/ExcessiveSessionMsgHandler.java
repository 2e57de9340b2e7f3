package com.talrolin.rgs.gle.request.processor.handler;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.Config;
import com.mitatia.framework.util.exception.ProcessorException;
import com.talrolin.rgs.gle.message.MessageTypeEnum;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.util.message.MessageBySkinUtil;

import java.util.Map;

/**
 * Tells a player who keeps playing that the session lasts long: at the first play after each full interval of
 * the setting <code>excessiveSession.minutes</code> (<code>excessiveSession.minutes.&lt;SKIN&gt;</code> for one skin;
 * 0 or less: never) since the session started, once per interval.
 */
public class ExcessiveSessionMsgHandler
{
    /** The session key of the number of intervals already told. */
    static final String kIntervalsTold = "ExcessiveSessionIntervals";

    /**
     * @return the message text in the player's language, null when there is nothing to tell
     * @throws ProcessorException when the interval setting is not a number
     */
    public String perform(Map<String, Object> session, String uniqueId, String languageCode, String skinCode,
            String channel, String presentationType, double wagerAmount) throws ProcessorException
    {
        PlayerParams player = (PlayerParams) session.get("PlayerParams");
        long minutes;
        try
        {
            minutes = Long.parseLong(Config.getProperty("excessiveSession.minutes." + skinCode,
                    Config.getProperty("excessiveSession.minutes", "0")).trim());
        }
        catch (NumberFormatException e)
        {
            throw new ProcessorException("The setting excessiveSession.minutes is not a number", e);
        }
        if (minutes <= 0 || player == null || player.getSessionStart() <= 0)
        {
            return null;
        }
        long intervals = (System.currentTimeMillis() - player.getSessionStart()) / (minutes * 60000L);
        Long told = (Long) session.get(kIntervalsTold);
        if (intervals < 1 || (told != null && told.longValue() >= intervals))
        {
            return null;
        }
        session.put(kIntervalsTold, Long.valueOf(intervals));
        LogFacade.logDebug(ExcessiveSessionMsgHandler.class, "Session of %s/%s (%s %s) lasts over %s minutes",
                skinCode, uniqueId, channel, presentationType, intervals * minutes);
        return MessageBySkinUtil.getMessage(skinCode, MessageTypeEnum.ExcessiveSession.getMessageId(), languageCode,
                new String[] {String.valueOf(intervals * minutes)});
    }
}
