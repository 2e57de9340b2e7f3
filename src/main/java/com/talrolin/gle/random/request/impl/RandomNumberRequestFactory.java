/*
 * Builds requests through the single INSTANCE, since the constructor is private; long requests get
 * one number per bound, and card requests come from RandomCardRequest's own constructor.
 */
package com.talrolin.gle.random.request.impl;

import com.talrolin.gle.random.impl.RandomNumber;
import com.talrolin.gle.random.request.IRandomCardRequest;
import com.talrolin.gle.random.request.IRandomLongRequest;
import com.talrolin.gle.random.request.IRandomNumberRequestFactory;

/**
 * Creates the random number requests.
 */
public final class RandomNumberRequestFactory implements IRandomNumberRequestFactory {

    public static final RandomNumberRequestFactory INSTANCE = new RandomNumberRequestFactory();

    private RandomNumberRequestFactory() {
    }

    @Override
    public IRandomLongRequest createLongRequest(long... maxes) {
        RandomLongRequest request = new RandomLongRequest();
        // Bounds are added in the order given, so createLongRequest(6, 10) holds 0/6 then 0/10;
        // with no bounds the list stays empty.
        for (long max : maxes) {
            request.getRandoms().add(new RandomNumber(max));
        }
        return request;
    }

    @Override
    public IRandomCardRequest createCardRequest(int numCards, int deckSize, boolean unique) {
        return new RandomCardRequest(numCards, deckSize, unique);
    }
}
