package com.mitatia.rgs.util.session;

import com.talrolin.rgs.gle.params.PlayerParams;

import java.util.Map;

/**
 * <tt>SessionUtil</tt> reads the player's session from the attributes of the HTTP session.
 */
public final class SessionUtil {

    private SessionUtil() {
    }

    /**
     * @param session the attributes of the HTTP session
     * @return the id of the player session of the session's PlayerParams, -1 when there is none
     */
    public static long getSessionId(Map<String, Object> session) {
        final PlayerParams player = (PlayerParams) session.get("PlayerParams");
        return (player == null) ? -1L : player.getSessionId();
    }
}
