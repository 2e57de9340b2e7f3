package com.talrolin.rgs.util.http;

/**
 * The HTTP methods that {@link HttpClientMethodFactory} creates.
 */
public enum MethodTypeEnum {
    GET,
    POST
}
