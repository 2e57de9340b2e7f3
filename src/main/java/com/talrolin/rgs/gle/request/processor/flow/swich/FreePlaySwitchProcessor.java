/*
 * Adapts the processor chain interface to FreePlaySwitchHandler. It takes the player, NS and game
 * parameter objects from the shared context and passes them to the handler's perform method. The
 * raw request maps, the content and the lock are not forwarded.
 */
package com.talrolin.rgs.gle.request.processor.flow.swich;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.IRequestProcessor;
import com.talrolin.rgs.gle.request.processor.flow.swich.handler.FreePlaySwitchHandler;

import java.util.Map;

public class FreePlaySwitchProcessor implements IRequestProcessor {

    /** Internal processor of switch chain. */
    protected FreePlaySwitchHandler handler;
/**
 * Constructor
 */
    public FreePlaySwitchProcessor() {
        // Each processor instance owns one handler, created here and reused for every request it
        // processes.
        handler = new FreePlaySwitchHandler();
    }
    @Override
    public void process(
            final Map<String, String> header,
            final Map<String, String[]> parameters,
            final Map<String, Object> attributes,
            final Map<String, Object> session,
            final String content,
            final Object lock,
            final Map<String, Object> context) {
        PlayerParams playerParams = (PlayerParams) context.get("PlayerParams");
        NSParams nsParams = (NSParams) context.get("NSParams");
        GameParams gameParams = (GameParams) context.get("GameParams");
        handler.perform(playerParams, nsParams, gameParams);
    }

}
