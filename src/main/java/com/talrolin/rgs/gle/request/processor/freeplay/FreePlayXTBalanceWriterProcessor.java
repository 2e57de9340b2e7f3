/*
 * Delegates to the inherited XT player balance processing only after testing the integration mode
 * of the player held in the session, so the mode is checked on each request as well as through the
 * annotation. Players in any other mode pass through with nothing done.
 */
package com.talrolin.rgs.gle.request.processor.freeplay;

import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.common.ProcessorAttributes;
import com.talrolin.rgs.gle.request.processor.handler.freeplay.FreePlayXTBalanceHandler;
import com.talrolin.rgs.gle.request.processor.xt.XTPlayerBalanceProcessor;
import com.mitatia.rgs.util.game.attributes.IntegrationModeEnum;

import java.util.Map;

/**
 * Applies the XT player balance processing only for players in XT1 or XT2 integration mode.
 * 
 */

@ProcessorAttributes(integrationModes = { IntegrationModeEnum.XT1, IntegrationModeEnum.XT2 })
public class FreePlayXTBalanceWriterProcessor extends XTPlayerBalanceProcessor {

    protected FreePlayXTBalanceHandler balanceHandler = new FreePlayXTBalanceHandler();

    @Override
    protected void process(final Map<String, String> header, final Map<String, String[]> parameters,
                           final Map<String, Object> attributes, final Map<String, Object> session,
                           final Map<String, Object> context, final Object request){

        final PlayerParams player = (PlayerParams) session.get("PlayerParams");
        // The session must hold a PlayerParams with a non-null integration mode; otherwise this
        // line throws a NullPointerException.
        if (player.getIntegrationMode().equals(IntegrationModeEnum.XT1)
                || player.getIntegrationMode().equals(IntegrationModeEnum.XT2)) {
            super.process(header, parameters, attributes, session, context, request);
        }
    }

}
