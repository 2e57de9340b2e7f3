package com.mitatia.rgs.common.data.random.rngproxy;

import com.mitatia.rgs.common.data.cds.proxy.LocalNGServiceProxy;
import com.mitatia.rgs.common.rng.NumberGeneratorBase;

/**
 * RNG Proxy factory class for different RNG service implementations.
 * 
 */
public class RNGServiceFactory implements IRNGServiceFactory {

    /**
     * Private constructor to ensure single instantiation.
     */
    private RNGServiceFactory() {
    }

    /**
     * Single instance of the factory.
     */
    public static final RNGServiceFactory INSTANCE = new RNGServiceFactory();

    /**
     * 
     * @param rngServiceInfo
     * @param rngParams rng parameters.
     * @return Instance of the NG service proxy.
     */
    public INGServiceProxy getRNGServiceProxy(IRNGServiceInfo rngServiceInfo, IRNGParams rngParams) {
        // SNG is chosen only when the flag is exactly 1. Any other value selects RNG. In each
        // branch a non-null host picks the remote proxy and a null host picks the local one.
        INGServiceProxy rngServiceProxy = null;
        String rngHost = rngServiceInfo.getRNGHost();
        String sngHost = rngServiceInfo.getSNGHost();
        int sngEnabled = rngParams.getSNGEnabled();
        if (sngEnabled == 1) {
            if (sngHost != null) {
                rngServiceProxy = new RemoteSNGServiceProxy();
            } else {
                rngServiceProxy = new LocalSNGServiceProxy();                
            }            
        } else {
            if (rngHost != null) {
                rngServiceProxy = new RemoteRNGServiceProxy();
            } else {
                rngServiceProxy = new LocalRNGServiceProxy();
            }
        }
        return rngServiceProxy;
    }

    /**
     * 
     * @param rngServiceInfo IRNGServiceInfo object
     * @param numberBase
     * @return The service proxy to run against
     */
    @Override
    public INGServiceProxy getRNGServiceProxy(IRNGServiceInfo rngServiceInfo, NumberGeneratorBase numberBase) {
        INGServiceProxy rngServiceProxy = null;
        String rngHost = rngServiceInfo.getRNGHost();

        // A null numberBase makes this switch throw NullPointerException.
        switch(numberBase) {
        // SNG and SN always run locally, whatever hosts are configured. Only the other bases look
        // at the RNG host.
        case SNG:
            rngServiceProxy = new LocalNGServiceProxy(numberBase);
            break;
        case SN:
            rngServiceProxy = new LocalNGServiceProxy(numberBase);
            break;
        default:
            if (rngHost != null) {
                rngServiceProxy = new RemoteRNGServiceProxy();
            } else {
                rngServiceProxy = new LocalRNGServiceProxy();
            }
            break;
        }

        return rngServiceProxy;
    }
}
