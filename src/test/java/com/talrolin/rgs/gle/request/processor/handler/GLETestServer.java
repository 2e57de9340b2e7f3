package com.talrolin.rgs.gle.request.processor.handler;

import com.mitatia.framework.dao.DatabaseAccessBroker;
import com.talrolin.rgs.gle.server.GLEServer;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.TreeMap;

import org.apache.catalina.startup.Tomcat;

/**
 * The GLE server started once per JVM on a free port (with the seed data), and a player's HTTP client that keeps
 * its HTTP session (cookie) between calls: the one start for every test that calls the server over HTTP.
 */
public final class GLETestServer {

    /**
     * One server per JVM, shared by every test class that calls the server over HTTP.
     */
    private static Tomcat tomcat;

    /**
     * The first failed start is kept and thrown again, so later tests fail at once instead of
     * starting the server again.
     */
    private static Exception failure;

    private GLETestServer() {
    }

    /**
     * Synchronized so that concurrent callers cannot start two servers. Port 0 binds a free port,
     * and getLocalPort gives the bound one.
     */
    public static synchronized int port() throws Exception {
        if (failure != null) {
            throw failure;
        }
        if (tomcat == null) {
            try {
                tomcat = GLEServer.start(0);
            } catch (Exception e) {
                failure = e;
                throw e;
            }
        }
        return tomcat.getConnector().getLocalPort();
    }

    /** @return the started server's Tomcat */
    public static synchronized Tomcat tomcat() throws Exception {
        // Starts the server if it is not running yet.
        port();
        return tomcat;
    }

    /** The launch parameters of the seed's player1 of skin SKN1 for the sample slot. */
    public static Map<String, String> launch() {
        // A new map on each call, so callers may change it freely; the TreeMap keeps the query
        // order stable.
        Map<String, String> p = new TreeMap<String, String>();
        String[][] values = { { "skincode", "SKN1" }, { "nscode", "NS1" }, { "softwareid", "200-1001-001" },
                { "currencycode", "GBP" }, { "countrycode", "GB" }, { "language", "en" }, { "uniqueid", "player1" },
                { "securetoken", "tok1" }, { "channel", "INT" }, { "presenttype", "STD" }, { "technology", "FLSH" } };
        for (String[] v : values) {
            p.put(v[0], v[1]);
        }
        return p;
    }

    /**
     * @return the first column of the first row of a SELECT (null when none), or the row count of an update
     */
    public static Object query(String sql, Object... args) throws SQLException {
        // The connection and the statement are closed on every path; args are bound to the
        // placeholders in order, starting at 1.
        try (Connection c = DatabaseAccessBroker.getInstance().getConnection();
                PreparedStatement s = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                s.setObject(i + 1, args[i]);
            }
            // Anything not starting with SELECT, ignoring case and leading blanks, runs as an
            // update; a sequence SELECT goes through executeQuery.
            if (!sql.trim().toUpperCase().startsWith("SELECT")) {
                return Integer.valueOf(s.executeUpdate());
            }
            try (ResultSet rs = s.executeQuery()) {
                return rs.next() ? rs.getObject(1) : null;
            }
        }
    }

    /** A player's browser: one HTTP session. */
    public static final class Player {
        /**
         * Its own cookie manager keeps one HTTP session per Player; HTTP/1.1 is fixed for every
         * call.
         */
        private final HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
                .cookieHandler(new CookieManager()).build();

        public String call(String method, Map<String, String> parameters, String... headers) throws Exception {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> p : parameters.entrySet()) {
                query.append(query.length() == 0 ? "" : "&").append(p.getKey()).append('=')
                        .append(URLEncoder.encode(p.getValue(), StandardCharsets.UTF_8));
            }
            HttpRequest.Builder request = HttpRequest.newBuilder(
                    URI.create("http://127.0.0.1:" + port() + "/gle/" + method + "?" + query))
                    .header("X-Remote-Address", "127.0.0.1");
            for (int i = 0; i + 1 < headers.length; i += 2) {
                request.header(headers[i], headers[i + 1]);
            }
            HttpResponse<String> response = client.send(request.GET().build(), HttpResponse.BodyHandlers.ofString());
            // A status other than 200 is raised as an IOException with the method, the status and
            // the body.
            if (response.statusCode() != 200) {
                throw new IOException(method + " answered " + response.statusCode() + ": " + response.body());
            }
            return response.body();
        }
    }
}
