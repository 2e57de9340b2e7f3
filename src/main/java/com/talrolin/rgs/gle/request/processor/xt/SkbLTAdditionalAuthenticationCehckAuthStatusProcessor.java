/*
 * Fails the request with GLERtException when the session's authStatus is missing, AUTH_PENDING or
 * AUTH_PENDING_GPS. Any other status passes and changes nothing.
 */
package com.talrolin.rgs.gle.request.processor.xt;

import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.GLERtException;
import com.mitatia.rgs.util.manager.RGSResponseStatus;

import java.util.Map;

/**
 * Rejects authentication statuses that lottery does not support.
 */
public class SkbLTAdditionalAuthenticationCehckAuthStatusProcessor extends AbstractProcessor {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes, Map<String, Object> session, Map<String, Object> result, Object lock) {

        RGSResponseStatus authStatus = (RGSResponseStatus) session.get("authStatus");
        if (authStatus == null) {
            throw new GLERtException("No authentication status existing in session.");
        }

        // Only these two pending statuses are rejected here; every other value, including failure
        // statuses, is left for later processors.
        if (authStatus.equals(RGSResponseStatus.AUTH_PENDING)) {
            throw new GLERtException("Lottery do not support auth_pending");
        } else if (authStatus.equals(RGSResponseStatus.AUTH_PENDING_GPS)) {
            throw new GLERtException("Lottery do not support auth_pending_gps.");
        }

    }

}
