package com.talrolin.rgs.gle.request.processor;

import java.util.Map;

/**
 * A step of a request's processor chain: it reads the request's header, parameters, attributes and HTTP
 * session maps and its body, and works on the request's context (whose "Result" becomes the response).
 */
public interface IRequestProcessor {

    /**
     * Processes one request.
     *
     * @param header     the request's header
     * @param parameters the request's parameters
     * @param attributes the request's attributes
     * @param session    the HTTP session's attributes
     * @param content    the request's body
     * @param lock       the object to synchronize session work on
     * @param context    the request's context
     */
    void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes,
            Map<String, Object> session, String content, Object lock, Map<String, Object> context);
}
