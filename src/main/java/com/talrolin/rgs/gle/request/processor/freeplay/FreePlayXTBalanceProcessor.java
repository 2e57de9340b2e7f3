/*
 * Hands the session's player and NS parameters to a free play XT balance handler, which does the
 * balance work itself. Unlike the pass-through processor, this one reads the NS parameters from
 * the session attributes, not the context attributes. The annotation limits it to the XT1 and XT2
 * integration modes.
 */
package com.talrolin.rgs.gle.request.processor.freeplay;

import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.common.ProcessorAttributes;
import com.talrolin.rgs.gle.request.processor.handler.freeplay.FreePlayXTBalanceHandler;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.util.game.attributes.IntegrationModeEnum;

import java.util.Map;

/**
 * Runs the free play balance handler for XT integrations; handler failures become critical errors.
 * 
 */
@ProcessorAttributes(integrationModes = { IntegrationModeEnum.XT1, IntegrationModeEnum.XT2 })
public class FreePlayXTBalanceProcessor extends AbstractProcessor {

    // One handler per processor instance, used by every request that this instance processes.
    protected FreePlayXTBalanceHandler balanceHandler = new FreePlayXTBalanceHandler();

    @Override
    protected void process(final Map<String, String> header, final Map<String, String[]> parameters,
                           final Map<String, Object> requestAttributes, final Map<String, Object> sessionAttributes,
                           final Map<String, Object> contextAttributes, final Object requestData){

        try {
            final PlayerParams player = (PlayerParams) sessionAttributes.get("PlayerParams");
            final NSParams nsParams = (NSParams) sessionAttributes.get("NSParams");
            // Either attribute may be null here; it is passed on as is, and the handler decides
            // how to react.
            this.balanceHandler.perform(player, nsParams);
        } catch (final ProcessorException ex) {
            throw new CriticalGLERtException(ex);
        }
    }
}
