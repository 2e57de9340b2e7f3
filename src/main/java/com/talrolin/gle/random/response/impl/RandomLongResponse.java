package com.talrolin.gle.random.response.impl;

import com.talrolin.gle.random.IRandomNumber;

import java.math.BigDecimal;
import java.util.List;

/**
 * The numbers of a long request. When the request is unique, numbers of one unique name (a blank
 * name is one group of its own) do not repeat.
 */
public class RandomLongResponse extends RandomNumberResponse {

    private static final String UNIQUE_NAME = "UniqueName";

    public RandomLongResponse(String txnId, BigDecimal ticketValue, boolean unique, List<IRandomNumber> randoms) {
        super(txnId, ticketValue, unique, unique ? withoutRepeats(randoms,
                r -> r.getUniqueName() == null || r.getUniqueName().trim().isEmpty() ? UNIQUE_NAME : r.getUniqueName(),
                IRandomNumber::getMax) : randoms);
    }
}
