/*
 * Exception type for proxy failures, built on NumberedRtException so it can carry a
 * NumberedExceptionEnum code, a message, a cause or a mix of these. Every constructor passes its
 * arguments straight to the superclass. getFaultInfo lets callers reach the IMPTCoreExceptionInfo
 * of a wrapped InteractiveMptServiceException without inspecting the cause themselves.
 */
package com.talrolin.rgs.gle.impt.proxy.exception;

import com.talrolin.gle.exception.NumberedExceptionEnum;
import com.talrolin.gle.exception.NumberedRtException;
import com.talrolin.rgs.gle.impt.proxy.connector.InteractiveMptServiceException;
import com.talrolin.rgs.gle.impt.proxy.model.IMPTCoreExceptionInfo;

/**
 *********************************************************************************
 *
 * Proxy exceptions root.
 *
 *********************************************************************************
 */
public class IMPTProxyException extends NumberedRtException {

	private static final long serialVersionUID = 1L;
	
	public IMPTProxyException(NumberedExceptionEnum exNum, String message, Throwable cause) {
        super(exNum, message, cause);
    }
    
    public IMPTProxyException(NumberedExceptionEnum exNum, String message) {
        super(exNum, message);
    }
    
    public IMPTProxyException(NumberedExceptionEnum exNum, Throwable cause) {
        super(exNum, cause);
    }
    
    public IMPTProxyException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public IMPTProxyException(String message) {
        super(message);
    }
    
    public IMPTProxyException(Throwable cause) {
        super(cause);
    }
    
    /**
     * Returns the fault info of the underlying service exception, or null if the cause is not one.
     */
    public IMPTCoreExceptionInfo getFaultInfo() {
        // An instanceof test is false for a null cause, so an exception built without a cause
        // returns null here instead of throwing.
        if (!(getCause() instanceof InteractiveMptServiceException)) {
            return null;
        }
        // This line is reached only when the cause is an InteractiveMptServiceException, so the
        // cast cannot fail.
        return ((InteractiveMptServiceException) getCause()).getFaultInfo();
    }

}
