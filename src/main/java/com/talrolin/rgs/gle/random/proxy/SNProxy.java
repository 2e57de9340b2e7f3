package com.talrolin.rgs.gle.random.proxy;

import com.mitatia.rgs.common.data.random.rngproxy.RNGServiceFactory;
import com.mitatia.rgs.common.rng.NumberGeneratorBase;

/**
 * A proxy that requests numbers from the SN generator base.
 */
public class SNProxy extends AbstractProxy {
	
	public SNProxy() {
		// Service info comes from RNGConfig, as in the other proxies.
		super(RNGConfigWrapper.getRNGServiceInfo(), RNGServiceFactory.INSTANCE);
	}
	
	/**
	 * Returns the type of number generator that we're going to be calling.
	 */
	@Override
	protected NumberGeneratorBase getNumberGeneratorBase() {
		return NumberGeneratorBase.SN;
	}
}
