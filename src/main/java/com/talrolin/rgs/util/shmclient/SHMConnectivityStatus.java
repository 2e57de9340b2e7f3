/*
 * Mutable holder filled through its setters and read by SHMTask.toJson. That method writes the
 * monitor type, status and both times, and adds durationMs only when start and end are both set
 * (10:00:00.000 to 10:00:00.012 gives 12).
 */
package com.talrolin.rgs.util.shmclient;

import java.time.LocalDateTime;

/**
 * The outcome of one call over a monitored connection: when it started and ended and whether it succeeded
 * (1: success, -1: failure).
 */
public class SHMConnectivityStatus {

    private SHMMonitorType shmMonitorType;

    private LocalDateTime shmStartTime;

    private LocalDateTime shmEndTime;

    /**
     * Stays 0 when never set, which is neither the success nor the failure value.
     */
    private int connectivityStatus;

    public SHMMonitorType getSHMMonitorType() {
        return shmMonitorType;
    }

    public void setSHMMonitorType(SHMMonitorType shmMonitorType) {
        this.shmMonitorType = shmMonitorType;
    }

    public LocalDateTime getSHMStartTime() {
        return shmStartTime;
    }

    public void setSHMStartTime(LocalDateTime shmStartTime) {
        this.shmStartTime = shmStartTime;
    }

    public LocalDateTime getSHMEndTime() {
        return shmEndTime;
    }

    public void setSHMEndTime(LocalDateTime shmEndTime) {
        this.shmEndTime = shmEndTime;
    }

    public int getConnectivityStatus() {
        return connectivityStatus;
    }

    public void setConnectivityStatus(int connectivityStatus) {
        this.connectivityStatus = connectivityStatus;
    }
}
