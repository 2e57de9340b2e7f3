package com.talrolin.gle.random.request;

/**
 * Creates the random number requests that a game sends through its random numbers proxy.
 */
public interface IRandomNumberRequestFactory {

    /**
     * @param maxes the bound of each number
     * @return a request for one number below each bound
     */
    IRandomLongRequest createLongRequest(long... maxes);

    /**
     * @param numCards the number of cards to deal
     * @param deckSize the number of cards in the deck
     * @param unique whether a card may be dealt only once
     * @return the request
     */
    IRandomCardRequest createCardRequest(int numCards, int deckSize, boolean unique);
}
