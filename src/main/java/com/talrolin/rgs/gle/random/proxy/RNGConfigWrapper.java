package com.talrolin.rgs.gle.random.proxy;

import com.talrolin.gle.exception.NumberedRtException;
import com.mitatia.framework.data.DataException;
import com.mitatia.rgs.common.data.random.rngproxy.IRNGServiceInfo;
import com.mitatia.rgs.common.data.random.rngproxy.RNGConfig;
import com.mitatia.rgs.common.data.random.rngproxy.v2.RNGConfigV2;

/**
 * Config helper
 */
public class RNGConfigWrapper {

	/**
	 * Access the RNGConfig and pull the abstract for the connection parameters 
	 * @return the IRNGServiceInfo for the configuration in the context 
	 * @throws NumberedRtException if there is a DataException
	 */
	public static IRNGServiceInfo getRNGServiceInfo() {
		try {
			
			// Configuration is read from the current context on each call; nothing is cached here.
			return RNGConfig.getRNGServiceInfo();
			
		} catch (DataException e) {
			// DataException is turned into an unchecked exception, so callers such as proxy
			// constructors need not declare it.
			throw new NumberedRtException(e);
		}
	}
	
	/**
	 * Access the RNGConfigV2 and pull the abstract for the connection parameters 
	 * @return the IRNGServiceInfo for the configuration in the context 
	 * @throws NumberedRtException if there is a DataException
	 */
	public static IRNGServiceInfo getRNGV2ServiceInfo() {
		try {
			
			// This reads from RNGConfigV2 instead of RNGConfig.
			return RNGConfigV2.getRNGV2ServiceInfo();
			
		} catch (DataException e) {
			throw new NumberedRtException(e);
		}
	}
	
	
	/**
	 * Access the RNGConfig to determine if the currently context is configured for RNG
	 * @return true if RNG information is available
	 * @throws NumberedRtException if there is a DataException
	 */
	public static boolean isRNGConfigured() {
		try {
			
			// The RNG, SNG and CDS checks are independent, and any combination may be true.
			return RNGConfig.isRNGConfigured();
			
		} catch (DataException e) {
			throw new NumberedRtException(e);
		}
	}
	/**
	 * Access the RNGConfig to determine if the currently context is configured for SNG
	 * @return true if SNG information is available
	 * @throws NumberedRtException if there is a DataException
	 */
	public static boolean isSNGConfigured() {
		try {
			
			return RNGConfig.isSNGConfigured();
			
		} catch (DataException e) {
			throw new NumberedRtException(e);
		}
	}
	
	/**
	 * Access the RNGConfig to determine if the currently context is configured for CDS
	 * @return true if CDS information is available
	 * @throws NumberedRtException if there is a DataException
	 */
	public static boolean isCDSConfigured() {
		try {
			
			// It fails the same way as the other checks when the configuration cannot be read.
			return RNGConfig.isCDSConfigured();
			
		} catch (DataException e) {
			throw new NumberedRtException(e);
		}
	}
	
	
	
}
