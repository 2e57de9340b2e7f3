package com.mitatia.rgs.common.data.cds.proxy;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.common.data.random.rngproxy.INGServiceProxy;
import com.mitatia.rgs.common.data.random.rngproxy.IRNGServiceInfo;
import com.mitatia.rgs.common.data.random.rngproxy.LocalSNGServiceProxy;
import com.mitatia.rgs.common.randomrequest.RandomRequestDocument;
import com.mitatia.rgs.common.randomrequest.RandomResponseDocument;
import com.mitatia.rgs.common.rng.NumberGeneratorBase;
import com.mitatia.rgs.common.rng.exception.RNGException;

/**
 * The local number generator of the seeded bases (SNG, SN): the numbers come from a seeded table
 * (the request's seed), as the local SNG service draws them.
 */
public class LocalNGServiceProxy implements INGServiceProxy {

    private final NumberGeneratorBase numberBase;

    public LocalNGServiceProxy(NumberGeneratorBase numberBase) {
        this.numberBase = numberBase;
    }

    @Override
    public RandomResponseDocument executeMethod(RandomRequestDocument randomRequestDocument, IRNGServiceInfo rngServiceInfo)
            throws RNGException {
        LogFacade.logTrace(LocalNGServiceProxy.class, "Drawing %s numbers locally", numberBase);
        return new LocalSNGServiceProxy().executeMethod(randomRequestDocument, rngServiceInfo);
    }
}
