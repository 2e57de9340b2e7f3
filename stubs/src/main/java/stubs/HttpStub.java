/*
 * Base of the HTTP stand-ins: an HttpServer on 127.0.0.1 with its own thread pool, which each stand-in gives its
 * contexts; start() opens it, stop() ends it.
 */
package stubs;

import com.mitatia.framework.log.LogFacade;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An HTTP stand-in: {@link #start()} it, call its paths, {@link #stop()} it.
 */
public abstract class HttpStub {

    /** The root path of the service ("" when it has none), shown after the port in the log line. */
    protected final String path;
    private final String description;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * @param port the port on 127.0.0.1, 0 for a free one
     * @param description what it stands in for, for the log line
     */
    protected HttpStub(int port, String description) throws IOException {
        this(port, description, "");
    }

    /**
     * @param path the root path of the service
     */
    protected HttpStub(int port, String description, String path) throws IOException {
        this.description = description;
        this.path = path;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(executor);
    }

    /** Answers the requests under a path with a handler. */
    protected void context(String contextPath, HttpHandler handler) {
        server.createContext(contextPath, handler);
    }

    public void start() {
        server.start();
        LogFacade.logInfo(getClass(), "%s listening on 127.0.0.1:%d%s", description, getPort(), path);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Answers an exchange with a status and a body of the content type (null: none); an empty body is no body.
     */
    protected static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Answers an exchange with a status and a JSON text. */
    protected static void replyJson(HttpExchange exchange, int status, String json) throws IOException {
        reply(exchange, status, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
