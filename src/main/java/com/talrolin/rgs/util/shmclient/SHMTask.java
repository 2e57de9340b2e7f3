package com.talrolin.rgs.util.shmclient;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mitatia.framework.log.LogFacade;
import com.talrolin.rgs.util.RGSConfiguration;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Collects the connectivity statuses of the monitored connections and sends them in batches to the SHM
 * monitor: every {@value #INTERVAL_KEY} milliseconds (default 10000) a daemon thread POSTs the statuses
 * collected so far as a JSON array to the URL of the settings key {@value #URL_KEY}:
 * {@code [{"monitorType":"TOESTEODEMONITOR","connectivityStatus":1,"startTime":"2024-01-01T10:00:00",
 * "endTime":"...","durationMs":12}]}. Without a URL the statuses are only logged. Monitoring never fails a
 * request: a full queue drops statuses and a failed send is logged.
 */
public final class SHMTask {

    /** Settings key of the SHM monitor's URL. */
    public static final String URL_KEY = "shm.monitor.url";

    /** Settings key of the interval between two sends, milliseconds. */
    public static final String INTERVAL_KEY = "shm.send.interval.ms";

    private static final int CAPACITY = 10000;

    private static final BlockingQueue<SHMConnectivityStatus> QUEUE =
            new LinkedBlockingQueue<SHMConnectivityStatus>(CAPACITY);

    private static ScheduledExecutorService sender;

    private SHMTask() {
    }

    /**
     * Queues one status for the next send (starting the sender on first use).
     */
    public static void collectConnectivityStatusMessage(SHMConnectivityStatus status) {
        if (status == null) {
            return;
        }
        startSender();
        if (!QUEUE.offer(status)) {
            LogFacade.logWarning(SHMTask.class, "SHM queue full, status of %s dropped", status.getSHMMonitorType());
        }
    }

    private static synchronized void startSender() {
        if (sender != null) {
            return;
        }
        long interval = Long.parseLong(RGSConfiguration.getInstance().getProperty(INTERVAL_KEY, "10000").trim());
        sender = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "shm-sender");
            t.setDaemon(true);
            return t;
        });
        sender.scheduleWithFixedDelay(SHMTask::send, interval, interval, TimeUnit.MILLISECONDS);
    }

    /**
     * Sends the statuses collected so far (a no-op when there are none).
     */
    static void send() {
        List<SHMConnectivityStatus> batch = new ArrayList<SHMConnectivityStatus>();
        QUEUE.drainTo(batch);
        if (batch.isEmpty()) {
            return;
        }
        String json = toJson(batch).toString();
        String url = RGSConfiguration.getInstance().getProperty(URL_KEY);
        if (url == null || url.trim().length() == 0) {
            LogFacade.logDebug(SHMTask.class, "No SHM monitor configured; statuses: %s", json);
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url.trim()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = connection.getOutputStream()) {
                os.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code / 100 != 2) {
                LogFacade.logWarning(SHMTask.class, "SHM monitor answered %s to %s statuses", code, batch.size());
            }
        } catch (IOException | RuntimeException e) {
            LogFacade.logWarning(SHMTask.class, "Unable to send %s statuses to the SHM monitor", batch.size(), e);
        }
    }

    private static JsonArray toJson(List<SHMConnectivityStatus> batch) {
        JsonArray array = new JsonArray();
        for (SHMConnectivityStatus status : batch) {
            JsonObject o = new JsonObject();
            o.addProperty("monitorType", String.valueOf(status.getSHMMonitorType()));
            o.addProperty("connectivityStatus", status.getConnectivityStatus());
            o.addProperty("startTime", status.getSHMStartTime() == null ? null : status.getSHMStartTime().toString());
            o.addProperty("endTime", status.getSHMEndTime() == null ? null : status.getSHMEndTime().toString());
            if (status.getSHMStartTime() != null && status.getSHMEndTime() != null) {
                o.addProperty("durationMs", Duration.between(status.getSHMStartTime(), status.getSHMEndTime()).toMillis());
            }
            array.add(o);
        }
        return array;
    }
}
