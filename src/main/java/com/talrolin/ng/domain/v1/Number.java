package com.talrolin.ng.domain.v1;

/**
 * One number of a V2 number generator message: asked with its bound (max), answered with its value
 * and the bits the service used for it.
 */
public class Number {
    public long max;
    public long value;
    public int bits;
}
