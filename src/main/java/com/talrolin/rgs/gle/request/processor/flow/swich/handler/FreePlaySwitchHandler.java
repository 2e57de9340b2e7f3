package com.talrolin.rgs.gle.request.processor.flow.swich.handler;

import com.mitatia.rgs.util.game.GameUtil;
import com.mitatia.rgs.util.game.attributes.ChainTypeEnum;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;

/**
 * Chooses the processor chain of a free play (play money) game, the switch chain's first choice: the player
 * plays in the skin's integration mode on the channel and the FREEPLAY chain type. A cash game is left to the
 * next switch.
 */
public class FreePlaySwitchHandler
{
    /** The chain type of the free play chains. */
    static final String FREEPLAY_CHAIN = "FREEPLAY";

    public void perform(PlayerParams playerParams, NSParams nsParams, GameParams gameParams)
    {
        if (GameUtil.isCashGame(playerParams.getCurrencyCode()))
        {
            return;
        }
        GameTypeSwitchHandler.setIntegrationMode(playerParams, nsParams);
        // no chain is chosen (the switch ends with "Chain not found") while ChainTypeEnum has no FREEPLAY
        playerParams.setChainType(ChainTypeEnum.fromString(FREEPLAY_CHAIN));
    }
}
