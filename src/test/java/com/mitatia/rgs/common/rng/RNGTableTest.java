/*
 * Drives the local random number proxies with a document built by request: a long-number request
 * followed by a card request for a named table. The first test repeats an unseeded draw on
 * LocalRNGServiceProxy and checks each value against the maximum asked for it, with no repeated
 * card. The second asks for more distinct cards than the deck holds and expects RNGException. The
 * third sends the same seeded request twice through LocalSNGServiceProxy and compares the two
 * answers.
 */
package com.mitatia.rgs.common.rng;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mitatia.rgs.common.data.random.rngproxy.LocalRNGServiceProxy;
import com.mitatia.rgs.common.data.random.rngproxy.LocalSNGServiceProxy;
import com.mitatia.rgs.common.data.random.rngproxy.RNGServiceInfo;
import com.mitatia.rgs.common.randomrequest.RandomRequestDocument;
import com.mitatia.rgs.common.randomrequest.RandomResponseDocument.RandomResponse;
import com.mitatia.rgs.common.rng.exception.RNGException;
import com.talrolin.gle.random.request.impl.RandomNumberRequestFactory;
import com.talrolin.rgs.gle.random.proxy.builder.RandomRequestDocumentBuilder;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Local V1 draws: RNG values in [1, max], duplicate names without repeats, seeded tables reproducible.
 */
class RNGTableTest {

    private static RandomRequestDocument request(String table, int cards, int deck) {
        return new RandomRequestDocumentBuilder().tableName(table)
                .add(RandomNumberRequestFactory.INSTANCE.createLongRequest(1, 6, 1000, Long.MAX_VALUE))
                .add(RandomNumberRequestFactory.INSTANCE.createCardRequest(cards, deck, true)).build();
    }

    @Test
    void rngDrawsStayInRangeAndDuplicateNamesDoNotRepeat() throws RNGException {
        // Two hundred rounds give the range and no-repeat checks many independent draws, where a
        // single draw could pass by chance.
        for (int i = 0; i < 200; i++) {
            RandomRequestDocument req = request("g1_base_main", 8, 10);
            RandomResponse resp = new LocalRNGServiceProxy().executeMethod(req, new RNGServiceInfo()).getRandomResponse();
            RandomRequestDocument.RandomRequest.RandomNumber[] asked = req.getRandomRequest().getRandomNumberArray();
            Set<Long> cards = new HashSet<>();
            for (int n = 0; n < asked.length; n++) {
                long value = resp.getRandomNumberArray(n).getValue();
                assertTrue(value >= 1 && value <= asked[n].getMaximum(), value + " not in [1, " + asked[n].getMaximum() + "]");
                // Indices 0 to 3 belong to the long request and may repeat. From index 4 on, the
                // values are the 8 cards, and a failed add means a card came twice.
                if (n >= 4) {
                    assertTrue(cards.add(value), "card " + value + " dealt twice");
                }
            }
        }
    }

    @Test
    void moreUniqueNumbersThanValuesIsAnRNGException() {
        // Three cards from a deck of 2 cannot all differ, so the proxy must refuse the request
        // instead of returning values.
        assertThrows(RNGException.class,
                () -> new LocalRNGServiceProxy().executeMethod(request("g1_base_short", 3, 2), new RNGServiceInfo()));
    }

    @Test
    void seededTableGivesTheSameNumbersForTheSameSeed() throws RNGException {
        long[][] values = new long[2][];
        for (int run = 0; run < 2; run++) {
            RandomRequestDocument req = request("g1_sng", 5, 52);
            // Each run builds a fresh document and proxy, so only the seed 4242 carries over from
            // one run to the next.
            req.getRandomRequest().setSeed(4242);
            RandomResponse resp = new LocalSNGServiceProxy().executeMethod(req, new RNGServiceInfo()).getRandomResponse();
            values[run] = new long[resp.sizeOfRandomNumberArray()];
            for (int n = 0; n < values[run].length; n++) {
                values[run][n] = resp.getRandomNumberArray(n).getValue();
            }
        }
        // Four long-request values plus 5 cards give 9. The length check catches a response that
        // drops entries before the arrays are compared.
        assertEquals(9, values[0].length);
        assertArrayEquals(values[0], values[1]);
    }
}
