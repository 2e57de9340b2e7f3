/*
 * Drives the RNG proxies directly, without the server. An RNGServiceStub is started once on a free
 * port, and its V1 RNG and SNG URLs form the remote service info that it shares with the error
 * test. The local test uses RNGProxy with a default RNGServiceInfo, and the error test uses an
 * anonymous AbstractProxy aimed at the stub. Both pass a dynamic IGameParams proxy as the game.
 */
package com.talrolin.rgs.gle.random.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mitatia.rgs.common.data.random.rngproxy.IRNGServiceInfo;
import com.mitatia.rgs.common.data.random.rngproxy.RNGServiceFactory;
import com.mitatia.rgs.common.data.random.rngproxy.RNGServiceInfo;
import com.mitatia.rgs.common.rng.NumberGeneratorBase;
import com.talrolin.gle.exception.NumberedRtException;
import com.talrolin.gle.game.IGameParams;
import com.talrolin.gle.random.IRandomNumber;
import com.talrolin.gle.random.request.IRandomNumberRequest;
import com.talrolin.gle.random.request.impl.RandomNumberRequestFactory;
import com.talrolin.gle.random.response.IRandomNumberResponse;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.rng.RNGServiceStub;

/**
 * Draws of a game through the RNG proxies: locally, and a remote service's error.
 */
class RNGProxyTest {

    private static final RandomNumberRequestFactory FACTORY = RandomNumberRequestFactory.INSTANCE;
    /**
     * Only getGameId is answered, with "200-1001-001"; for every other method the handler returns
     * null.
     */
    private static final IGameParams GAME = (IGameParams) Proxy.newProxyInstance(IGameParams.class.getClassLoader(),
            new Class<?>[] { IGameParams.class }, (p, m, a) -> "getGameId".equals(m.getName()) ? "200-1001-001" : null);

    private static RNGServiceStub stub;
    private static IRNGServiceInfo remote;

    @BeforeAll
    static void startStandIn() throws Exception {
        // Created with port 0, and the stub's real port is read back through getPort to build the
        // URLs.
        stub = new RNGServiceStub(0);
        stub.start();
        String base = "http://127.0.0.1:" + stub.getPort();
        remote = new RNGServiceInfo(new URL(base + RNGServiceStub.V1_RNG_PATH), new URL(base + RNGServiceStub.V1_SNG_PATH));
    }

    @AfterAll
    static void stopStandIn() {
        stub.stop();
    }

    /**
     * Expects exactly one number per max, in order, with each value in the range 0 (inclusive) to
     * its max (exclusive).
     */
    private static void assertInRange(IRandomNumberResponse response, long... maxes) {
        List<IRandomNumber> numbers = response.getRandomNumbers();
        assertEquals(maxes.length, numbers.size());
        for (int i = 0; i < maxes.length; i++) {
            long value = numbers.get(i).getValue();
            assertTrue(value >= 0 && value < maxes[i], value + " not below " + maxes[i]);
        }
    }

    @Test
    void localUniqueCardsThroughTheAggregatorDoNotRepeat() {
        // A no-argument RNGServiceInfo has no service URLs; the test name ties this to local
        // draws.
        RNGProxy proxy = new RNGProxy(new RNGServiceInfo(), RNGServiceFactory.INSTANCE);
        for (int i = 0; i < 100; i++) {
            // Two requests go through one execute call, and responses come back in request order:
            // five unique cards from a deck of 7, and a long request whose two numbers must fall
            // below 3 and below 40.
            IRandomNumberResponse[] responses = proxy.execute(GAME, "base", "deal",
                    FACTORY.createCardRequest(5, 7, true), FACTORY.createLongRequest(3, 40));
            assertInRange(responses[0], 7, 7, 7, 7, 7);
            // Set.add returns false for a value already present, so a repeated card fails the
            // assert; 100 rounds make a rare repeat show up.
            Set<Long> cards = new HashSet<>();
            responses[0].getRandomNumbers().forEach(card -> assertTrue(cards.add(card.getValue()), "card dealt twice"));
            assertInRange(responses[1], 3, 40);
        }
    }

    @Test
    void serviceErrorBecomesNumberedRtException() {
        // the service cannot deal 3 different cards from a deck of 2 and answers with an Error element
        AbstractProxy proxy = new AbstractProxy(remote, RNGServiceFactory.INSTANCE) {
            // The anonymous subclass supplies RNG as its generator base; the remote info points it
            // at the stub.
            @Override
            protected NumberGeneratorBase getNumberGeneratorBase() {
                return NumberGeneratorBase.RNG;
            }
        };
        IRandomNumberRequest cards = FACTORY.createCardRequest(3, 2, true);
        // The service's error is wrapped in a NumberedRtException, and its cause carries the
        // service text "different numbers".
        NumberedRtException e = assertThrows(NumberedRtException.class, () -> proxy.execute(GAME, "base", "deal", cards));
        assertTrue(String.valueOf(e.getCause()).contains("different numbers"), String.valueOf(e.getCause()));
    }
}
