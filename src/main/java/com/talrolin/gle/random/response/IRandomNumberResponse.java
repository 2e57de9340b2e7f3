package com.talrolin.gle.random.response;

import com.talrolin.gle.random.IRandomNumber;

import java.math.BigDecimal;
import java.util.List;

/**
 * The answer to a random number request: the numbers drawn, in the order asked, with the RNG's
 * transaction id and, where the RNG sells tickets, the ticket value.
 */
public interface IRandomNumberResponse {

    String getTxnId();

    BigDecimal getTicketValue();

    boolean isUnique();

    /**
     * @return the numbers drawn; the list may be added to
     */
    List<IRandomNumber> getRandomNumbers();
}
