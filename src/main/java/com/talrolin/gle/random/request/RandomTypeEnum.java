package com.talrolin.gle.random.request;

/**
 * The kinds of random number requests.
 */
public enum RandomTypeEnum {
    /** Numbers, each below its own bound. */
    LONG,
    /** Cards dealt from a deck. */
    CARD
}
