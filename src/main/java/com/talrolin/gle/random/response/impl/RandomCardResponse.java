package com.talrolin.gle.random.response.impl;

import com.talrolin.gle.random.IRandomNumber;

import java.math.BigDecimal;
import java.util.List;

/**
 * The cards of a card request: each value is a card of the deck (0 to deck size - 1). When the
 * request is unique no card is dealt twice.
 */
public class RandomCardResponse extends RandomNumberResponse {

    public RandomCardResponse(String txnId, BigDecimal ticketValue, boolean unique, List<IRandomNumber> randoms, int deckSize) {
        super(txnId, ticketValue, unique, unique ? withoutRepeats(randoms, r -> "deck", r -> (long) deckSize) : randoms);
    }
}
