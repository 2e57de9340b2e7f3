package com.mitatia.rgs.common.data.random.rngproxy.v2;

import com.mitatia.rgs.common.data.random.rngproxy.IRNGServiceInfo;
import com.talrolin.ng.core.NGType;

/**
 * Chooses the V2 number generator service proxy for a number generator type.
 */
public interface IRNGServiceFactoryV2 {

    INGServiceProxyV2 getRNGServiceProxy(IRNGServiceInfo rngServiceInfo, NGType ngType);
}
