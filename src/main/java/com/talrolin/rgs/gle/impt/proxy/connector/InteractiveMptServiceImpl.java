/*
 * A client-side JAX-WS Service that finds the bundled WSDL on the classpath once, when the class
 * loads, and hands out typed InteractiveMptService proxies through getPort. The static initializer
 * stores either the WSDL URL or a pending WebServiceException, never both. The constructors
 * without a URL go through __getWsdlLocation, which throws that stored exception. A missing WSDL
 * therefore shows up only when one of those constructors runs, not at class load. The constructors
 * that take a URL skip the bundled lookup entirely.
 */
package com.talrolin.rgs.gle.impt.proxy.connector;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "InteractiveMptServiceService", 
                  wsdlLocation = "wsdl/mpt-interactive-soap.wsdl",
                  targetNamespace = "http://logic.mpt.interactive.talrolin.com/") 
public class InteractiveMptServiceImpl extends Service {
	
	  private final static URL INTERACTIVEMPTSERVICESERVICE_WSDL_LOCATION;
	    private final static WebServiceException INTERACTIVEMPTSERVICESERVICE_EXCEPTION;
	    private final static QName INTERACTIVEMPTSERVICESERVICE_QNAME = new QName("http://logic.mpt.interactive.talrolin.com/", "InteractiveMptServiceService");

	    static {
	        URL url = null;
	        WebServiceException e = null;
	        // A relative name passed to Class.getResource is resolved against this class's
	        // package. The file must therefore sit under
	        // com/talrolin/rgs/gle/impt/proxy/connector/wsdl/ on the classpath, not at its root.
	        url = InteractiveMptServiceImpl.class.getResource("wsdl/mpt-interactive-soap.wsdl");
	        if (url == null) {
	            // The exception is stored rather than thrown, so class initialization still
	            // succeeds and callers that supply their own WSDL URL are unaffected.
	            e = new WebServiceException("Cannot find 'wsdl/mpt-interactive-soap.wsdl' wsdl. Place the resource correctly in the classpath.");
	        }
	        INTERACTIVEMPTSERVICESERVICE_WSDL_LOCATION = url;
	        INTERACTIVEMPTSERVICESERVICE_EXCEPTION = e;
	    }

	    public InteractiveMptServiceImpl() {
	        super(__getWsdlLocation(), INTERACTIVEMPTSERVICESERVICE_QNAME);
	    }

	    public InteractiveMptServiceImpl(WebServiceFeature... features) {
	        super(__getWsdlLocation(), INTERACTIVEMPTSERVICESERVICE_QNAME, features);
	    }

	    public InteractiveMptServiceImpl(URL wsdlLocation) {
	        super(wsdlLocation, INTERACTIVEMPTSERVICESERVICE_QNAME);
	    }

	    public InteractiveMptServiceImpl(URL wsdlLocation, WebServiceFeature... features) {
	        super(wsdlLocation, INTERACTIVEMPTSERVICESERVICE_QNAME, features);
	    }

	    /**
	     * The given serviceName replaces the default QName and must name a service defined in that
	     * WSDL.
	     */
	    public InteractiveMptServiceImpl(URL wsdlLocation, QName serviceName) {
	        super(wsdlLocation, serviceName);
	    }

	    public InteractiveMptServiceImpl(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
	        super(wsdlLocation, serviceName, features);
	    }

	    /**
	     * 
	     * @return
	     *     returns InteractiveMptService
	     */
	    @WebEndpoint(name = "InteractiveMptServicePort")
	    public InteractiveMptService getPort() {
	        // The port QName must match a port in the loaded WSDL for the runtime to bind it to
	        // the InteractiveMptService interface.
	        return super.getPort(new QName("http://logic.mpt.interactive.talrolin.com/", "InteractiveMptServicePort"), InteractiveMptService.class);
	    }

	    /**
	     * 
	     * @param features
	     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
	     * @return
	     *     returns InteractiveMptService
	     */
	    @WebEndpoint(name = "InteractiveMptServicePort")
	    public InteractiveMptService getPort(WebServiceFeature... features) {
	        return super.getPort(new QName("http://logic.mpt.interactive.talrolin.com/", "InteractiveMptServicePort"), InteractiveMptService.class, features);
	    }

	    /**
	     * Shared by the two constructors that take no URL. While the WSDL is missing, it rethrows
	     * the same stored exception instance on every call.
	     */
	    private static URL __getWsdlLocation() {
	        if (INTERACTIVEMPTSERVICESERVICE_EXCEPTION!= null) {
	            throw INTERACTIVEMPTSERVICESERVICE_EXCEPTION;
	        }
	        return INTERACTIVEMPTSERVICESERVICE_WSDL_LOCATION;
	    }
}
