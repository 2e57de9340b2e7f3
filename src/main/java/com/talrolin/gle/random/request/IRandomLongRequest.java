package com.talrolin.gle.random.request;

/**
 * A request for numbers, each below its own bound.
 */
public interface IRandomLongRequest extends IRandomNumberRequest {
}
