/*
 * Stores the game-info XML that an earlier step left under gameInfoXml. It pairs the XML with the
 * player id and game id from the context params and the current time. Empty XML, or a
 * GameException from the insert, is logged and sets SKIP_CHAIN instead of failing the request.
 */
package com.talrolin.rgs.gle.request.processor.common.game;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;

import java.sql.Timestamp;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AdditionalGameInfoStoreProcessor extends AbstractProcessor
{

    protected void process(Map<String, String> requestObj, Map<String, String[]> parameters, Map<String, Object> attributes,
            Map<String, Object> session, Map<String, Object> context, Object synchronizeLock, String data)
    {
        PlayerParams playerSession = (PlayerParams)context.get("PlayerParams");
        GameParams gameSession = (GameParams)context.get("GameParams");
        String gameInfo = (String)context.get("gameInfoXml");
        if (StringUtils.isEmpty(gameInfo))
        {
            LogFacade.logError(AdditionalGameInfoStoreProcessor.class, "Additional game info is empty.");
            context.put("SKIP_CHAIN", Boolean.TRUE);
            return;
        }

        try
        {
            // The regex removes whitespace that runs between adjacent tags. For example, "<a>\n
            // <b/>" is stored as "<a><b/>". Whitespace inside text that also holds other
            // characters is kept.
            DataManager.gInstance.insertAdditionalGameInfo(playerSession.getPlayerId(), gameSession.getGameId(),
                    gameInfo.replaceAll(">\\s*<", "><"), new Timestamp(System.currentTimeMillis()));
        } catch (GameException e)
        {
            LogFacade.logError(AdditionalGameInfoStoreProcessor.class,
                    new StringBuilder("Additional game info can not be stored into DB : { ").append(e.getMessage())
                            .append(" }.").toString());
            context.put("SKIP_CHAIN", Boolean.TRUE);
            return;
        }

    }

}
