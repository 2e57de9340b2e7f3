package com.talrolin.rgs.gle.impt.proxy;

import java.util.Map;

/**
 * The key of the IMPT proxy repository: the GLE game session id of the request that the current thread plays,
 * set by the caller around the engine call ({@link #GAME_SESSION_ID_THREAD_LOCAL}) and read by
 * {@link DefaultIMPTProxyRepository} through {@link #getKey()}.
 */
public class IMPTProxyGameSessionIdHolder implements Map.Entry<String, Void>
{
    public static final ThreadLocal<String> GAME_SESSION_ID_THREAD_LOCAL = new ThreadLocal<String>();

    /**
     * @return the game session id of the current thread, or null when none is set
     */
    public String getKey()
    {
        return GAME_SESSION_ID_THREAD_LOCAL.get();
    }

    public Void getValue()
    {
        return null;
    }

    public Void setValue(Void value)
    {
        throw new UnsupportedOperationException("The game session id holder has no value.");
    }
}
