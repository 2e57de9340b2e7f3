package com.talrolin.rgs.gle.request.processor;

import java.util.Map;

/**
 * Base of the request processors: hands the chain's call on to {@link #process(Map, Map, Map, Map, Map, Object,
 * String)}, which a processor that reads the request's body overrides, and whose default hands on to
 * {@link #process(Map, Map, Map, Map, Map, Object)}, which the other processors override.
 */
public abstract class AbstractProcessor implements IRequestProcessor {

    @Override
    public void process(final Map<String, String> header, final Map<String, String[]> parameters,
            final Map<String, Object> attributes, final Map<String, Object> session, final String content,
            final Object lock, final Map<String, Object> context) {
        process(header, parameters, attributes, session, context, lock, content);
    }

    /**
     * Processes a request with its body.
     *
     * @param header     the request's header
     * @param parameters the request's parameters
     * @param attributes the request's attributes
     * @param session    the HTTP session's attributes
     * @param context    the request's context
     * @param lock       the object to synchronize session work on
     * @param content    the request's body
     */
    protected void process(final Map<String, String> header, final Map<String, String[]> parameters,
            final Map<String, Object> attributes, final Map<String, Object> session,
            final Map<String, Object> context, final Object lock, final String content) {
        process(header, parameters, attributes, session, context, lock);
    }

    /**
     * Processes a request.
     *
     * @param header     the request's header
     * @param parameters the request's parameters
     * @param attributes the request's attributes
     * @param session    the HTTP session's attributes
     * @param context    the request's context
     * @param lock       the object to synchronize session work on
     */
    protected void process(final Map<String, String> header, final Map<String, String[]> parameters,
            final Map<String, Object> attributes, final Map<String, Object> session,
            final Map<String, Object> context, final Object lock) {
    }

    /**
     * @param key    parameter name
     * @param params request parameters
     * @return the parameter's first value, or null
     */
    protected String getParameter(final String key, final Map<String, String[]> params) {
        return params.get(key) != null ? params.get(key)[0] : null;
    }
}
