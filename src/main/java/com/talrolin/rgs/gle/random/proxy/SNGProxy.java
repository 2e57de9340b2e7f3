/*
 * Sends requests through the inherited AbstractProxy flow, so that the factory supplies each
 * service proxy for the SNG generator base.
 */
package com.talrolin.rgs.gle.random.proxy;

import com.mitatia.rgs.common.data.random.rngproxy.RNGServiceFactory;
import com.mitatia.rgs.common.rng.NumberGeneratorBase;

public class SNGProxy extends AbstractProxy {
	
	public SNGProxy() {
		// A DataException while reading the RNG config is thrown from this constructor as a
		// NumberedRtException.
		super(RNGConfigWrapper.getRNGServiceInfo(), RNGServiceFactory.INSTANCE);
	}
	
	/**
	 * @return the numberGeneratorBase
	 */
	@Override
	protected NumberGeneratorBase getNumberGeneratorBase() {
		return NumberGeneratorBase.SNG;
	}
	
	
}
