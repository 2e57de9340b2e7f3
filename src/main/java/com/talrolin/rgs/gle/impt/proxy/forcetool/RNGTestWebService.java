/*
 * Declares the remote operations that a ForceServiceService port exposes. Each call is wrapped in
 * a request element built from its matching JAXB class (SetNumbers, ClearNumbers or GetSessionIds)
 * and unwrapped from the matching response class. The response classes for the two void operations
 * carry no content.
 */
package com.talrolin.rgs.gle.impt.proxy.forcetool;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "RNGTestWebService", targetNamespace = "http://gtech.com/interactive/casinoframework")
@XmlSeeAlso({
	// Listing ObjectFactory puts its element declarations and every wrapper class it creates into
	// the JAXB context.
	ObjectFactory.class
})
public interface RNGTestWebService {


	// The part names arg0 and arg1, with an empty namespace, must match the unqualified child
	// elements of setNumbers; arg1 is sent as one repeated element per Integer.
	@WebMethod
	@RequestWrapper(localName = "setNumbers", targetNamespace = "http://gtech.com/interactive/casinoframework", className = "com.talrolin.rgs.gle.impt.proxy.forcetool.SetNumbers")
	@ResponseWrapper(localName = "setNumbersResponse", targetNamespace = "http://gtech.com/interactive/casinoframework", className = "com.talrolin.rgs.gle.impt.proxy.forcetool.SetNumbersResponse")
	public void setNumbers(
		@WebParam(name = "arg0", targetNamespace = "")
		String arg0,
		@WebParam(name = "arg1", targetNamespace = "")
		List<Integer> arg1);

	@WebMethod
	@RequestWrapper(localName = "clearNumbers", targetNamespace = "http://gtech.com/interactive/casinoframework", className = "com.talrolin.rgs.gle.impt.proxy.forcetool.ClearNumbers")
	@ResponseWrapper(localName = "clearNumbersResponse", targetNamespace = "http://gtech.com/interactive/casinoframework", className = "com.talrolin.rgs.gle.impt.proxy.forcetool.ClearNumbersResponse")
	public void clearNumbers(
		@WebParam(name = "arg0", targetNamespace = "")
		String arg0);

	/**

	@return
			 returns java.util.List<java.lang.String>
	*/
	@WebMethod
	@WebResult(name = "result", targetNamespace = "")
	@RequestWrapper(localName = "getSessionIds", targetNamespace = "http://gtech.com/interactive/casinoframework", className = "com.talrolin.rgs.gle.impt.proxy.forcetool.GetSessionIds")
	@ResponseWrapper(localName = "getSessionIdsResponse", targetNamespace = "http://gtech.com/interactive/casinoframework", className = "com.talrolin.rgs.gle.impt.proxy.forcetool.GetSessionIdsResponse")
	public List<String> getSessionIds();

}
