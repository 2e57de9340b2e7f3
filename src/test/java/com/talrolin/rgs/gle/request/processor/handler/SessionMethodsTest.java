/*
 * Exercises authenticate, init, playerbalance, notify and close over GET requests through
 * GLETestServer.Player, then reads NS_PLAYER and PLAYER_SESSION to see their effects. Each Player
 * is one cookie session: a test gets a fresh session by creating a new Player and stays in one by
 * calling the same Player again. Because Player.call throws on any status other than 200, refusals
 * arrive as 200 answers carrying an Exception element and a code, which assertRefused checks. Rows
 * a test adds to change the server's behavior are deleted in a finally block.
 */
package com.talrolin.rgs.gle.request.processor.handler;

import static com.talrolin.rgs.gle.request.processor.handler.GLETestServer.launch;
import static com.talrolin.rgs.gle.request.processor.handler.GLETestServer.query;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mchange.v2.log.MLog;
import com.mchange.v2.log.log4j.Log4jMLog;
import com.talrolin.rgs.gle.request.processor.handler.GLETestServer.Player;

import java.math.BigDecimal;
import java.util.Map;

import org.apache.catalina.Realm;
import org.junit.jupiter.api.Test;

/**
 * The session methods over HTTP against the running server and the NS stand-in: each through its real chain,
 * and the refusals of their checks.
 */
class SessionMethodsTest {

    /**
     * A substring, so it matches the Status element whatever its enclosing answer element is.
     */
    private static final String SUCCESS = "Status>Success</";

    /**
     * Authenticates the seed's player1 with the default launch and fails the test unless the
     * answer is an Authentication with Success.
     */
    private static Player authenticated() throws Exception {
        Player player = new Player();
        String answer = player.call("authenticate", launch());
        assertTrue(answer.contains("Authentication") && answer.contains(SUCCESS), answer);
        return player;
    }

    /**
     * Both the Exception element and the exact Code are required, so an answer with a different
     * code fails.
     */
    private static void assertRefused(String code, String answer) {
        assertTrue(answer.contains("<Exception>") && answer.contains("<Code>" + code + "</Code>"), answer);
    }

    @Test
    void serverRealmAuthenticatesItsEncryptedUsers() throws Exception {
        // The realm of the server's engine must accept the stored user with its right password and
        // return null for a wrong one.
        Realm realm = GLETestServer.tomcat().getEngine().getRealm();
        assertNotNull(realm.authenticate("gle-admin", "gle-admin"));
        assertNull(realm.authenticate("gle-admin", "wrong"));
    }

    @Test
    void serverDataSourcePoolLogsThroughLog4j() throws Exception {
        // Called only to make sure the server, and with it the data source pool, has started
        // before the logger is checked.
        GLETestServer.port();
        assertTrue(MLog.instance() instanceof Log4jMLog, MLog.instance().getClass().getName());
    }

    @Test
    void authenticateOpensThePlayerSession() throws Exception {
        authenticated();
        Object sessions = query("SELECT COUNT(*) FROM PLAYER_SESSION s JOIN PLAYER p ON p.PLAYER_ID = s.PLAYER_ID"
                + " WHERE p.UNIQUE_ID = 'player1' AND s.STATUS_FLAG = 'A'");
        assertEquals(1L, ((Number) sessions).longValue());
        // Authenticate both opens one active PLAYER_SESSION row for player1 and sets an NS
        // application session id that starts with NS-.
        assertTrue(((String) query("SELECT APP_SESSION_ID FROM NS_PLAYER WHERE UNIQUE_ID = 'player1'")).startsWith("NS-"));
    }

    @Test
    void mxSkinAuthenticatesThroughTheMxStep() throws Exception {
        String sessions = "SELECT COUNT(*) FROM PLAYER_SESSION s JOIN PLAYER p ON p.PLAYER_ID = s.PLAYER_ID"
                + " WHERE p.UNIQUE_ID = 'player1'";
        // The count is read before the row is added, so the test needs no knowledge of sessions
        // other tests have opened.
        Object before = query(sessions);
        query("INSERT INTO SKIN_INTEGRATION_MODE (SKIN_CD, CHANNEL_CD, INTEGRATION_MODE_CD) VALUES ('SKN1', 'INT', 'MX')");
        try {
            // authenticate_MX: the MX wallet's own step opens the session, none is written here
            authenticated();
            assertEquals(before, query(sessions));
        } finally {
            query("DELETE FROM SKIN_INTEGRATION_MODE WHERE INTEGRATION_MODE_CD = 'MX'");
        }
    }

    @Test
    void initJoinsTheSessionAndAnswersTheNSBalance() throws Exception {
        // Set before authenticating; the answer must show the value with two decimals as
        // totalBalance, together with a cash balance.
        query("UPDATE NS_PLAYER SET BALANCE = 321.50 WHERE UNIQUE_ID = 'player1'");
        Player player = authenticated();
        String answer = player.call("init", launch());
        assertTrue(answer.contains("totalBalance=\"321.50\"") && answer.contains("name=\"cash\""), answer);
    }

    @Test
    void playerbalanceReadsTheNS() throws Exception {
        Player player = authenticated();
        BigDecimal balance = new BigDecimal("77.25");
        // Changed after authenticate, which shows that playerbalance reads the NS on each call
        // rather than a value held since login.
        query("UPDATE NS_PLAYER SET BALANCE = ? WHERE UNIQUE_ID = 'player1'", balance);
        String answer = player.call("playerbalance", launch());
        assertTrue(answer.contains("<Balances totalBalance=\"77.25\">"), answer);
    }

    @Test
    void notifyPassesTheRealityCheckToTheNS() throws Exception {
        Player player = authenticated();
        Map<String, String> request = launch();
        // The NS must record the command and message id as EXIT:1610.
        request.put("cmdname", "EXIT");
        request.put("messageid", "1610");
        String answer = player.call("notify", request);
        assertTrue(answer.contains("Notify") && answer.contains(SUCCESS), answer);
        assertEquals("EXIT:1610", query("SELECT LAST_NOTIFY FROM NS_PLAYER WHERE UNIQUE_ID = 'player1'"));
    }

    @Test
    void closeEndsTheNSSessionAndTheHttpSession() throws Exception {
        Player player = authenticated();
        String answer = player.call("close", launch());
        assertTrue(answer.contains("Close") && answer.contains(SUCCESS), answer);
        // After close, the NS session id is cleared, and the same cookie session is refused with
        // GE1007 on its next call.
        assertEquals(null, query("SELECT APP_SESSION_ID FROM NS_PLAYER WHERE UNIQUE_ID = 'player1'"));
        assertRefused("GE1007", player.call("playerbalance", launch()));
    }

    @Test
    void unknownOrExpiredSessionIsRefused() throws Exception {
        // A new Player has no authenticated session, so its init is refused with GE1007.
        assertRefused("GE1007", new Player().call("init", launch()));
        Player player = authenticated();
        // the session timer ends the idle session
        query("UPDATE PLAYER_SESSION SET STATUS_FLAG = 'T' WHERE STATUS_FLAG = 'A'");
        assertRefused("GE1007", player.call("init", launch()));
    }

    @Test
    void wrongOrExpiredSecureTokenIsRefused() throws Exception {
        Map<String, String> request = launch();
        request.put("securetoken", "forged");
        // A forged token is refused with NS1001, and so is the player2/tok2 pair below.
        assertRefused("NS1001", new Player().call("authenticate", request));
        request.put("uniqueid", "player2");
        request.put("securetoken", "tok2");
        assertRefused("NS1001", new Player().call("authenticate", request));
        // a request with another token than the session's launch
        Player player = authenticated();
        request = launch();
        request.put("securetoken", "forged");
        // The session was opened with tok1, so an init carrying another token is refused with
        // GE1024.
        assertRefused("GE1024", player.call("init", request));
    }

    @Test
    void secondLoginReplacesTheFirstSession() throws Exception {
        Player first = authenticated();
        // A new Player logs the same player1 in again, after which the first cookie session is
        // refused with GE1024.
        authenticated();
        assertRefused("GE1024", first.call("init", launch()));
    }

    @Test
    void proxyFlowTakesThePlayersAddressFromATrustedProxy() throws Exception {
        Player proxy = new Player();
        String answer = proxy.call("authenticate", launch(), "NS-Client-IP", "10.1.2.3");
        assertTrue(answer.contains(SUCCESS), answer);
        assertEquals("10.1.2.3", query("SELECT s.IP_ADDRESS FROM PLAYER_SESSION s JOIN PLAYER p ON p.PLAYER_ID = s.PLAYER_ID"
                + " WHERE p.UNIQUE_ID = 'player1' AND s.STATUS_FLAG = 'A'"));
        answer = proxy.call("playerbalance", launch(), "NS-Client-IP", "10.1.2.3");
        assertTrue(answer.contains("<Balances totalBalance="), answer);
        // the last hop is not one of the skin's proxy servers
        assertRefused("GE1009", new Player().call("authenticate", launch(), "NS-Client-IP", "10.1.2.3",
                "X-Forwarded-For", "10.1.2.3, 192.168.9.9"));
    }

    @Test
    void systemDisabledIsRefused() throws Exception {
        Player player = authenticated();
        // A game management row with play disabled; while it exists, both an open session and a
        // new authenticate are refused with GE1011.
        query("INSERT INTO GAME_MANAGEMENT_SESSION (SESSION_ID, ENABLE_GAME_PLAY_IND, START_TS) VALUES (99, 'N', CURRENT_TIMESTAMP)");
        try {
            assertRefused("GE1011", player.call("init", launch()));
            assertRefused("GE1011", new Player().call("authenticate", launch()));
        } finally {
            query("DELETE FROM GAME_MANAGEMENT_SESSION WHERE SESSION_ID = 99");
        }
    }
}
