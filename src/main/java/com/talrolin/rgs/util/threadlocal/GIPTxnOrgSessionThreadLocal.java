package com.talrolin.rgs.util.threadlocal;

import java.util.Map;

/**
 * The game-in-progress transaction of the current request and the session it was started in
 * ("GipTxnId", "GipTxnidOrgSessionId"), for the requests that finish it.
 */
public final class GIPTxnOrgSessionThreadLocal {

    private static final ThreadLocal<Map<String, Long>> PARAMS = new ThreadLocal<Map<String, Long>>();

    private GIPTxnOrgSessionThreadLocal() {
    }

    /**
     * @return the ids of the current request, or null
     */
    public static Map<String, Long> getParams() {
        return PARAMS.get();
    }

    /**
     * Sets (null: clears) the ids of the current request.
     */
    public static void setParams(Map<String, Long> params) {
        if (params == null) {
            PARAMS.remove();
        } else {
            PARAMS.set(params);
        }
    }
}
