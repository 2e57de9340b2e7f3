/*
 * Declares how callers obtain an IMPTProxy: one method returns the current proxy, the other takes
 * an InitializeRequest plus registration arguments and either creates a proxy or returns an
 * existing one.
 */
package com.talrolin.rgs.gle.impt.proxy;

import com.talrolin.rgs.gle.impt.proxy.exception.IMPTProxyException;
import com.talrolin.rgs.gle.impt.proxy.model.InitializeRequest;

/**
 ********************************************************************************* 
 *
 * Multiplayer proxy repository.
 *
 *********************************************************************************
 */
public interface IMPTProxyRepository {

	IMPTProxy getIMPTProxy() throws IMPTProxyException;
	
	 /**
	  * registerArgs is a varargs parameter, so callers may pass no extra arguments at all.
	  */
	 IMPTProxy createOrGetIMPTProxy(InitializeRequest initializeRequest, Object... registerArgs) throws IMPTProxyException;
}
