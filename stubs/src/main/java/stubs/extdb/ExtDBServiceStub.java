/*
 * Stand-in for the extdb microservice, the key-value store by namespace that RGSExtendDB
 * (com.talrolin.microservice.extdb) calls over HTTP: GET, PUT and DELETE of /extdb/<namespace>/<key>
 * (URL-encoded), the value being the UTF-8 body; a GET of a missing key answers 404. It listens on
 * 127.0.0.1 at the port of the setting extdb.stub.port and keeps the values in memory.
 */
package stubs.extdb;

import com.sun.net.httpserver.HttpExchange;
import com.talrolin.rgs.util.RGSConfiguration;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.HttpStub;

/**
 * The extdb stand-in: {@link #start()} it, call its path, {@link #stop()} it.
 */
public class ExtDBServiceStub extends HttpStub {

    public static final String PATH = "/extdb/";

    private final Map<String, String> values = new ConcurrentHashMap<>();

    /**
     * @param port the port on 127.0.0.1, 0 for a free one
     */
    public ExtDBServiceStub(int port) throws IOException {
        super(port, "extdb stand-in");
        context(PATH, this::handle);
    }

    /**
     * @return a stand-in on the port of the setting extdb.stub.port, not started
     */
    public static ExtDBServiceStub fromSettings() throws IOException {
        return new ExtDBServiceStub(Integer.parseInt(RGSConfiguration.getInstance().getProperty("extdb.stub.port").trim()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getRawPath().substring(PATH.length()).split("/");
        if (parts.length != 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
            reply(exchange, 400, null, ("expected " + PATH + "<namespace>/<key>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        String key = URLDecoder.decode(parts[0], StandardCharsets.UTF_8) + '\u0000' + URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
        switch (exchange.getRequestMethod()) {
        case "GET":
            String value = values.get(key);
            reply(exchange, value == null ? 404 : 200, null, (value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
            break;
        case "PUT":
            values.put(key, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply(exchange, 200, null, new byte[0]);
            break;
        case "DELETE":
            values.remove(key);
            reply(exchange, 200, null, new byte[0]);
            break;
        default:
            reply(exchange, 405, null, (exchange.getRequestMethod() + " not supported").getBytes(StandardCharsets.UTF_8));
        }
    }
}
