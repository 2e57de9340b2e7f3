/*
 * A JAX-WS client service that locates a WSDL resource on the classpath and hands out proxies
 * implementing RNGTestWebService. The static initializer resolves the resource once, at class
 * load, and stores either its URL or an exception. The constructors without a URL fetch that
 * location through __getWsdlLocation, which rethrows the stored exception. The constructors that
 * take a URL skip that check, so they still work when the bundled resource is absent. Callers get
 * a proxy from getForceServicePort, with or without extra features.
 */
package com.talrolin.rgs.gle.impt.proxy.forcetool;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "ForceServiceService", targetNamespace = "http://force.mpt.interactive.talrolin.com/", wsdlLocation = "wsdl/impt-force.wsdl")
public class ForceServiceService
	extends Service
{

	private final static URL FORCESERVICESERVICE_WSDL_LOCATION;
	private final static WebServiceException FORCESERVICESERVICE_EXCEPTION;
	private final static QName FORCESERVICESERVICE_QNAME = new QName("http://force.mpt.interactive.talrolin.com/", "ForceServiceService");

	static {
		// A relative path passed to Class.getResource resolves against this class's package
		// directory, so the file must sit in a wsdl folder beside these classes; the call returns
		// null when it is not found.
		URL url = ForceServiceService.class.getResource("wsdl/impt-force.wsdl");
		WebServiceException e = null;
		// The failure is kept rather than thrown so that loading the class still succeeds; it
		// surfaces only when a constructor needs the default location.
		if (url == null) {
		    e = new WebServiceException("Cannot find 'wsdl/impt-force.wsdl' wsdl. Place the resource correctly in the classpath.");
		}
		FORCESERVICESERVICE_WSDL_LOCATION = url;
		FORCESERVICESERVICE_EXCEPTION = e;
	}

	public ForceServiceService() {
		super(__getWsdlLocation(), FORCESERVICESERVICE_QNAME);
	}

	public ForceServiceService(WebServiceFeature ... features) {
		super(__getWsdlLocation(), FORCESERVICESERVICE_QNAME, features);
	}

	public ForceServiceService(URL wsdlLocation) {
		super(wsdlLocation, FORCESERVICESERVICE_QNAME);
	}

	public ForceServiceService(URL wsdlLocation, WebServiceFeature ... features) {
		super(wsdlLocation, FORCESERVICESERVICE_QNAME, features);
	}

	public ForceServiceService(URL wsdlLocation, QName serviceName) {
		super(wsdlLocation, serviceName);
	}

	public ForceServiceService(URL wsdlLocation, QName serviceName, WebServiceFeature ... features) {
		super(wsdlLocation, serviceName, features);
	}

	/**

	@return
			 returns RNGTestWebService
	*/
	@WebEndpoint(name = "ForceServicePort")
	public RNGTestWebService getForceServicePort() {
		// The port QName must match the port declared in the WSDL, in the service's namespace
		// rather than the one declared on RNGTestWebService.
		return super.getPort(new QName("http://force.mpt.interactive.talrolin.com/", "ForceServicePort"), RNGTestWebService.class);
	}

	/**

	@param features
			 A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
	@return
			 returns RNGTestWebService
	*/
	@WebEndpoint(name = "ForceServicePort")
	public RNGTestWebService getForceServicePort(WebServiceFeature... features) {
		return super.getPort(new QName("http://force.mpt.interactive.talrolin.com/", "ForceServicePort"), RNGTestWebService.class, features);
	}

	private static URL __getWsdlLocation() {
		if (FORCESERVICESERVICE_EXCEPTION != null) {
			throw FORCESERVICESERVICE_EXCEPTION;
		}
		return FORCESERVICESERVICE_WSDL_LOCATION;
	}

}
