package com.talrolin.rgs.util.shmclient;

/**
 * The connections whose health the SHM (system health monitor) watches: from the RGS to each outside server.
 */
public enum SHMMonitorType {
    /** RGS to the ESTE lottery outcome engine. */
    TOESTEODEMONITOR,
    /** RGS to the Nativa lottery outcome engine. */
    TONATIVEODEMONITOR,
    /** RGS to the interactive multiplayer (IMPT) service. */
    TOIMPTMONITOR
}
