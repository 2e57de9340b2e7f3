/*
 * Holds the list of numbers to draw and the logging and unique flags that every request shares;
 * subclasses supply only the random type.
 */
package com.talrolin.gle.random.request.impl;

import com.talrolin.gle.random.IRandomNumber;
import com.talrolin.gle.random.request.IRandomNumberRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The numbers and flags that every random number request holds.
 */
public abstract class AbstractRandomNumberRequest implements IRandomNumberRequest {

    /**
     * Final and created here, so getRandoms returns the same live list on each call, and factories
     * and subclasses fill it by adding to it.
     */
    private final List<IRandomNumber> randoms = new ArrayList<>();
    private boolean logging;
    private boolean unique;

    @Override
    public List<IRandomNumber> getRandoms() {
        return randoms;
    }

    @Override
    public boolean isLogging() {
        return logging;
    }

    @Override
    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    @Override
    public boolean isUnique() {
        return unique;
    }

    @Override
    public void setUnique(boolean unique) {
        this.unique = unique;
    }
}
