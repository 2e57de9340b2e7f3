package com.mitatia.rgs.common.data.random.rngproxy;

import com.mitatia.rgs.common.rng.NumberGeneratorBase;

/**
 * Chooses the V1 number generator service proxy for a number generator base.
 */
public interface IRNGServiceFactory {

    INGServiceProxy getRNGServiceProxy(IRNGServiceInfo rngServiceInfo, NumberGeneratorBase numberBase);
}
