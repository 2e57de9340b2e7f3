/*
 * Stand-in for the SHM (system health monitor), the server that SHMTask sends the connectivity statuses of the
 * monitored connections to (RGS to the ESTE and Nativa lottery engines and to the IMPT service). It listens on
 * 127.0.0.1 at the port of the setting shm.stub.port: POST /shm/status takes a JSON array of statuses
 * (monitorType, connectivityStatus 1 success or -1 failure, startTime, endTime, durationMs) and GET /shm/status
 * answers the health of each connection computed from what it was sent: up when its last status is a success,
 * its counts of successes and failures and its last end time.
 */
package stubs.shm;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.talrolin.rgs.util.RGSConfiguration;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import stubs.HttpStub;

/**
 * The SHM monitor stand-in: {@link #start()} it, post statuses to its path and read the health back, {@link #stop()}
 * it.
 */
public class SHMMonitorStub extends HttpStub {

    public static final String PATH = "/shm/status";

    private final Map<String, JsonObject> health = new TreeMap<>();

    /**
     * @param port the port on 127.0.0.1, 0 for a free one
     */
    public SHMMonitorStub(int port) throws IOException {
        super(port, "SHM monitor stand-in");
        context(PATH, this::handle);
    }

    /**
     * @return a stand-in on the port of the setting shm.stub.port, not started
     */
    public static SHMMonitorStub fromSettings() throws IOException {
        return new SHMMonitorStub(Integer.parseInt(RGSConfiguration.getInstance().getProperty("shm.stub.port").trim()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            int taken = 0;
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (JsonElement element : JsonParser.parseString(body).getAsJsonArray()) {
                    take(element.getAsJsonObject());
                    taken++;
                }
            } catch (RuntimeException e) {
                replyJson(exchange, 400, "{\"error\":\"" + e.getMessage() + "\"}");
                return;
            }
            replyJson(exchange, 200, "{\"received\":" + taken + "}");
            return;
        }
        JsonArray answer = new JsonArray();
        synchronized (health) {
            health.values().forEach(answer::add);
        }
        replyJson(exchange, 200, answer.toString());
    }

    private void take(JsonObject status) {
        String type = status.get("monitorType").getAsString();
        boolean success = status.get("connectivityStatus").getAsInt() == 1;
        synchronized (health) {
            JsonObject connection = health.computeIfAbsent(type, t -> {
                JsonObject o = new JsonObject();
                o.addProperty("monitorType", t);
                o.addProperty("successes", 0);
                o.addProperty("failures", 0);
                return o;
            });
            String counter = success ? "successes" : "failures";
            connection.addProperty(counter, connection.get(counter).getAsInt() + 1);
            connection.addProperty("up", success);
            if (status.has("endTime") && !status.get("endTime").isJsonNull()) {
                connection.addProperty("lastEndTime", status.get("endTime").getAsString());
            }
        }
    }
}
