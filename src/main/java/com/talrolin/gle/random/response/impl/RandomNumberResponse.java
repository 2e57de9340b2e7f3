package com.talrolin.gle.random.response.impl;

import com.talrolin.gle.exception.NumberedExceptionEnum;
import com.talrolin.gle.exception.NumberedRtException;
import com.talrolin.gle.random.IRandomNumber;
import com.talrolin.gle.random.impl.RandomNumber;
import com.talrolin.gle.random.response.IRandomNumberResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * The numbers of an RNG answer as they came.
 */
public class RandomNumberResponse implements IRandomNumberResponse {

    private final String txnId;
    private final BigDecimal ticketValue;
    private final boolean unique;
    private final List<IRandomNumber> randomNumbers;

    public RandomNumberResponse(String txnId, BigDecimal ticketValue, boolean unique) {
        this(txnId, ticketValue, unique, new ArrayList<IRandomNumber>());
    }

    public RandomNumberResponse(String txnId, BigDecimal ticketValue, boolean unique, List<IRandomNumber> randomNumbers) {
        this.txnId = txnId;
        this.ticketValue = ticketValue;
        this.unique = unique;
        this.randomNumbers = randomNumbers;
    }

    @Override
    public String getTxnId() {
        return txnId;
    }

    @Override
    public BigDecimal getTicketValue() {
        return ticketValue;
    }

    @Override
    public boolean isUnique() {
        return unique;
    }

    @Override
    public List<IRandomNumber> getRandomNumbers() {
        return randomNumbers;
    }

    /**
     * Removes the repeats among numbers of one group: a value already taken in its group is replaced
     * by the next value not taken, counting up from it and wrapping at the bound.
     *
     * @param randoms the numbers, in order
     * @param group the group of a number
     * @param bound the bound of a number
     * @return the numbers without repeats in a group
     * @throws NumberedRtException when a group has more numbers than values below its bound
     */
    protected static List<IRandomNumber> withoutRepeats(List<IRandomNumber> randoms,
            Function<IRandomNumber, String> group, Function<IRandomNumber, Long> bound) {
        Map<String, Set<Long>> taken = new HashMap<>();
        List<IRandomNumber> rtn = new ArrayList<>(randoms.size());
        for (IRandomNumber random : randoms) {
            long max = bound.apply(random);
            Set<Long> values = taken.computeIfAbsent(group.apply(random), k -> new HashSet<>());
            if (values.size() >= max) {
                throw new NumberedRtException(NumberedExceptionEnum.RNG_EXECUTION,
                        "Cannot draw more than " + max + " different numbers below " + max);
            }
            long value = random.getValue();
            while (values.contains(value)) {
                value = (value + 1) % max;
            }
            values.add(value);
            rtn.add(value == random.getValue() ? random : new RandomNumber(random.getMax(), value, random.getUniqueName()));
        }
        return rtn;
    }
}
