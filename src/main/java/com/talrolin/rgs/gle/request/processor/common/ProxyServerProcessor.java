/*
 * Passes the NS-Client-IP and X-Forwarded-For request headers, the skin code and the request's
 * PlayerParams to ProxyServerHandler, after logging both headers at debug level. Nothing is
 * written to the result map; handler ProcessorException becomes CriticalGLERtException and
 * RGSManagerException becomes SystemGLERtException.
 */
package com.talrolin.rgs.gle.request.processor.common;

import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.handler.ProxyServerHandler;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.gle.util.exception.SystemGLERtException;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.util.manager.RGSManagerException;

import java.util.Map;

public class ProxyServerProcessor extends AbstractProcessor {

	private ProxyServerHandler handler;
	
	public ProxyServerProcessor() {
		super();
		
		this.handler = new ProxyServerHandler();
	}

	@Override
	protected void process(Map<String, String> header, Map<String, String[]> parameters,
			Map<String, Object> attributes, Map<String, Object> session, Map<String, Object> result, Object xml) {
		
		try {
			// check if this is a request from proxy server
			LogFacade.logDebug(this.getClass(), "NS-Client-IP header is: " + header.get("NS-Client-IP"));
			LogFacade.logDebug(this.getClass(), "X-Forwarded-For header is: " + header.get("X-Forwarded-For"));			
			// NSParams and PlayerParams are read from the result map, so an earlier step must have
			// stored them there.
			this.handler.perform(header.get("NS-Client-IP"), 
				header.get("X-Forwarded-For"), ((NSParams)result.get("NSParams")).getSkinCode(), 
				(PlayerParams)result.get(PlayerParams.class.getSimpleName()));
		} catch (ProcessorException ex) {			
			throw new CriticalGLERtException(ex);
		} catch (RGSManagerException ex) {
			throw new SystemGLERtException(ex);
		}	
	}
}
