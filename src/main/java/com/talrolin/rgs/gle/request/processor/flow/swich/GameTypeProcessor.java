/*
 * Connects the processor chain to GameTypeSwitchHandler. It passes on the request parameters and
 * attributes together with the player, game and NS parameter objects taken from the shared
 * context. The header, session, content and lock are not forwarded.
 */
package com.talrolin.rgs.gle.request.processor.flow.swich;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.IRequestProcessor;
import com.talrolin.rgs.gle.request.processor.flow.swich.handler.GameTypeSwitchHandler;

import java.util.Map;

/** Handles requests relating to specific games.
 *
 */
public class GameTypeProcessor implements IRequestProcessor {

    /** Internal processor of switch chain. */
    protected GameTypeSwitchHandler handler;
/**
 * Constructor
 */
    public GameTypeProcessor() {
        // One handler is built per processor instance and reused across requests.
        handler = new GameTypeSwitchHandler();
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
        // These entries are passed to the handler as found, so any that an earlier processor did
        // not store arrives as null.
        PlayerParams playerParams = (PlayerParams) context.get("PlayerParams");
        GameParams gameParams = (GameParams) context.get("GameParams");
        NSParams nsParams = (NSParams) context.get("NSParams");
        handler.perform(parameters, attributes, playerParams, gameParams, nsParams);
    }
}
