/*
 * Carries a SOAP fault from the service as a checked exception, with the decoded
 * IMPTCoreExceptionInfo available through getFaultInfo.
 */
package com.talrolin.rgs.gle.impt.proxy.connector;

import com.talrolin.rgs.gle.impt.proxy.model.IMPTCoreExceptionInfo;

import javax.xml.ws.WebFault;

/**
 * The name and namespace must match the fault element in the WSDL so the JAX-WS runtime maps that
 * fault to this class.
 */
@WebFault(name = "MptCoreException", targetNamespace = "http://logic.mpt.interactive.talrolin.com/")
public class InteractiveMptServiceException extends Exception {

    /**
     * Holds whatever reference a constructor was given, which may be null.
     */
    private IMPTCoreExceptionInfo faultInfo;

    public InteractiveMptServiceException(String message, IMPTCoreExceptionInfo mptCoreException) {
        super(message);
        this.faultInfo = mptCoreException;
    }

    public InteractiveMptServiceException(String message, IMPTCoreExceptionInfo mptCoreException, Throwable cause) {
        super(message, cause);
        this.faultInfo = mptCoreException;
    }

    public IMPTCoreExceptionInfo getFaultInfo() {
        return this.faultInfo;
    }
}
