/*
 * Drives the lottery client endpoints over HTTP against the server GLETestServer exposes, checking
 * the answers and the NS balances it queries. Client keeps one cookie session per instance and
 * sends each call as a POST whose query is the launch parameters plus per-call overrides. play
 * wraps skb_play, and odeTicket pulls the ODE JSON out of the outcome XML. Each test picks the ODE
 * proxy per skin through a system property that is cleared in finally. Two tests reach into the
 * server directly: one plants forced data in the HTTP session, and one inserts an aged transaction
 * for the auto-complete timer.
 */
package com.talrolin.rgs.gle.request.processor.skb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitatia.rgs.app.timer.AutoCompletePROGTimer;
import com.talrolin.gle.tools.outcome.OutcomeSigner;
import com.talrolin.rgs.gle.common.xml.forceode.ForceODEData;
import com.talrolin.rgs.gle.common.xml.forceode.ForcedScenarioData;
import com.talrolin.rgs.gle.common.xml.forceode.ScenarioData;
import com.talrolin.rgs.gle.request.processor.handler.GLETestServer;
import com.talrolin.util.xml.JXPathUtil;
import com.talrolin.util.xml.XMLUtil;

import java.math.BigDecimal;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * The lottery methods of the skateboard clients (at /skb/) over HTTP against the running server, the NS and the ODE
 * stand-ins: skb_auth, skb_gateway and skb_play with buy tickets (skin LTE1) and try tickets (skin LTN1, in try mode),
 * through the ODE proxy the setting ode.proxy.impl.&lt;skin&gt; chooses (ESTE, Nativa); a free play player's forced
 * location, client version and ticket.
 */
class LotteryMethodsTest {

    /**
     * These fully qualified proxy class names are set as ode.proxy.impl.<skin>; the buy test
     * compares them by reference, which holds because its loop variable is one of these constants.
     */
    private static final String ESTE = "com.talrolin.rgs.gle.ode.proxy.impl.este.ESTEODEProxy";
    private static final String NATIVA = "com.talrolin.rgs.gle.ode.proxy.impl.nativa.NativeODEProxy";

    /** A skateboard client of a seed player of the lottery game: one HTTP session, located in London. */
    private static final class Client {
        /**
         * The cookie manager keeps the session cookie, so every call on one Client shares a
         * session; the forced-play test reads the session id from it.
         */
        final CookieManager cookies = new CookieManager();
        final HttpClient http = HttpClient.newBuilder().cookieHandler(cookies).build();
        /**
         * Copies the server's default launch parameters, which the constructor and some tests
         * override before any call.
         */
        final Map<String, String> launch = new TreeMap<String, String>(GLETestServer.launch());

        Client(String skin, String player, String token) {
            String[][] values = { { "skincode", skin }, { "softwareid", "200-2001-001" }, { "uniqueid", player },
                    { "securetoken", token }, { "technology", "HTML" }, { "locationstatus", "0" },
                    { "latitude", "51.5" }, { "longitude", "-0.12" } };
            for (String[] v : values) {
                launch.put(v[0], v[1]);
            }
        }

        String call(String method, String body, String... extra) throws Exception {
            Map<String, String> parameters = new TreeMap<String, String>(launch);
            // Extras are name/value pairs that override launch values for this call only, and the
            // i + 1 bound drops an odd trailing name; for example, call(m, null, "latitude",
            // "123.4") sends all launch values but with latitude 123.4.
            for (int i = 0; i + 1 < extra.length; i += 2) {
                parameters.put(extra[i], extra[i + 1]);
            }
            StringBuilder query = new StringBuilder();
            // Values are URL-encoded and keys are sent as they are; the TreeMap order makes the
            // query string the same on every call.
            for (Map.Entry<String, String> p : parameters.entrySet()) {
                query.append(query.length() == 0 ? "" : "&").append(p.getKey()).append('=')
                        .append(URLEncoder.encode(p.getValue(), StandardCharsets.UTF_8));
            }
            HttpResponse<String> response = http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:"
                    + GLETestServer.port() + "/skb/" + method + "?" + query)).header("Content-Type", "text/xml")
                    .POST(HttpRequest.BodyPublishers.ofString(body == null ? "" : body)).build(),
                    HttpResponse.BodyHandlers.ofString());
            // Only HTTP 200 is accepted; application errors such as GE1050 are still expected
            // inside a 200 body, as the geolocation test shows.
            assertEquals(200, response.statusCode(), response.body());
            return response.body();
        }

        Client authenticated() throws Exception {
            String answer = call("skb_auth", null);
            assertTrue(answer.contains("Authentication") && answer.contains("Status>Success</"), answer);
            return this;
        }

        /** skb_play of a ticket of the price (pence) on the transaction. */
        Document play(String transactionId, int price, String... extra) throws Exception {
            // Tests pass an empty id for a fresh purchase, or an RngTxnId from init or an earlier
            // play to continue that ticket.
            return XMLUtil.parse(call("skb_play", "<GameLogicRequest><TransactionId>" + transactionId
                    + "</TransactionId><PlayerInput><ActionInput><Action>buy</Action><Price>" + price
                    + "</Price></ActionInput></PlayerInput></GameLogicRequest>", extra));
        }
    }

    private static BigDecimal nsBalance(String uniqueId) throws Exception {
        // Balances are BigDecimal and are compared with compareTo, so a different scale (2 against
        // 2.00) does not matter.
        return (BigDecimal) GLETestServer.query("SELECT BALANCE FROM NS_PLAYER WHERE UNIQUE_ID = ?", uniqueId);
    }

    private static JsonObject odeTicket(Document outcome) throws Exception {
        // An absent or empty ODEResponse fails the test with the whole outcome XML as the message.
        String json = JXPathUtil.getString(outcome, "//JSONOutcome[@name='ODEResponse']/text()");
        assertTrue(json != null && json.length() > 0, XMLUtil.toString(outcome));
        return JsonParser.parseString(json).getAsJsonObject();
    }

    @Test
    void skbAuthChecksTheGeolocation() throws Exception {
        new Client("LTE1", "player3", "tok3").authenticated();
        // A fresh Client starts a new session; latitude 123.4 is outside the valid ±90 range and
        // must be answered with exception GE1050.
        String answer = new Client("LTE1", "player3", "tok3").call("skb_auth", null, "latitude", "123.4");
        assertTrue(answer.contains("<Exception>") && answer.contains("<Code>GE1050</Code>"), answer);
    }

    @Test
    void skbGatewayAnswersTheLotteryClientConfig() throws Exception {
        Client client = new Client("LTE1", "player3", "tok3").authenticated();
        JsonObject config = JsonParser.parseString(client.call("skb_gateway", null)).getAsJsonObject();
        JsonObject server = config.getAsJsonObject("serverConfig");
        assertEquals("LTE1", server.get("skincode").getAsString());
        assertEquals("STANDARD", server.getAsJsonObject("paramRGS").get("lotteryBuyType").getAsString());
        JsonObject game = config.getAsJsonObject("gameConfig");
        assertEquals("Sample Instant", game.get("gameTitle").getAsString());
        // the skin's own lottery configuration and custom behavior (customPlugins config/NS1/LTE1)
        assertEquals(2500, game.get("autoRevealDelayMs").getAsInt());
        assertEquals("classic", game.getAsJsonObject("customBehavior").get("symbolSet").getAsString());
        assertEquals("2.0", config.getAsJsonObject("kernelConfig").get("platformVersion").getAsString());
    }

    @Test
    void skbPlayBuysTicketsFromThePortalThroughEachOde() throws Exception {
        for (String proxy : new String[] { ESTE, NATIVA }) {
            // The proxy is chosen per skin from this property; clearing it in finally keeps later
            // iterations and tests on their own setting.
            System.setProperty("ode.proxy.impl.LTE1", proxy);
            try {
                BigDecimal before = nsBalance("player3");
                Document bought = new Client("LTE1", "player3", "tok3").play("", 200, "wagerType", "BUY", "amount", "2.00");
                JsonObject ticket = odeTicket(bought);
                assertEquals("BUY", ticket.get("wagerType").getAsString());
                assertEquals(502, ticket.get("lotteryGridNumber").getAsInt());
                // siteId is non-null for the first proxy only.
                assertEquals(proxy == ESTE, !ticket.get("siteId").isJsonNull(), ticket.toString());
                assertEquals("Start", JXPathUtil.getString(bought, "//OutcomeDetail/GameStatus/text()"));
                // prizeValue is moved two places left, and the balance must fall by the 2.00 price
                // and rise by the prize; for example, 50.00 before with prizeValue 500 must end at
                // 53.00.
                BigDecimal prize = new BigDecimal(ticket.get("prizeValue").getAsLong()).movePointLeft(2);
                assertEquals(0, before.subtract(new BigDecimal("2.00")).add(prize).compareTo(nsBalance("player3")));
            } finally {
                System.clearProperty("ode.proxy.impl.LTE1");
            }
        }
    }

    /** The price table of the paytable (JSON of RevealDetailDTO in PaytableResponse). */
    private static JsonObject priceTable(Client client, String... extra) throws Exception {
        Document paytable = XMLUtil.parse(client.call("paytable", null, extra));
        return JsonParser.parseString(JXPathUtil.getString(paytable, "/PaytableResponse/text()")).getAsJsonObject();
    }

    @Test
    void paytableAnswersThePriceTableOfTheSkinsOdeGrids() throws Exception {
        // Each row holds the skin, player and token, the grid expected by default, and a second
        // grid asked for by number.
        String[][] skins = { { "LTE1", "player3", "tok3", "501", "502" }, { "LTN1", "player4", "tok4", "601", "602" } };
        for (String[] skin : skins) {
            Client client = new Client(skin[0], skin[1], skin[2]).authenticated();
            JsonObject table = priceTable(client);
            assertEquals(Integer.parseInt(skin[3]), table.get("lotteryGridNumber").getAsInt(), table.toString());
            assertEquals("[100,200]", table.get("availablePrices").toString());
            assertEquals(2, table.getAsJsonArray("prizeDetails").size());
            assertEquals(20000, table.getAsJsonArray("prizeDetails").get(1).getAsJsonObject()
                    .getAsJsonArray("prizeStructure").get(0).getAsJsonObject().get("prize").getAsInt());
            // the winners left at the lowest prize (200 at first) and the grid's unsold tickets (1000 at first)
            JsonObject lowest = table.getAsJsonArray("prizeStructure").get(3).getAsJsonObject();
            assertTrue(lowest.get("numberOfRemainingWinners").getAsLong() > 0, lowest.toString());
            assertTrue(lowest.get("numberOfUnsoldWagers").getAsLong() > 900, lowest.toString());
            // the price of one grid
            JsonObject grid = priceTable(client, "lottery-grid-number", skin[4]);
            assertEquals(Integer.parseInt(skin[4]), grid.get("lotteryGridNumber").getAsInt(), grid.toString());
            assertEquals(200, grid.get("defaultPrice").getAsInt());
        }
    }

    @Test
    void aFreePlayerPlaysTheTicketForcedInTheSession() throws Exception {
        Client client = new Client("LTE1", "fpl1", "fp-fpl1");
        // These are set before any call, so every request, skb_auth included, carries them.
        client.launch.put("currencycode", "FPY");
        client.launch.put("wagerType", "BUY");
        // The same out-of-range latitude that fails in skbAuthChecksTheGeolocation no longer fails
        // auth when forcelat is given.
        String auth = client.call("skb_auth", null, "latitude", "123.4", "forcelat", "51.6");
        assertTrue(auth.contains("Status>Success</"), auth);
        JsonObject config = JsonParser.parseString(client.call("skb_gateway", null, "forceskbver", "9.9")).getAsJsonObject();
        assertEquals("9.9", config.getAsJsonObject("kernelConfig").get("platformVersion").getAsString());
        // init supplies the RngTxnId that the forced play continues.
        String txnId = JXPathUtil.getString(XMLUtil.parse(client.call("init", null)), "//OutcomeDetail/RngTxnId/text()");

        ScenarioData scenario = new ScenarioData();
        scenario.setIndex(1);
        scenario.setDivision(2);
        scenario.setValue("C,C,C,A,B,D,E,F,G");
        ForcedScenarioData forced = new ForcedScenarioData();
        forced.setStageName("Scenario");
        forced.getScenarioData().add(scenario);
        ForceODEData data = new ForceODEData();
        data.setSoftwareId("200-2001-001");
        data.setPricepoint("100");
        data.setSpot("0");
        data.getForcedScenarioData().add(forced);
        // The first cookie is taken as the session id, and the matching session of the root
        // context gets LOTT_FORCE_DATA before play, so the next skb_play on this session uses it.
        String sessionId = client.cookies.getCookieStore().getCookies().get(0).getValue();
        ((org.apache.catalina.Context) GLETestServer.tomcat().getHost().findChild("")).getManager()
                .findSession(sessionId).getSession().setAttribute("LOTT_FORCE_DATA", data);

        // The ticket must carry the forced scenario and division, on grid 503 rather than the 502
        // of a plain buy.
        JsonObject ticket = odeTicket(client.play(txnId, 100, "lotteryBuyType", "STANDARD"));
        assertEquals("C,C,C,A,B,D,E,F,G", ticket.get("scenario").getAsString());
        assertEquals(2, ticket.get("prizeDivision").getAsInt());
        assertEquals(503, ticket.get("lotteryGridNumber").getAsInt());
    }

    @Test
    void unrevealedTicketCompletedAndPaidByTheAutoCompleteTimer() throws Exception {
        new Client("LTE1", "player3", "tok3").authenticated();
        // With 30 minutes set on the skin, the transaction inserted below, an hour old, is overdue
        // for auto-complete.
        GLETestServer.query("UPDATE SKIN SET LOTTERY_AUTO_COMPLETE_MINUTES = 30 WHERE SKIN_CD = 'LTE1'");
        // a ticket of 2.00 bought an hour ago and left unrevealed (2.00 pending), its prize of 5.00 waiting at the NS
        long txnId = ((Number) GLETestServer.query("SELECT NEXT VALUE FOR GAME_TXN_SEQ")).longValue();
        Timestamp hourAgo = new Timestamp(System.currentTimeMillis() - 60 * 60 * 1000L);
        // INSERT ... SELECT takes the player's id and the highest of its session ids through MAX
        // and GROUP BY, so exactly one row is written.
        GLETestServer.query("INSERT INTO GAME_TXN (GAME_TXN_ID, SKIN_CD, GAME_ID, DENOM_ID, TXN_TS, SESSION_ID, TXN_STATUS,"
                + " PLAYER_ID, UNIQUE_ID, SOFTWARE_ID, CHANNEL_CD, PRES_TYPE_CD, TECH_CD, TOTAL_WAGER, TOTAL_PAYOUT,"
                + " PENDING_AMT, END_TS) SELECT ?, 'LTE1', 2001, 1, ?, MAX(s.SESSION_ID), 1, p.PLAYER_ID, p.UNIQUE_ID,"
                + " '200-2001-001', 'INT', 'STD', 'HTML', 2.00, 5.00, 2.00, ? FROM PLAYER p JOIN PLAYER_SESSION s"
                + " ON s.PLAYER_ID = p.PLAYER_ID WHERE p.UNIQUE_ID = 'player3' GROUP BY p.PLAYER_ID, p.UNIQUE_ID",
                txnId, hourAgo, hourAgo);
        Document ticket = XMLUtil.parse("<Outcome><OutcomeDetail><TransactionId>AC1</TransactionId><Stage>Scenario</Stage>"
                + "<NextStage>Reveal</NextStage><Settled>0</Settled><Pending>200</Pending><Payout>0</Payout>"
                + "<Vigorish>0</Vigorish><RngTxnId>AC1</RngTxnId><GameStatus>InProgress</GameStatus></OutcomeDetail>"
                + "</Outcome>");
        String event = "INSERT INTO GAME_TXN_OUTCOME (GAME_TXN_ID, STATE_SEQ, FULL_OUTCOME, WAGER_AMT, PAYOUT_AMT,"
                + " XT_STATUS, XT_FLOW, CREATE_TS) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
        GLETestServer.query(event, txnId, 1, XMLUtil.toString(OutcomeSigner.sign(ticket.getDocumentElement(),
                getClass().getClassLoader())), 2.00, 0, "C", "ONESTEP", hourAgo);
        // State 2 has no outcome document and holds the 5.00 payout with status P.
        GLETestServer.query(event, txnId, 2, null, 0, 5.00, "P", "AUTO_COMPLETE_REVEAL", hourAgo);
        BigDecimal before = nsBalance("player3");

        // The timer runs once, synchronously on the test thread, with a null argument.
        new AutoCompletePROGTimer().execute(null);

        // Afterwards the transaction must have status 2 and data center DC1, the NS balance must
        // have risen by exactly the 5.00 prize, and LAST_NOTIFY must name this transaction.
        assertEquals(2, GLETestServer.query("SELECT TXN_STATUS FROM GAME_TXN WHERE GAME_TXN_ID = ?", txnId));
        assertEquals("DC1", GLETestServer.query("SELECT DATA_CENTER_ID FROM GAME_TXN WHERE GAME_TXN_ID = ?", txnId));
        assertEquals(0, before.add(new BigDecimal("5.00")).compareTo(nsBalance("player3")));
        assertEquals("AUTOCOMPLETE:" + txnId,
                GLETestServer.query("SELECT LAST_NOTIFY FROM NS_PLAYER WHERE UNIQUE_ID = 'player3'"));
    }

    @Test
    void skbPlayTriesFreeTicketsThroughEachOdeAndRevealsThemInTheGame() throws Exception {
        for (String proxy : new String[] { NATIVA, ESTE }) {
            System.setProperty("ode.proxy.impl.LTN1", proxy);
            try {
                BigDecimal before = nsBalance("player4");
                Client client = new Client("LTN1", "player4", "tok4");
                // A TRY returns a ticket still InProgress, with nine comma-separated scenario
                // symbols.
                Document tried = client.play("", 100, "wagerType", "TRY", "amount", "1.00");
                JsonObject ticket = odeTicket(tried);
                assertEquals("TRY", ticket.get("wagerType").getAsString());
                assertEquals(601, ticket.get("lotteryGridNumber").getAsInt());
                assertEquals(9, ticket.get("scenario").getAsString().split(",").length, ticket.toString());
                assertEquals("InProgress", JXPathUtil.getString(tried, "//OutcomeDetail/GameStatus/text()"));

                String txnId = JXPathUtil.getString(tried, "//OutcomeDetail/RngTxnId/text()");
                // Playing again with the ticket's RngTxnId reveals it: the status becomes Start
                // and the externalTransactionId stays the same.
                Document revealed = client.play(txnId, 100, "wagerType", "TRY", "lotteryBuyType", "STANDARD");
                assertEquals("Start", JXPathUtil.getString(revealed, "//OutcomeDetail/GameStatus/text()"));
                assertEquals(ticket.get("externalTransactionId"), odeTicket(revealed).get("externalTransactionId"));
                // Trying is free, so the balance is unchanged after both calls.
                assertEquals(0, before.compareTo(nsBalance("player4")));
            } finally {
                System.clearProperty("ode.proxy.impl.LTN1");
            }
        }
    }
}
