package com.talrolin.gle.random.impl;

import com.talrolin.gle.random.IRandomNumber;

/**
 * A random number: its bound, its value (0 until drawn) and the name of its group of numbers
 * that must not repeat.
 */
public class RandomNumber implements IRandomNumber {

    private final long max;
    private final long value;
    private final String uniqueName;

    public RandomNumber(long max) {
        this(max, 0L, null);
    }

    public RandomNumber(long max, long value) {
        this(max, value, null);
    }

    public RandomNumber(long max, long value, String uniqueName) {
        this.max = max;
        this.value = value;
        this.uniqueName = uniqueName;
    }

    @Override
    public long getMax() {
        return max;
    }

    @Override
    public long getValue() {
        return value;
    }

    @Override
    public String getUniqueName() {
        return uniqueName;
    }

    @Override
    public String toString() {
        return value + "/" + max;
    }
}
