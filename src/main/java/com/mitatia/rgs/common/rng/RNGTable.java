package com.mitatia.rgs.common.rng;

import com.mitatia.rgs.common.randomrequest.RandomRequestDocument;
import com.mitatia.rgs.common.randomrequest.RandomRequestDocument.RandomRequest.RandomNumber;
import com.mitatia.rgs.common.rng.exception.RNGException;
import com.mitatia.rgs.common.rng.log.LogFacade;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntFunction;

/**
 * A named table of the local RNG (one a game stage and execution model): it fills in the values of
 * the random request documents sent to it from the process's {@link RNG}. As the RNG service does,
 * it draws each number in [1, Maximum] (the RNG proxy takes 1 off, or splits an aggregate by its
 * remainders); numbers of one duplicate name are drawn without repeats. A table registers itself
 * under its name when created.
 */
public class RNGTable {

    private static final Map<String, RNGTable> TABLES = new ConcurrentHashMap<>();

    private final String tableName;

    public RNGTable(short totalBits, String tableName, RandomRequestDocument randomRequestDocument) {
        this.tableName = tableName;
        TABLES.put(tableName, this);
        LogFacade.logDebug(RNGTable.class, "RNG table " + tableName + " created for "
                + randomRequestDocument.getRandomRequest().sizeOfRandomNumberArray() + " numbers of " + totalBits + " bits");
    }

    /**
     * @return the tables created so far, by name
     */
    public static Map<String, RNGTable> getTableRef() {
        return TABLES;
    }

    /**
     * Draws the values of the numbers of the request and sets them into it.
     *
     * @param noDuplicates whether numbers that share a duplicate name must differ
     * @param randomRequestDocument the request
     * @return the request, with its values set
     * @throws RNGException when a duplicate name asks for more different numbers than its maximum allows
     */
    public RandomRequestDocument pullValues(boolean noDuplicates, RandomRequestDocument randomRequestDocument) throws RNGException {
        RNG rng = RNG.getInstance();
        fill(randomRequestDocument, rng::nextBits, noDuplicates, 1L);
        LogFacade.logTrace(RNGTable.class, "Table " + tableName + " drew "
                + randomRequestDocument.getRandomRequest().sizeOfRandomNumberArray() + " numbers");
        return randomRequestDocument;
    }

    /**
     * Sets the value of every number of the request to first + a number drawn uniformly in [0, Maximum)
     * from the given source of random bits (a draw of too high a value is drawn again).
     */
    static void fill(RandomRequestDocument randomRequestDocument, IntFunction<BigInteger> bits, boolean noDuplicates,
            long first) throws RNGException {
        Map<String, Set<Long>> groups = new HashMap<>();
        for (RandomNumber number : randomRequestDocument.getRandomRequest().getRandomNumberArray()) {
            long max = number.getMaximum();
            if (max < 1) {
                throw new RNGException("Maximum of a random number must be positive, was " + max);
            }
            Set<Long> group = null;
            String name = number.getDuplicateName();
            if (noDuplicates && name != null) {
                group = groups.computeIfAbsent(name, k -> new HashSet<>());
                if (group.size() >= max) {
                    throw new RNGException("Cannot draw more than " + max + " different numbers below " + max + " for " + name);
                }
            }
            int width = Math.max(1, 64 - Long.numberOfLeadingZeros(max - 1));
            long value;
            do {
                value = bits.apply(width).longValue();
            } while (value >= max || (group != null && group.contains(value)));
            if (group != null) {
                group.add(value);
            }
            number.setValue(first + value);
        }
    }
}
