package com.talrolin.ng.domain.v1;

/**
 * A V2 number generator message; the request and its answer have the same form.
 */
public class Request {
    public Meta meta;
    public Number[] numbers;
}
