package com.talrolin.rgs.gle.request.processor.flow.swich.handler;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.log.dummy.flow.ProcessorLogCategory;
import com.mitatia.framework.util.StringUtils;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.GameTypeUtil;
import com.mitatia.rgs.util.game.GameUtil;
import com.mitatia.rgs.util.game.attributes.ChainTypeEnum;
import com.mitatia.rgs.util.game.attributes.IntegrationModeEnum;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;

import java.util.List;
import java.util.Map;

/**
 * Chooses the processor chain of a cash game (the switch chain's last choice): the player plays in the skin's
 * integration mode on the channel (the first one configured) and the DEFAULT chain type, a lottery game the
 * LOTTERY chain type. A free play game is left to the free play switch.
 */
public class GameTypeSwitchHandler
{
    public void perform(Map<String, String[]> parameters, Map<String, Object> attributes, PlayerParams playerParams,
            GameParams gameParams, NSParams nsParams)
    {
        if (!GameUtil.isCashGame(playerParams.getCurrencyCode()))
        {
            return;
        }
        setIntegrationMode(playerParams, nsParams);
        playerParams.setChainType(GameTypeUtil.isLotteryGame(gameParams) ? ChainTypeEnum.LOTTERY
                : ChainTypeEnum.DEFAULT);
        LogFacade.logTrace(ProcessorLogCategory.class, "Chain %s, integration mode %s, game type %s",
                playerParams.getChainType(), playerParams.getIntegrationMode(), gameParams.getGameType());
    }

    /**
     * Sets the skin's integration mode on the channel as the player's, unless the player has one.
     *
     * @throws BusinessGLERtException (GE 1009) when the skin has none on the channel
     */
    public static void setIntegrationMode(PlayerParams playerParams, NSParams nsParams)
    {
        if (playerParams.getIntegrationMode() != null)
        {
            return;
        }
        List<IntegrationModeEnum> modes;
        try
        {
            modes = DataManager.gInstance.getIntegrationModes(nsParams.getSkinCode(), playerParams.getChannel());
        }
        catch (GameException e)
        {
            throw new CriticalGLERtException(e);
        }
        if (modes.isEmpty())
        {
            throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1009, StringUtils.format(false,
                    "No integration mode for the skin %s on the channel %s", nsParams.getSkinCode(),
                    playerParams.getChannel()));
        }
        playerParams.setIntegrationMode(modes.get(0));
    }
}
