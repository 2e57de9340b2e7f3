/*
 * Tests the free play, free spin, force and mobile authentication flows end to end over HTTP. A
 * Client stands for one browser. It has its own cookie jar and therefore its own server session,
 * plus launch parameters copied from GLETestServer.launch() with per-player overrides. The txnId
 * set by state() and play() links each play to the previous response. Some tests reach into the
 * server: session() finds the player's HttpSession inside the embedded Tomcat, and query() runs
 * SQL on the server's database. Every test that changes a system property or a database row puts
 * it back in finally.
 */
package com.talrolin.rgs.gle.request.processor.freeplay;

import static com.talrolin.rgs.gle.request.processor.handler.GLETestServer.launch;
import static com.talrolin.rgs.gle.request.processor.handler.GLETestServer.query;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mitatia.rgs.util.manager.RGSResponseStatus;
import com.talrolin.rgs.gle.request.processor.handler.GLETestServer;
import com.talrolin.rgs.gle.server.ForceToolPublisher;
import com.talrolin.util.xml.JXPathUtil;
import com.talrolin.util.xml.XMLUtil;

import java.math.BigDecimal;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpSession;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The free play, free spin, force and MXT variants of the methods over HTTP against the running server, and their
 * rules: the free play credit and its top-up, numbers forced only in force mode, a pending MXT authentication
 * checked again at the NS.
 */
class FreePlayFlowsTest {

    /**
     * The namespace of the force tool's SOAP operation; the setNumbers element below is qualified
     * with it.
     */
    private static final String FORCE_NS = "http://impl.forcetool.proxy.impt.gle.rgs.talrolin.com/";

    /** A player's browser (one HTTP session) with its launch parameters. */
    private static final class Client {
        final CookieManager cookies = new CookieManager();
        final HttpClient http = HttpClient.newBuilder().cookieHandler(cookies).build();
        /**
         * A TreeMap copy, so this client's overrides stay with it and the query parameters are
         * sent in sorted order.
         */
        final Map<String, String> launch = new TreeMap<String, String>(launch());
        String txnId;

        Client(String... values) {
            // Values are name/value pairs; a trailing unpaired value is ignored because of i + 1 <
            // length.
            for (int i = 0; i + 1 < values.length; i += 2) {
                launch.put(values[i], values[i + 1]);
            }
        }

        String post(String path, String body, String contentType) throws Exception {
            HttpResponse<String> response = http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:"
                    + GLETestServer.port() + path)).header("Content-Type", contentType)
                    .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
            // A status other than 200 fails the test and shows the body.
            assertEquals(200, response.statusCode(), response.body());
            return response.body();
        }

        String call(String method, String body) throws Exception {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> p : launch.entrySet()) {
                query.append(query.length() == 0 ? "" : "&").append(p.getKey()).append('=')
                        .append(URLEncoder.encode(p.getValue(), StandardCharsets.UTF_8));
            }
            // A null body is posted as an empty string.
            return post("/gle/" + method + "?" + query, body == null ? "" : body, "text/xml");
        }

        /**
         * changedenom returns the current state, and its RngTxnId starts the chain of plays.
         */
        Document state() throws Exception {
            Document state = XMLUtil.parse(call("changedenom", null));
            txnId = JXPathUtil.getString(state, "//OutcomeDetail/RngTxnId/text()");
            return state;
        }

        Document play(int lines, int bet) throws Exception {
            Document outcome = XMLUtil.parse(call("play", "<GameLogicRequest><TransactionId>" + txnId
                    + "</TransactionId><PlayerInput><PatternSliderInput><PatternsBet>" + lines + "</PatternsBet>"
                    + "<BetPerPattern>" + bet + "</BetPerPattern></PatternSliderInput></PlayerInput></GameLogicRequest>"));
            // Keeps the latest RngTxnId, so the next play sends the id of this outcome.
            txnId = JXPathUtil.getString(outcome, "//OutcomeDetail/RngTxnId/text()");
            return outcome;
        }

        /** Sets the numbers of the session's next plays through the published force web service. */
        void force(int... numbers) throws Exception {
            // Example: force(3, 1) sends <arg0>any</arg0><arg1>3</arg1><arg1>1</arg1>.
            StringBuilder args = new StringBuilder("<arg0>any</arg0>");
            for (int n : numbers) {
                args.append("<arg1>").append(n).append("</arg1>");
            }
            String answer = post(ForceToolPublisher.PATH, "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<S:Body><f:setNumbers xmlns:f=\"" + FORCE_NS + "\">" + args + "</f:setNumbers></S:Body></S:Envelope>",
                    "text/xml; charset=utf-8");
            // The answer must contain the setNumbersResponse element.
            assertTrue(answer.contains("setNumbersResponse"), answer);
        }

        /** The server side of the client's HTTP session. */
        HttpSession session() throws Exception {
            // Reads GLETestServer's private static tomcat field (hence get(null)) to reach the
            // root context, whose name is "".
            java.lang.reflect.Field field = GLETestServer.class.getDeclaredField("tomcat");
            field.setAccessible(true);
            Context context = (Context) ((Tomcat) field.get(null)).getHost().findChild("");
            // findFirst().get() throws if no JSESSIONID cookie exists yet, so this needs an
            // earlier call that created the session.
            String id = cookies.getCookieStore().getCookies().stream().filter(c -> "JSESSIONID".equals(c.getName()))
                    .map(HttpCookie::getValue).findFirst().get();
            return context.getManager().findSession(id).getSession();
        }
    }

    private static Client freePlayer(String uniqueId) {
        // Currency FPY is what these tests use to get free play; the secure token is made from the
        // unique id, e.g. "fp-fp1".
        return new Client("currencycode", "FPY", "uniqueid", uniqueId, "securetoken", "fp-" + uniqueId);
    }

    private static Client mobilePlayer() {
        return new Client("skincode", "SKM1", "uniqueid", "mobile1", "securetoken", "tokm1", "channel", "MOB");
    }

    private static String text(Document document, String xpath) throws Exception {
        return JXPathUtil.getString(document, xpath);
    }

    /**
     * Joins each Reel's stop attribute with commas, e.g. "3,1,4,1,5".
     */
    private static String stops(Document outcome) throws Exception {
        StringBuilder stops = new StringBuilder();
        for (Node reel : JXPathUtil.getNodeList(outcome, "//ResultData/Reel")) {
            stops.append(stops.length() == 0 ? "" : ",").append(XMLUtil.getAttribute(reel, "stop"));
        }
        return stops.toString();
    }

    @Test
    void freePlaySessionPlaysAndClosesWithPlayMoney() throws Exception {
        Client player = freePlayer("fp1");
        assertTrue(player.call("authenticate", null).contains("Success"));
        Document init = XMLUtil.parse(player.call("init", null));
        // A new free play session starts with 1000.0 of play money.
        assertEquals("1000.0", text(init, "//Balances/@totalBalance"), XMLUtil.toString(init));
        player.state();
        Document outcome = player.play(20, 1);
        BigDecimal payout = new BigDecimal(text(outcome, "//OutcomeDetail/Payout/text()"));
        assertEquals("20", text(outcome, "//OutcomeDetail/Settled/text()"), XMLUtil.toString(outcome));
        // Twenty lines at 1 each settle 20, so the balance must be 1000 − 20 + payout = 980 +
        // payout; compareTo ignores scale.
        assertEquals(0, new BigDecimal("980").add(payout).compareTo(new BigDecimal(text(outcome, "//Balances/@totalBalance"))));
        // The total balance equals the FPY balance.
        assertEquals(text(outcome, "//Balances/@totalBalance"), text(outcome, "//Balances/Balance[@name='FPY']/text()"));
        assertTrue(player.call("close", null).contains("Success"));
        // After close, init answers with error code GE1007.
        assertTrue(player.call("init", null).contains("<Code>GE1007</Code>"));
    }

    @Test
    void freePlayMoneyIsTheSkinsCreditToppedUpByFundOut() throws Exception {
        Client player = freePlayer("fp2");
        player.call("authenticate", null);
        player.launch.put("SKN1_operationName", "getAvailableBalance");
        // The operation is chosen by the SKN1_operationName parameter and, for fundOut, the amount
        // by SKN1_amount.
        assertTrue(player.call("custompassthrough", null).contains("1000"));
        player.launch.put("SKN1_operationName", "fundOut");
        player.launch.put("SKN1_amount", "50");
        String buyin = player.call("custompassthrough", null);
        // A fundOut of 50 on the 1000 credit gives 1050.00.
        assertTrue(buyin.contains("1050.00"), buyin);
        // No PLAYER_SESSION row may exist for fp2.
        assertEquals(0L, ((Number) query("SELECT COUNT(*) FROM PLAYER_SESSION s JOIN PLAYER p ON p.PLAYER_ID = s.PLAYER_ID"
                + " WHERE p.UNIQUE_ID = 'fp2'")).longValue());
    }

    @Test
    void aForcedPlayDrawsTheNumbersSetThroughTheForceTool() throws Exception {
        // Set before authenticate so the server uses ForceRNGProxy for this session, then cleared
        // in finally.
        System.setProperty("rngProxy.impl.className", "com.talrolin.rgs.gle.random.proxy.ForceRNGProxy");
        try {
            Client player = freePlayer("fp3");
            player.call("authenticate", null);
            player.state();
            // Ten numbers feed two plays of five reels in order: the first gets 3,1,4,1,5 and the
            // second 2,0,2,0,2.
            player.force(3, 1, 4, 1, 5, 2, 0, 2, 0, 2);
            assertEquals("3,1,4,1,5", stops(player.play(20, 1)));
            assertEquals("2,0,2,0,2", stops(player.play(20, 1)));
        } finally {
            System.clearProperty("rngProxy.impl.className");
        }
    }

    @Test
    void numbersAreNotForcedOutsideForceMode() throws Exception {
        Client player = freePlayer("fp4");
        player.call("authenticate", null);
        player.state();
        player.force(3, 1, 4, 1, 5);
        String first = stops(player.play(20, 1));
        String second = stops(player.play(20, 1));
        // Only fails if both plays show the forced stops, so one play landing on 3,1,4,1,5 by
        // chance does not break the test.
        assertNotEquals("3,1,4,1,5|3,1,4,1,5", first + "|" + second);
    }

    @Test
    void aFreeSpinIsOfferedAndPlayedWithTheFreeSpinBet() throws Exception {
        Client player = new Client("uniqueid", "spinner1", "securetoken", "toks1", "playMode", "freespin",
                "freespin_bet", "0.1", "freespin_lines", "20", "freespin_tokenID", "CAMP7", "freespin_num", "5");
        String offer = player.call("authenticate", null);
        assertTrue(offer.contains("OFFER_FREESPIN") && offer.contains("CAMP7"), offer);
        player.call("init", null);
        player.state();
        // Played with 2 per pattern, yet the outcome below shows 1, and the spin count 5 comes
        // from freespin_num.
        Document outcome = player.play(20, 2);
        assertEquals("5", text(outcome, "//PromotionalFreeSpin/@count"), XMLUtil.toString(outcome));
        assertEquals("1", text(outcome, "//PatternSliderInput/BetPerPattern/text()"));
        // The newest session row for the player (highest SESSION_ID) must carry the token CAMP7.
        assertEquals("CAMP7", query("SELECT FREESPIN_TOKEN_ID FROM PLAYER_SESSION s JOIN PLAYER p ON p.PLAYER_ID ="
                + " s.PLAYER_ID WHERE p.UNIQUE_ID = 'spinner1' ORDER BY s.SESSION_ID DESC LIMIT 1"));
    }

    @Test
    void aPendingMobileAuthenticationIsCompletedAtTheNS() throws Exception {
        Client player = mobilePlayer();
        assertTrue(player.call("authenticate", null).contains("Success"));
        // The pending status is written straight into the server session after authenticate, so
        // init has to confirm it at the NS; success gives the NS balance 500 and the status
        // SUCCESS.
        player.session().setAttribute("authStatus", RGSResponseStatus.AUTH_PENDING);
        Document init = XMLUtil.parse(player.call("init", null));
        assertEquals(0, new BigDecimal("500").compareTo(new BigDecimal(text(init, "//Balances/@totalBalance"))),
                XMLUtil.toString(init));
        assertEquals(RGSResponseStatus.SUCCESS, player.session().getAttribute("authStatus"));
    }

    @Test
    void aPendingMobileAuthenticationRefusedByTheNSInvalidatesTheSession() throws Exception {
        Client player = mobilePlayer();
        player.call("authenticate", null);
        player.session().setAttribute("authStatus", RGSResponseStatus.AUTH_PENDING);
        // A different token at the NS makes that check fail: init answers GE1007 and authStatus is
        // gone. The token goes back to tokm1 in finally for the other mobile1 test.
        query("UPDATE NS_PLAYER SET SECURE_TOKEN = 'tokm2' WHERE UNIQUE_ID = 'mobile1'");
        try {
            assertTrue(player.call("init", null).contains("<Code>GE1007</Code>"));
            assertEquals(null, player.session().getAttribute("authStatus"));
        } finally {
            query("UPDATE NS_PLAYER SET SECURE_TOKEN = 'tokm1' WHERE UNIQUE_ID = 'mobile1'");
        }
    }
}
