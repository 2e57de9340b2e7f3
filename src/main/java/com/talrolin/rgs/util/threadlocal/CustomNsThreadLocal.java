package com.talrolin.rgs.util.threadlocal;

import org.w3c.dom.NodeList;

/**
 * The custom data exchanged with the network server during the current request: what the client sent to be
 * passed to the NS (in) and what the NS answered for the client (out), put in the outcome's CustomData.
 */
public final class CustomNsThreadLocal {

    private static final ThreadLocal<NodeList> IN = new ThreadLocal<NodeList>();

    private static final ThreadLocal<NodeList> OUT = new ThreadLocal<NodeList>();

    private CustomNsThreadLocal() {
    }

    public static NodeList getInCustomData() {
        return IN.get();
    }

    /**
     * Sets (null: clears) the custom data to be sent to the NS.
     */
    public static void setInCustomData(NodeList data) {
        set(IN, data);
    }

    public static NodeList getOutCustomData() {
        return OUT.get();
    }

    /**
     * Sets (null: clears) the custom data that the NS answered.
     */
    public static void setOutCustomData(NodeList data) {
        set(OUT, data);
    }

    private static void set(ThreadLocal<NodeList> local, NodeList data) {
        if (data == null) {
            local.remove();
        } else {
            local.set(data);
        }
    }
}
