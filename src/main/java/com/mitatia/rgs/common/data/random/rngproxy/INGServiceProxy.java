package com.mitatia.rgs.common.data.random.rngproxy;

import com.mitatia.rgs.common.randomrequest.RandomRequestDocument;
import com.mitatia.rgs.common.randomrequest.RandomResponseDocument;
import com.mitatia.rgs.common.rng.exception.RNGException;

/**
 * A number generator service (V1, XML messages): local tables or the remote RNG/SNG service.
 */
public interface INGServiceProxy {

    /**
     * Draws the numbers of the request.
     *
     * @param randomRequestDocument the numbers asked
     * @param rngServiceInfo where the service is
     * @return the numbers drawn
     * @throws RNGException when the numbers cannot be drawn
     */
    RandomResponseDocument executeMethod(RandomRequestDocument randomRequestDocument, IRNGServiceInfo rngServiceInfo)
            throws RNGException;
}
