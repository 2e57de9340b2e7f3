/*
 * Looks up the custom JavaScript configuration for the request's operator code, skin, channel and
 * presentation type. It then exposes the configuration's script path and mode as the
 * "CustomJSConfig" and "MODE" attributes. All three params are read from the result map, and the
 * handler is called with null as its last argument.
 */
package com.talrolin.rgs.gle.request.processor.common;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.handler.CustomJSConfig;
import com.talrolin.rgs.gle.request.processor.handler.CustomJSHandler;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;

import java.util.Map;

public class CustomJSProcessor extends AbstractProcessor {

    /**
     * One handler instance per processor, reused for every request it handles.
     */
    private CustomJSHandler handler = new CustomJSHandler();

    @Override
    protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes,
            Map<String, Object> session, Map<String, Object> result, Object lock) {
        NSParams nsParams = (NSParams) result.get("NSParams");
        GameParams gameParams = (GameParams) result.get("GameParams");
        PlayerParams playerParams = (PlayerParams) result.get("PlayerParams");
        
        CustomJSConfig jsConfig = handler.perform(nsParams.getNSCode(), nsParams.getSkinCode(), ChannelEnum
                .getString(playerParams.getChannel()), PresentationTypeEnum.getString(gameParams.getPresentationType()),
                null);
        attributes.put("CustomJSConfig", jsConfig.getJsPath());
        // The attribute named "CustomJSConfig" holds only the path string, not the config object.
        attributes.put("MODE", jsConfig.getMode());
    }

}
