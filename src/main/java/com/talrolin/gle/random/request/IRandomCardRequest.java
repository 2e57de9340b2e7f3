package com.talrolin.gle.random.request;

/**
 * A request for cards dealt from a deck of cards numbered 0 to deck size - 1.
 */
public interface IRandomCardRequest extends IRandomNumberRequest {

    int getNumCards();

    int getDeckSize();
}
