/*
 * Runs IMPT games through DefaultIMPTProxyRepository and the proxies it hands out, against
 * IMPTServiceStub published as a JAX-WS Endpoint. The game session id comes from a thread-local
 * holder that each test sets first and clearGameSession removes afterwards. The repository's
 * cookies are keyed by that id and held in SharedCookies, so the test can read them and open its
 * own port in the same IMPT session. The tests cover a full slot game with a pick bonus, a service
 * fault surfacing as IMPTProxyException, and a proxy dropped after an idle timeout.
 */
package com.talrolin.rgs.gle.impt.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talrolin.rgs.gle.impt.proxy.connector.InteractiveMptService;
import com.talrolin.rgs.gle.impt.proxy.connector.InteractiveMptServiceImpl;
import com.talrolin.rgs.gle.impt.proxy.exception.IMPTProxyException;
import com.talrolin.rgs.gle.impt.proxy.model.ChooseRequest;
import com.talrolin.rgs.gle.impt.proxy.model.ContinueGameRequest;
import com.talrolin.rgs.gle.impt.proxy.model.DestroySession;
import com.talrolin.rgs.gle.impt.proxy.model.IMPTCoreExceptionFaultCode;
import com.talrolin.rgs.gle.impt.proxy.model.IMPTSessionConfiguration;
import com.talrolin.rgs.gle.impt.proxy.model.InitializeRequest;
import com.talrolin.rgs.gle.impt.proxy.model.Outcome;
import com.talrolin.rgs.gle.impt.proxy.model.StakeItem;
import com.talrolin.rgs.gle.impt.proxy.model.StakeType;
import com.talrolin.rgs.gle.impt.proxy.model.StartGameRequest;

import java.net.URL;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Endpoint;
import javax.xml.ws.handler.Handler;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.impt.IMPTServiceStub;

/**
 * IMPT games through DefaultIMPTProxyRepository and DefaultIMPTProxy against the IMPT server stand-in.
 */
class IMPTProxyTest {

    /** The repository's cookie map (setting impt.cookie.map.class), shared with the test. */
    public static class SharedCookies extends AbstractMap<String, List<String>> {
        /**
         * Static and concurrent: any SharedCookies instance the repository makes reads and writes
         * this one map, which the test reads as well.
         */
        static final Map<String, List<String>> COOKIES = new ConcurrentHashMap<>();

        /**
         * AbstractMap builds get, containsKey and remove on top of entrySet, so overriding this
         * method and put is enough for a writable map over COOKIES.
         */
        public Set<Map.Entry<String, List<String>>> entrySet() {
            return COOKIES.entrySet();
        }

        public List<String> put(String key, List<String> value) {
            return COOKIES.put(key, value);
        }
    }

    private static Endpoint server;

    @BeforeAll
    static void startServer() {
        // Set before the first repository is built in these tests.
        System.setProperty("impt.cookie.map.class", SharedCookies.class.getName());
        server = IMPTServiceStub.start();
    }

    @AfterAll
    static void stopServer() {
        server.stop();
        System.clearProperty("impt.cookie.map.class");
    }

    @AfterEach
    void clearGameSession() {
        // ThreadLocal values stay on the test thread; without this removal, the next test could
        // run under the previous game session id.
        IMPTProxyGameSessionIdHolder.GAME_SESSION_ID_THREAD_LOCAL.remove();
    }

    @Test
    void gameStartContinueChooseAndDestroy() throws Exception {
        // The proxy is tied to the game session id set here, so the id must be in place before
        // createOrGetIMPTProxy.
        IMPTProxyGameSessionIdHolder.GAME_SESSION_ID_THREAD_LOCAL.set("game-1");
        IMPTProxy proxy = new DefaultIMPTProxyRepository().createOrGetIMPTProxy(initialize("ubid-1"));

        // reel stops 3,1,4,2,4: symbol 4 three times on line 2 (2 x 5), three scatters open the bonus
        Outcome start = proxy.startGame(start(2, 5, 3, 1, 4, 2, 4));
        assertEquals(10, start.getBaseGameWin());
        assertFalse(start.isGameOver());
        // Game index 1 is the bonus node that continueGame plays next.
        assertEquals(1, start.getNextNode().getGameIndex());

        // prizes 2 + n mod 9: 9, 4, 6 times the total bet
        ContinueGameRequest bonus = new ContinueGameRequest();
        bonus.getRandomPool().addAll(Arrays.asList(7, 20, 4));
        Outcome reveal = proxy.continueGame(bonus);
        assertTrue(reveal.isPlayerDecisionRequested());
        // Three choices, one for each random value in the pool.
        assertEquals(3, reveal.getPlayerChoices());

        ChooseRequest pick = new ChooseRequest();
        pick.setValue(1);
        Outcome end = proxy.choose(pick);
        // Choosing value 1 takes the second prize, 4 times the total bet of 2 lines x 5, which
        // gives 40; adding the base win of 10 makes a total of 50.
        assertEquals(40, end.getFeatureWin());
        assertEquals(50, end.getTotalWin());
        assertTrue(end.isGameOver());

        // the IMPT session is destroyed; the proxy's next start opens a new one and plays
        List<String> cookie = SharedCookies.COOKIES.get("game-1");
        // A separate port carrying this game session's cookie ends the IMPT session without going
        // through the proxy.
        port("game-1").destroySession(new DestroySession());
        // One line at a bet of one per line, with every reel stop at 0, ends the game at once.
        Outcome again = proxy.startGame(start(1, 1, 0, 0, 0, 0, 0));
        assertTrue(again.isGameOver());
        // A different cookie stored under the same game session id shows that the proxy opened a
        // new IMPT session.
        assertNotEquals(cookie, SharedCookies.COOKIES.get("game-1"));
    }

    @Test
    void serviceFaultBecomesIMPTProxyException() throws Exception {
        IMPTProxyGameSessionIdHolder.GAME_SESSION_ID_THREAD_LOCAL.set("game-2");
        IMPTProxy proxy = new DefaultIMPTProxyRepository().createOrGetIMPTProxy(initialize("ubid-2"));

        // Only two random values are given where the full game used five, and the service answers
        // with an invalid-arguments fault.
        IMPTProxyException e = assertThrows(IMPTProxyException.class, () -> proxy.startGame(start(1, 1, 3, 1)));
        assertEquals(IMPTCoreExceptionFaultCode.MPT_ERROR_INVALID_ARGUMENTS, e.getFaultInfo().getMptFaultCode());
    }

    @Test
    void idleProxyExpires() throws Exception {
        // Small timeout and scan interval values, so the proxy expires during the 400 ms sleep
        // below.
        System.setProperty("impt.instance.timeout", "100");
        System.setProperty("impt.instance.timeout.scan.interval", "50");
        try {
            IMPTProxyGameSessionIdHolder.GAME_SESSION_ID_THREAD_LOCAL.set("game-3");
            DefaultIMPTProxyRepository repository = new DefaultIMPTProxyRepository();
            IMPTProxy proxy = repository.createOrGetIMPTProxy(initialize("ubid-3"));
            // Within the timeout, the repository returns the same proxy for the thread's game
            // session.
            assertSame(proxy, repository.getIMPTProxy());

            Thread.sleep(400);
            assertNull(repository.getIMPTProxy());
            // After expiry, a request with the same ubid builds a new proxy instead of reviving
            // the old one.
            assertNotSame(proxy, repository.createOrGetIMPTProxy(initialize("ubid-3")));
        } finally {
            // Cleared in finally, so the short timeout cannot carry over to other tests when an
            // assertion fails.
            System.clearProperty("impt.instance.timeout");
            System.clearProperty("impt.instance.timeout.scan.interval");
        }
    }

    private static InitializeRequest initialize(String ubid) {
        IMPTSessionConfiguration configuration = new IMPTSessionConfiguration();
        configuration.setUbid(ubid);
        InitializeRequest request = new InitializeRequest();
        request.setImptSessionConfiguration(configuration);
        return request;
    }

    /**
     * Puts the line count and the bet per line in as stake items; the randoms become the random
     * pool, in the order given, from which the reel stops are read.
     */
    private static StartGameRequest start(long lines, long betPerLine, Integer... randoms) {
        StartGameRequest request = new StartGameRequest();
        request.getStakeItems().add(stake(StakeType.STAKE_ITEM_SEL_LINES, lines));
        request.getStakeItems().add(stake(StakeType.STAKE_ITEM_SEL_BPLN, betPerLine));
        request.getRandomPool().addAll(Arrays.asList(randoms));
        return request;
    }

    private static StakeItem stake(StakeType type, long value) {
        StakeItem item = new StakeItem();
        item.setType(type);
        item.setValue(value);
        return item;
    }

    /** A port of the IMPT service in the IMPT session of the game session, as the proxy's. */
    @SuppressWarnings("rawtypes")
    private static InteractiveMptService port(String gameSessionId) throws Exception {
        // Builds a new client from the configured WSDL URL and the service QName, separate from
        // the proxy's own port.
        InteractiveMptService port = new InteractiveMptServiceImpl(new URL(IMPTProxyConfiguration.getInstance().getIMPTServiceWsdlRemoteUrl()),
                new QName("http://logic.mpt.interactive.talrolin.com/", "InteractiveMptServiceService")).getPort();
        List<Handler> handlers = ((BindingProvider) port).getBinding().getHandlerChain();
        // Adds the same kind of session handler, given the game session id and the shared cookies,
        // so this port's calls carry that game session's IMPT cookie.
        handlers.add(new IMPTProxySoapClientSessionIdHandler(gameSessionId, SharedCookies.COOKIES));
        ((BindingProvider) port).getBinding().setHandlerChain(handlers);
        return port;
    }
}
