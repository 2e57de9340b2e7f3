package com.mitatia.rgs.common.data.random.rngproxy.v2;

import com.mitatia.rgs.common.data.random.rngproxy.IRNGServiceInfo;
import com.talrolin.ng.common.exception.NGRtException;
import com.talrolin.ng.domain.v1.Request;

/**
 * A V2 number generator service (Avro messages): local or the remote RNG/SNG service.
 */
public interface INGServiceProxyV2 {

    /**
     * Draws the numbers of the request.
     *
     * @param req the numbers asked
     * @param rngServiceInfo where the service is
     * @return the answer, with the numbers drawn
     * @throws NGRtException when the numbers cannot be drawn
     */
    Request executeMethod(Request req, IRNGServiceInfo rngServiceInfo) throws NGRtException;
}
