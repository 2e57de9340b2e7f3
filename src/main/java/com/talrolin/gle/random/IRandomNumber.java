package com.talrolin.gle.random;

/**
 * A random number of the game: asked with its bound, the value drawn lies in [0, max).
 * Numbers that must not repeat share a unique name.
 */
public interface IRandomNumber {

    long getMax();

    long getValue();

    String getUniqueName();
}
