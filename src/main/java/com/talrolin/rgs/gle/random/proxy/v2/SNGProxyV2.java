/*
 * Binds the shared base proxy to the SNG service type, using the same version-two service info and
 * factory instance as the RNG proxy; all request handling is inherited.
 */
package com.talrolin.rgs.gle.random.proxy.v2;

import com.talrolin.ng.core.NGType;
import com.talrolin.rgs.gle.random.proxy.RNGConfigWrapper;
import com.mitatia.rgs.common.data.random.rngproxy.v2.RNGServiceFactoryV2;

/**
 * Proxy that obtains random numbers through the SNG service.
 * 
 */
public class SNGProxyV2 extends AbstractProxyV2 
{
    public SNGProxyV2()
    {
        super (RNGConfigWrapper.getRNGV2ServiceInfo(), 
               RNGServiceFactoryV2.INSTANCE);
    }
    
    @Override
    protected NGType getNGType()
    {
        return NGType.SNG;
    }
}
