package com.mitatia.rgs.common.data.random.rngproxy.v2;

import com.talrolin.ng.core.NGType;
import com.mitatia.rgs.common.data.random.rngproxy.IRNGParams;
import com.mitatia.rgs.common.data.random.rngproxy.IRNGServiceInfo;

/**
 * Picks a new proxy on each call: SNG or RNG by the request, then remote when the matching host is
 * set, else local. An empty host string counts as set.
 */
public class RNGServiceFactoryV2 implements IRNGServiceFactoryV2 {
	public static final RNGServiceFactoryV2 INSTANCE = new RNGServiceFactoryV2();
	
	private RNGServiceFactoryV2() {}
	
	/**
	 * Returns an instance of a RNG service proxy object.
	 * 
	 * @param rngServiceInfo Info about this service.
	 * @param rngParams Info about the request
	 * @return The RNG service proxy object implementation.
	 */
	public INGServiceProxyV2 getRNGServiceProxy(IRNGServiceInfo rngServiceInfo, IRNGParams rngParams) {
		INGServiceProxyV2 rngServiceProxy = null;
		String rngHost = rngServiceInfo.getRNGHost();
		String sngHost = rngServiceInfo.getSNGHost();
		
		int sngEnabled = rngParams.getSNGEnabled();
		// Only the value 1 selects SNG; any other value, such as 2, falls to RNG.
		if (sngEnabled == 1) {
			if (sngHost != null) {
				rngServiceProxy = new RemoteSNGServiceProxyV2();
			} else {
				rngServiceProxy = new LocalSNGServiceProxyV2();
			}
		} else {
			if (rngHost != null) {
				rngServiceProxy = new RemoteRNGServiceProxyV2();
			} else {
				rngServiceProxy = new LocalRNGServiceProxyV2();
			}
		}
		return rngServiceProxy;
		
	}
	
	/**
	 * Returns an instance of a RNG service proxy object.
	 * 
	 * @param rngServiceInfo Information about this service
	 * @param ngType NGType from the request
	 * @return The RNG service proxy object implementation.
	 */
	@Override
	public INGServiceProxyV2 getRNGServiceProxy (IRNGServiceInfo rngServiceInfo, NGType ngType) {
		INGServiceProxyV2 rngServiceProxy = null;
		String rngHost = rngServiceInfo.getRNGHost();
		String sngHost = rngServiceInfo.getSNGHost();

		// A null ngType throws NullPointerException here; every type other than SNG is served by
		// RNG.
		switch (ngType) {
			case SNG: 
				if (sngHost != null) {
					rngServiceProxy = new RemoteSNGServiceProxyV2();
				} else {
					rngServiceProxy = new LocalSNGServiceProxyV2();
				}
				break;
			default:
				if (rngHost != null) {
					rngServiceProxy = new RemoteRNGServiceProxyV2();
				} else {
					rngServiceProxy = new LocalRNGServiceProxyV2();
				}
				break;
		}
		return rngServiceProxy;
	}
}
