/*
 * Blocks a lottery game still in prelaunch from being played in wager mode. When the context's
 * GameParams report status Prelaunch and the wagerType parameter equals BUY, ignoring case, it
 * throws BusinessGLERtException 2002. The exception carries customer-support arguments for the
 * request's skin code and channel. A null status, any other status or any other wager type passes
 * without effect.
 */
package com.talrolin.rgs.gle.request.processor.common.game;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.gle.util.exception.GLEExceptionUtil;
import com.mitatia.framework.util.StringUtils;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.attributes.GameStatusEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.type.WagerTypeEnum;

import java.util.Map;

public class LTRYPreLoadGameProcessor extends AbstractProcessor
{

    protected void process(Map<String, String> requestObj, Map<String, String[]> parameters, Map<String, Object> attributes,
            Map<String, Object> session, Map<String, Object> context, Object synchronizeLock, String data)
    {
        String wagerType = (String)getParameter("wagerType", parameters);
        // GameParams must already be in the context. A null here fails at the status read, and the
        // GameException catch below does not cover that.
        GameParams gameParams = (GameParams)context.get("GameParams");
        
        String skinCode = (String)getParameter("skincode", parameters);
        String channel = (String)getParameter("channel", parameters);

        String presentType = (String)getParameter("presenttype", parameters);
        presentType = StringUtils.defaultIfEmpty(presentType, PresentationTypeEnum.STD.toString());

        try
        {
            // A GameException from reading the lottery status is treated as critical and wrapped.
            GameStatusEnum lotteryGameStatus = gameParams.getLotteryGameStaus();

            if (lotteryGameStatus != null && GameStatusEnum.Prelaunch.equals(lotteryGameStatus)
                    && WagerTypeEnum.BUY.toString().equalsIgnoreCase(wagerType))
            {
                // The message names the game id and the skin code taken from the request
                // parameters.
                throw new BusinessGLERtException(ExceptionModuleEnum.GE, Integer.valueOf(2002),
                        GLEExceptionUtil.getCustSupportArgs(skinCode, channel),
                        StringUtils.format(false,
                                "Current game [gameId: %s skinCode: %s gameStatus:Prelaunch] can not launch and play in wager mode",
                                gameParams.getGameId(), skinCode));
            }
        } catch (GameException ge)
        {
            throw new CriticalGLERtException(ge);
        }

    }

}
