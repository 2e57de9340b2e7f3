/*
 * Runs complete HTTP sessions against GLETestServer (authenticate, init, changedenom, play),
 * choosing the RNG proxy with system properties that apply only for one session. Each test tells
 * where the draw came from in two ways. The first is JAMon's hit counts for V1 executeMethod
 * calls, grouped by service path. The second is whether the returned RngTxnId has the UUID form of
 * the RNG service stub. JAMon monitors are global and add up across tests, so every test compares
 * counts before and after its play rather than absolute values.
 */
package com.talrolin.rgs.gle.random.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jamonapi.Monitor;
import com.jamonapi.MonitorFactory;
import com.talrolin.rgs.gle.random.proxy.v2.RNGProxyV2;
import com.talrolin.rgs.gle.request.processor.handler.GLETestServer;
import com.talrolin.util.xml.JXPathUtil;
import com.talrolin.util.xml.XMLUtil;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import stubs.rng.RNGServiceStub;

/**
 * A play over HTTP draws its reel stops through the RNG proxies of the server's context (spring/rng.xml), as the
 * settings choose: locally, and from the RNG service stand-in with V1 and V2.
 */
class PlayRandomNumbersTest {

    /** The transaction ids of the RNG service stand-in (UUIDs); the local draws take the server's references. */
    private static final Pattern SERVICE_TXN = Pattern.compile("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}");

    /** @return the hits of JamonAspect's monitors of the V1 service calls to that service path ("null": local) */
    private static double v1Hits(String path) {
        // Counters belong to the JVM-wide JAMon root monitor and keep growing across tests, so
        // callers only use differences between two readings.
        double hits = 0;
        Monitor[] monitors = MonitorFactory.getRootMonitor().getMonitors();
        // A null monitor array is treated as no monitors, giving zero hits.
        for (Monitor monitor : monitors == null ? new Monitor[0] : monitors) {
            String label = monitor.getLabel();
            // A monitor counts only when its label names executeMethod and ends with ":" plus the
            // path; for example, path "null" matches labels ending in ":null".
            hits += label.contains("executeMethod") && label.endsWith(":" + path) ? monitor.getHits() : 0;
        }
        return hits;
    }

    /** @return the RngTxnId of a play of player1 (after authenticate, init, changedenom) under these settings */
    private static String playWith(String... settings) throws Exception {
        // Settings are name/value pairs; an odd count makes settings[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < settings.length; i += 2) {
            System.setProperty(settings[i], settings[i + 1]);
        }
        try {
            // A fresh CookieManager per play gives each play its own HTTP session, which the four
            // calls below share through the session cookie.
            HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
            call(client, "authenticate", null);
            call(client, "init", null);
            // The RngTxnId of the changedenom response is sent back as the play's TransactionId.
            String previous = JXPathUtil.getString(XMLUtil.parse(call(client, "changedenom", null)),
                    "//OutcomeDetail/RngTxnId/text()");
            // Twenty patterns at 1 per pattern, so the assert below expects Settled to be 20 (20 ×
            // 1).
            Document outcome = XMLUtil.parse(call(client, "play", "<GameLogicRequest><TransactionId>" + previous
                    + "</TransactionId><PlayerInput><PatternSliderInput>"
                    + "<PatternsBet>20</PatternsBet><BetPerPattern>1</BetPerPattern></PatternSliderInput></PlayerInput>"
                    + "</GameLogicRequest>"));
            assertEquals("20", JXPathUtil.getString(outcome, "//OutcomeDetail/Settled/text()"), XMLUtil.toString(outcome));
            return JXPathUtil.getString(outcome, "//OutcomeDetail/RngTxnId/text()");
        } finally {
            // Cleared in finally so a failed play cannot leave its settings on for later tests;
            // earlier values of those properties are not restored.
            for (int i = 0; i < settings.length; i += 2) {
                System.clearProperty(settings[i]);
            }
        }
    }

    private static String call(HttpClient client, String method, String body) throws Exception {
        StringBuilder query = new StringBuilder();
        // Launch parameters from GLETestServer are URL-encoded as UTF-8 and joined with "&", with
        // no separator before the first.
        for (Map.Entry<String, String> p : GLETestServer.launch().entrySet()) {
            query.append(query.length() == 0 ? "" : "&").append(p.getKey()).append('=')
                    .append(URLEncoder.encode(p.getValue(), StandardCharsets.UTF_8));
        }
        // A null body is posted as an empty body; every method is a POST to /gle/<method>.
        HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:"
                + GLETestServer.port() + "/gle/" + method + "?" + query)).header("Content-Type", "text/xml")
                .POST(body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
                .build(), HttpResponse.BodyHandlers.ofString());
        // A status other than 200 fails the test and shows the response body.
        assertEquals(200, response.statusCode(), response.body());
        return response.body();
    }

    @Test
    void aPlayDrawsLocallyWithoutAServiceUrl() throws Exception {
        double before = v1Hits("null");
        String txnId = playWith("rng.v1.rng.url", "");
        // Exactly one more local V1 call, and a transaction id that is not UUID-shaped, so the
        // draw did not come from the service.
        assertEquals(before + 1, v1Hits("null"));
        assertFalse(SERVICE_TXN.matcher(txnId).matches(), txnId);
    }

    @Test
    void aPlayDrawsFromTheV1Service() throws Exception {
        // With no settings, the server's default configuration must reach the stub's V1 path once
        // and return the stub's UUID transaction id.
        double before = v1Hits(RNGServiceStub.V1_RNG_PATH);
        String txnId = playWith();
        assertEquals(before + 1, v1Hits(RNGServiceStub.V1_RNG_PATH));
        assertTrue(SERVICE_TXN.matcher(txnId).matches(), txnId);
    }

    @Test
    void aPlayDrawsFromTheV2Service() throws Exception {
        // Local and V1 service counts are summed; an unchanged sum after the play shows the V2
        // proxy made no V1 executeMethod call, while the UUID id shows the service still answered.
        double v1 = v1Hits(RNGServiceStub.V1_RNG_PATH) + v1Hits("null");
        String txnId = playWith("rngProxy.impl.className", RNGProxyV2.class.getName());
        assertEquals(v1, v1Hits(RNGServiceStub.V1_RNG_PATH) + v1Hits("null"));
        assertTrue(SERVICE_TXN.matcher(txnId).matches(), txnId);
    }
}
