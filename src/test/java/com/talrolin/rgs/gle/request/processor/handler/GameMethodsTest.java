/*
 * Drives the game methods over real HTTP against the one server GLETestServer starts per JVM, and
 * checks their effects both in the XML answers and in the database rows that GLETestServer.query
 * reads. Each test builds a Gamer, which authenticates and initializes a fresh cookie session,
 * asks changedenom for the state and so learns the transaction id, then plays with that id; the
 * Gamer keeps the id so that consecutive plays chain. All tests share the seed data and one
 * database, so balance checks compare a value read before the play with one read after rather than
 * fixed amounts. System properties a test sets are cleared in a finally block.
 */
package com.talrolin.rgs.gle.request.processor.handler;

import static com.talrolin.rgs.gle.request.processor.handler.GLETestServer.launch;
import static com.talrolin.rgs.gle.request.processor.handler.GLETestServer.query;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talrolin.rgs.gle.params.PlayerParams;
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

import org.apache.catalina.Context;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * The game methods over HTTP against the running server, the game engine and the NS stand-in, each after
 * authenticate and init, and the rules the play rests on: a wager the NS refuses, a game in progress resumed, an
 * outcome saved and loaded back in a new session.
 */
class GameMethodsTest {

    /**
     * Twenty patterns at one per pattern, so each play stakes 20 credits; the tests expect Settled
     * 20 and a 2.00 debit at the NS, which makes one credit worth 0.10 in their arithmetic.
     */
    private static final String BET = "<PatternSliderInput><PatternsBet>20</PatternsBet><BetPerPattern>1</BetPerPattern>"
            + "</PatternSliderInput>";

    /**
     * A player's browser (one HTTP session) of a seed player of skin SKN1 playing the sample slot: authenticated and
     * initialized; changedenom gives the game state, whose transaction id the next play is sent with.
     */
    private static final class Gamer {
        /**
         * Its own CookieManager keeps the session cookie set by authenticate, so every later call
         * of this Gamer lands in the same HTTP session, while a second Gamer of the same player
         * gets a separate one.
         */
        final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        /**
         * A fresh map per Gamer, so the uniqueid and securetoken overrides in the constructor stay
         * local to this Gamer.
         */
        final Map<String, String> launch = launch();
        /**
         * Set by state() and replaced by play(), so state() must run before the first play() for
         * the request to carry a real id.
         */
        String txnId;

        /**
         * Authenticate comes before init because init joins the session that authenticate opens;
         * if either answers other than 200, the assertion in call fails the construction.
         */
        Gamer(String uniqueId, String token) throws Exception {
            launch.put("uniqueid", uniqueId);
            launch.put("securetoken", token);
            call("authenticate", null);
            call("init", null);
        }

        String call(String method, String body, String... extra) throws Exception {
            StringBuilder query = new StringBuilder();
            // A copy per call: the extras override launch values for this one request without
            // changing launch itself.
            Map<String, String> parameters = new TreeMap<String, String>(launch);
            // Extras are name/value pairs; the i + 1 bound skips an odd trailing name that has no
            // value.
            for (int i = 0; i + 1 < extra.length; i += 2) {
                parameters.put(extra[i], extra[i + 1]);
            }
            // TreeMap order puts the parameters in name order (channel=INT&countrycode=GB&...);
            // only the values are UTF-8 URL-encoded, the keys go in as they are.
            for (Map.Entry<String, String> p : parameters.entrySet()) {
                query.append(query.length() == 0 ? "" : "&").append(p.getKey()).append('=')
                        .append(URLEncoder.encode(p.getValue(), StandardCharsets.UTF_8));
            }
            // Every method is a POST to /gle/<method> with the launch in the query string; a null
            // body becomes an empty body rather than the text null.
            HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + GLETestServer.port() + "/gle/"
                    + method + "?" + query)).header("Content-Type", "text/xml")
                    .POST(body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
                    .build();
            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
            // Any status other than 200 fails the test here, with the body as the failure message,
            // so callers only ever get successful HTTP answers.
            assertEquals(200, response.statusCode(), response.body());
            return response.body();
        }

        /** changedenom: the game state, whose transaction id the next play is sent with. */
        Document state() throws Exception {
            Document state = XMLUtil.parse(call("changedenom", null));
            // The RngTxnId of the state is the id the server expects in the TransactionId of the
            // next play.
            txnId = JXPathUtil.getString(state, "//OutcomeDetail/RngTxnId/text()");
            return state;
        }

        Document play() throws Exception {
            String answer = call("play", "<GameLogicRequest><TransactionId>" + txnId + "</TransactionId><PlayerInput>"
                    + BET + "</PlayerInput></GameLogicRequest>");
            Document outcome = XMLUtil.parse(answer);
            String next = JXPathUtil.getString(outcome, "//OutcomeDetail/RngTxnId/text()");
            // When the answer carries no RngTxnId, the previous id is kept, so the next play still
            // has one to send.
            txnId = next == null ? txnId : next;
            return outcome;
        }
    }

    /**
     * Reads the balance straight from NS_PLAYER rather than through the server; a DECIMAL column
     * read through getObject comes back as a BigDecimal, which the cast relies on.
     */
    private static BigDecimal nsBalance(String uniqueId) throws Exception {
        return (BigDecimal) query("SELECT BALANCE FROM NS_PLAYER WHERE UNIQUE_ID = ?", uniqueId);
    }

    private static String text(Document document, String xpath) throws Exception {
        return JXPathUtil.getString(document, xpath);
    }

    @Test
    void playTakesTheWagerAndPaysTheWinAtTheNS() throws Exception {
        Gamer gamer = new Gamer("gamer1", "tokg1");
        gamer.state();
        // Read after state() so that only the play's effect is measured. Example: before 100.00
        // and a Payout of 50 credits give a win of 5.00 and an expected 100.00 - 2.00 + 5.00 =
        // 103.00, both at the NS and in the answer's totalBalance.
        BigDecimal before = nsBalance("gamer1");
        Document outcome = gamer.play();
        BigDecimal win = new BigDecimal(text(outcome, "//OutcomeDetail/Payout/text()")).multiply(new BigDecimal("0.1"));
        assertEquals("20", text(outcome, "//OutcomeDetail/Settled/text()"), XMLUtil.toString(outcome));
        BigDecimal after = before.subtract(new BigDecimal("2.00")).add(win);
        assertEquals(0, after.compareTo(nsBalance("gamer1")));
        assertEquals(0, after.compareTo(new BigDecimal(text(outcome, "//Balances/@totalBalance"))));
        // The play's GAME_TXN row is found by the RngTxnId the Gamer now holds; it must record the
        // 2.00 stake and status 2.
        assertEquals(0, new BigDecimal("2.00").compareTo(
                (BigDecimal) query("SELECT TOTAL_WAGER FROM GAME_TXN WHERE RNG_TXN_ID = ?", gamer.txnId)));
        assertEquals(2, ((Number) query("SELECT TXN_STATUS FROM GAME_TXN WHERE RNG_TXN_ID = ?", gamer.txnId)).intValue());
    }

    @Test
    void playReadsTheScenarioOfItsOutcomeThroughTheGameDataStore() throws Exception {
        Gamer gamer = new Gamer("gamer1", "tokg1");
        gamer.state();
        Document outcome = gamer.play();
        int pay = Integer.parseInt(text(outcome, "//OutcomeDetail/Payout/text()"));
        // The division follows the payout: 200 credits or more give 1, any smaller win gives 2, no
        // win gives 3; for example, a Payout of 40 gives 2.
        int division = pay >= 200 ? 1 : pay > 0 ? 2 : 3;
        // The index is the parity of the first reel's stop plus one: stop 7 gives 1 + 1 = 2, and
        // stop 4 gives 1 + 0 = 1.
        int index = 1 + Integer.parseInt(text(outcome, "//ResultData/Reel[1]/@stop")) % 2;
        assertEquals(String.valueOf(division), text(outcome, "//GameData/@division"), XMLUtil.toString(outcome));
        assertEquals(String.valueOf(index), text(outcome, "//GameData/@scenario_index"));
        // The scenario attribute must equal the game_scenario row of the sample slot at price
        // point 1 in English for that same division and index.
        assertEquals(query("SELECT scenario FROM game_scenario WHERE software_id = '200-1001-001' AND price_point = 1"
                + " AND language_code = 'en' AND division = ? AND scenario_index = ?", division, index),
                text(outcome, "//GameData/@scenario"));
    }

    @Test
    void aWagerBeyondTheBalanceIsRefusedWithAMessage() throws Exception {
        // gamer2's seed balance, 1.00 as the check below confirms, is below the 2.00 stake of BET.
        Gamer gamer = new Gamer("gamer2", "tokg2");
        String txnId = text(gamer.state(), "//OutcomeDetail/RngTxnId/text()");
        Document answer = gamer.play();
        // The refusal comes back as a Message in a 200 answer; the transaction id stays the one
        // the state gave, and no GAME_TXN row is written for gamer2.
        assertTrue(text(answer, "//Message").contains("enough funds"), XMLUtil.toString(answer));
        assertEquals(txnId, text(answer, "//OutcomeDetail/RngTxnId/text()"));
        assertEquals(0, new BigDecimal("1.00").compareTo(nsBalance("gamer2")));
        assertEquals(0L, ((Number) query("SELECT COUNT(*) FROM GAME_TXN WHERE UNIQUE_ID = 'gamer2'")).longValue());
    }

    @Test
    void anOutcomeSavedIsLoadedBackInANewSession() throws Exception {
        Gamer first = new Gamer("gamer1", "tokg1");
        first.state();
        Document played = first.play();
        // A second Gamer of the same player opens a new cookie session; its changedenom must load
        // the transaction and ResultData saved by the first play, and it can then play on from
        // there.
        Gamer second = new Gamer("gamer1", "tokg1");
        Document loaded = second.state();
        assertEquals(first.txnId, second.txnId);
        assertEquals(text(played, "//ResultData"), text(loaded, "//ResultData"));
        assertEquals("20", text(second.play(), "//OutcomeDetail/Settled/text()"));
    }

    @Test
    void aGameInProgressIsResumedAndCompleted() throws Exception {
        Gamer gamer = new Gamer("gamer1", "tokg1");
        Object player = query("SELECT PLAYER_ID FROM PLAYER WHERE UNIQUE_ID = 'gamer1'");
        // The Gamer was built first, so its authenticate has opened a session; MAX picks that
        // newest session of the player for the hand-made transaction.
        Object session = query("SELECT MAX(SESSION_ID) FROM PLAYER_SESSION WHERE PLAYER_ID = ?", player);
        // The id comes from the same sequence the server uses, so this row cannot clash with ids
        // the server assigns.
        long txnId = ((Number) query("SELECT NEXT VALUE FOR GAME_TXN_SEQ")).longValue();
        // An unfinished game made by hand: status 1 with 1.00 wagered and 1.00 pending, under
        // RngTxnId GIP-1, and below it an outcome that reports Pending 10 with nothing settled.
        query("INSERT INTO GAME_TXN (GAME_TXN_ID, SKIN_CD, GAME_ID, DENOM_ID, TXN_TS, SESSION_ID, TXN_STATUS, PLAYER_ID,"
                + " UNIQUE_ID, SOFTWARE_ID, RNG_TXN_ID, TOTAL_WAGER, PENDING_AMT) VALUES (?, 'SKN1', 1001, 3,"
                + " CURRENT_TIMESTAMP, ?, 1, ?, 'gamer1', '200-1001-001', 'GIP-1', 1.00, 1.00)", txnId, session, player);
        query("INSERT INTO GAME_TXN_OUTCOME (GAME_TXN_ID, STATE_SEQ, FULL_OUTCOME, XT_STATUS) VALUES (?, 1, ?, 'C')", txnId,
                "<SignedData><Data><Outcome><OutcomeDetail><TransactionId>T1</TransactionId><Stage>BASE</Stage>"
                + "<NextStage>BASE</NextStage><Settled>0</Settled><Pending>10</Pending><Payout>0</Payout>"
                + "<Vigorish>0</Vigorish><RngTxnId>GIP-1</RngTxnId></OutcomeDetail></Outcome></Data></SignedData>");
        // changedenom must find the open transaction, report it InProgress and hand over GIP-1 as
        // the id for the next play.
        Document state = gamer.state();
        assertEquals("InProgress", text(state, "//OutcomeDetail/GameStatus/text()"), XMLUtil.toString(state));
        assertEquals("GIP-1", gamer.txnId);
        BigDecimal before = nsBalance("gamer1");
        Document outcome = gamer.play();
        BigDecimal win = new BigDecimal(text(outcome, "//OutcomeDetail/Payout/text()")).multiply(new BigDecimal("0.1"));
        // the 20 credits settled take 10 more than the 10 pending
        assertEquals(0, before.subtract(new BigDecimal("1.00")).add(win).compareTo(nsBalance("gamer1")));
        // The hand-made row itself is settled, not a new one: its status becomes 2 and its
        // TOTAL_WAGER grows from 1.00 to 2.00.
        assertEquals(2, ((Number) query("SELECT TXN_STATUS FROM GAME_TXN WHERE GAME_TXN_ID = ?", txnId)).intValue());
        assertEquals(0, new BigDecimal("2.00").compareTo(
                (BigDecimal) query("SELECT TOTAL_WAGER FROM GAME_TXN WHERE GAME_TXN_ID = ?", txnId)));
    }

    @Test
    void paytableAnswersThePaysWithTheSkinsBets() throws Exception {
        // The expected values come from the seed data of the sample slot and skin SKN1, so changes
        // to the seed change them.
        Document paytable = XMLUtil.parse(new Gamer("gamer1", "tokg1").call("paytable", null));
        assertEquals("2000", text(paytable, "//Prize[@name='FIVE_SEVEN']/PrizePay/@value"), XMLUtil.toString(paytable));
        assertEquals(4, JXPathUtil.getNodeList(paytable, "//DenominationList/Denomination").size());
        assertEquals("5", text(paytable, "//PatternSliderInfo/BetInfo/@max"));
        assertEquals(3, JXPathUtil.getNodeList(paytable, "//PatternSliderInfo/BetInfo/Step").size());
        assertEquals("True", text(paytable, "//AutoSpinInfo/@enable"));
        assertEquals("1.0", text(paytable, "//VersionInfo/GameLogicVersion/text()"));
    }

    @Test
    void playsPastTheSkinsLimitsTellThePlayerToTakeABreak() throws Exception {
        // Set before the Gamer is made and cleared in finally because the server runs in this JVM,
        // and the property would otherwise limit every later test of SKN1.
        System.setProperty("excessiveSpin.max.SKN1", "2");
        try {
            Gamer gamer = new Gamer("gamer1", "tokg1");
            gamer.state();
            gamer.play();
            // With a maximum of 2, the second play in a row already answers the take-a-break
            // message.
            Document second = gamer.play();
            assertTrue(text(second, "//Message").contains("more than 2 games in a row"), XMLUtil.toString(second));
            // The first stored cookie is used as the session id; the root context's manager maps
            // it to the server-side session, whose PlayerParams attribute is then changed in
            // place.
            HttpCookie id = ((CookieManager) gamer.client.cookieHandler().get()).getCookieStore().getCookies().get(0);
            Context context = (Context) GLETestServer.tomcat().getHost().findChild("");
            PlayerParams player = (PlayerParams) context.getManager().findSession(id.getValue()).getSession()
                    .getAttribute("PlayerParams");
            // the session started over an hour ago (excessiveSession.minutes=60)
            player.setSessionStart(player.getSessionStart() - 61 * 60000L);
            assertTrue(text(gamer.play(), "//Message").contains("playing for a long time"));
        } finally {
            System.clearProperty("excessiveSpin.max.SKN1");
        }
    }

    @Test
    void changedenomInitializesTheGameOfTheRequest() throws Exception {
        Gamer gamer = new Gamer("gamer1", "tokg1");
        Document state = gamer.state();
        assertTrue(text(state, "//OutcomeDetail/Stage/text()").length() > 0, XMLUtil.toString(state));
        // compareTo rather than equals, so 5.0 and 5.00 count as the same balance.
        assertEquals(0, nsBalance("gamer1").compareTo(new BigDecimal(text(state, "//Balances/@totalBalance"))));
    }

    @Test
    void contentAndGamewindowAnswerThePagesValues() throws Exception {
        Gamer gamer = new Gamer("gamer1", "tokg1");
        String content = gamer.call("content", null);
        // Checks substrings of the seed's page values for the sample slot, not the full answer.
        assertTrue(content.contains("sampleslot") && content.contains("800"), content);
        String window = gamer.call("gamewindow", null);
        assertTrue(window.contains("<Attribute name=\"windowheight\">640</Attribute>"), window);
        assertTrue(window.contains("<Attribute name=\"QueryString\">") && window.contains("softwareid=200-1001-001"), window);
    }

    @Test
    void clientconfigAndGameconfigAnswerTheClientsParameters() throws Exception {
        Gamer gamer = new Gamer("gamer1", "tokg1");
        Document client = XMLUtil.parse(gamer.call("clientconfig", null, "server", "127.0.0.1"));
        assertEquals("200-1001-001", text(client, "//Param[@name='softwareid']/@value"), XMLUtil.toString(client));
        assertEquals("sampleslot", text(client, "//Param[@name='game']/@value"));
        Document game = XMLUtil.parse(gamer.call("gameconfig", null, "server", "127.0.0.1"));
        assertEquals("127.0.0.1", text(game, "//Param[@name='server']/@value"), XMLUtil.toString(game));
        assertEquals("sampleslot", text(game, "//Param[@name='game']/@value"));
    }

    @Test
    void custompassthroughAnswersTheOperatorsOperation() throws Exception {
        Gamer gamer = new Gamer("gamer1", "tokg1");
        // The operation name travels in the skin-prefixed parameter SKN1_operationName; the
        // AvailableBalance answered must equal the NS balance.
        Document cashier = XMLUtil.parse(gamer.call("custompassthrough", null, "SKN1_operationName", "getAvailableBalance"));
        assertEquals(0, nsBalance("gamer1").compareTo(new BigDecimal(text(cashier, "//AvailableBalance/text()"))),
                XMLUtil.toString(cashier));
    }

    @Test
    void additionalgameinfoIsStored() throws Exception {
        Gamer gamer = new Gamer("gamer1", "tokg1");
        // The count is compared before and after rather than with a fixed number, since other
        // tests may already have stored rows; the LIKE finds the JSON body sent below.
        long before = ((Number) query("SELECT COUNT(*) FROM ADDITIONAL_GAME_INFO")).longValue();
        gamer.call("additionalgameinfo", "{\"AdditionalGameInfo\":{\"Theme\":\"night\",\"Sound\":\"off\"}}");
        assertEquals(before + 1, ((Number) query("SELECT COUNT(*) FROM ADDITIONAL_GAME_INFO")).longValue());
        assertNotNull(query("SELECT GAME_INFO FROM ADDITIONAL_GAME_INFO WHERE GAME_INFO LIKE '%night%'"));
    }
}
