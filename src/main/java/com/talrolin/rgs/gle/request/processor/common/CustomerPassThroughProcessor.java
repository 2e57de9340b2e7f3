/*
 * Runs a skin-specific customer passthrough operation. It copies the operator's input parameters
 * and some player details into a CustomerParamData and sends it to RGSManager.customerOperation.
 * If PassThroughHandlerFactory has a handler for the skin, that handler turns the operation name
 * and the same params object into the value stored under "Result"; otherwise no result is set.
 * Requests whose player currency code is "FPY" return before any call.
 */
package com.talrolin.rgs.gle.request.processor.common;

import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.handler.AbstractPassThroughHandler;
import com.talrolin.rgs.gle.request.processor.handler.PassThroughHandlerFactory;
import com.talrolin.rgs.gle.util.exception.GLERtException;
import com.talrolin.rgs.gle.util.exception.SystemGLERtException;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.NumberedException;
import com.mitatia.rgs.util.manager.CustomerParamData;
import com.mitatia.rgs.util.manager.RGSManager;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.configuration.ConfigurationAwareRGSContext;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CustomerPassThroughProcessor extends AbstractProcessor {
	
	/**
	 * Copies all parameters held by the operator params into the data object's input params.
	 */
	private void convertToCustomerParams(NSParams params, CustomerParamData paramData) {
		paramData.setInputParams(params.getAllParameters());
	}
	

	@Override
	protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes, 
			Map<String, Object> session, Map<String, Object> context, Object lock) {
		
		NSParams nsParams = (NSParams) context.get("NSParams");
		// The player params come from the session, while the operator params come from the
		// context.
		PlayerParams playerParams = (PlayerParams) session.get("PlayerParams");
		if (playerParams.getCurrencyCode().equals("FPY")) {
			return;
		}
        
        String skinCode = nsParams.getSkinCode();
        // The operation name is a per-skin customer parameter: skin "ABC" looks up
        // "ABC_operationName".
        String operationName = getParameter(skinCode + "_operationName", nsParams.getCustomerParameters());
        // A null or empty name stops the request before any customer call.
        if(StringUtils.isEmpty(operationName)) {
        	throw new GLERtException("Passthrough operation missing");
        }
        
        CustomerParamData params = new CustomerParamData();
        convertToCustomerParams((NSParams)context.get("NSParams"), params);
        params.setSkinCode(nsParams.getSkinCode());
        params.setChannel(playerParams.getChannel());
        params.setIntegrationMode(playerParams.getIntegrationMode());
        // The IP address is added after the copy as a single-element array, the same shape as the
        // copied request parameters.
        params.addInputParam("ipAddress", new String[]{playerParams.getIPAddress()});
        try {
            LogFacade.logDebug(getClass(), "Calling customer passthrough operation %s", operationName);
            // The outcome is not read from the return value here; the handler below reads it from
            // the same params object.
            RGSManager.customerOperation(new ConfigurationAwareRGSContext(params));
        } catch (RGSManagerException e) {
        	throw new SystemGLERtException(e);
        }

        AbstractPassThroughHandler handler = PassThroughHandlerFactory.getHandler(nsParams.getSkinCode());
        // With no handler registered for the skin, the operation still runs but nothing is put
        // under "Result".
        if(handler != null) {
        	LogFacade.logDebug(getClass(), "Handling outcome from passthrough");
        	
        	Object response = null;
        	try {
        		response = handler.operationOutcome(operationName, params);
        	} catch (NumberedException e) {
        		throw new SystemGLERtException(e);
        	}
        	context.put("Result", response);
        }
	}
}
