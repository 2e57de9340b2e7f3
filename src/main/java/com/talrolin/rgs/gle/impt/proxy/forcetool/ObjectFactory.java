package com.talrolin.rgs.gle.impt.proxy.forcetool;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
This object contains factory methods for each Java content interface and Java
element interface generated in the com.talrolin.rgs.gle.impt.proxy.forcetool package.
<p>An ObjectFactory allows you to programatically construct new instances of the
Java representation for XML content. The Java representation of XML content can
consist of schema derived interfaces and classes representing the binding of schema
type definitions, element declarations and model groups. Factory methods for each
of these are provided in this class.

*/
@XmlRegistry
public class ObjectFactory {

	/**
	 * These names use the interface's target namespace, not the service namespace. They must match
	 * the WSDL schema or the wrapper elements will not be recognised on unmarshalling.
	 */
	private final static QName _SetNumbersResponse_QNAME = new QName("http://gtech.com/interactive/casinoframework", "setNumbersResponse");
	private final static QName _GetSessionIdsResponse_QNAME = new QName("http://gtech.com/interactive/casinoframework", "getSessionIdsResponse");
	private final static QName _ClearNumbers_QNAME = new QName("http://gtech.com/interactive/casinoframework", "clearNumbers");
	private final static QName _SetNumbers_QNAME = new QName("http://gtech.com/interactive/casinoframework", "setNumbers");
	private final static QName _ClearNumbersResponse_QNAME = new QName("http://gtech.com/interactive/casinoframework", "clearNumbersResponse");
	private final static QName _GetSessionIds_QNAME = new QName("http://gtech.com/interactive/casinoframework", "getSessionIds");


	/**
	 * JAXB creates the registry reflectively, so a public no-argument constructor is required.
	 */
	public ObjectFactory() {
	}

	/**
	Create a new ClearNumbersResponse object.

	@return
			 A new instance of the ClearNumbersResponse object.
	 */
	public ClearNumbersResponse createClearNumbersResponse() {
		// The no-argument create methods return bare type instances. The overloads that take a
		// value wrap an instance as a named root element.
		return new ClearNumbersResponse();
	}

	/**
	Create a new GetSessionIds object.

	@return
			 A new instance of the GetSessionIds object.
	 */
	public GetSessionIds createGetSessionIds() {
		return new GetSessionIds();
	}

	/**
	Create a new SetNumbers object.

	@return
			 A new instance of the SetNumbers object.
	 */
	public SetNumbers createSetNumbers() {
		return new SetNumbers();
	}

	/**
	Create a new ClearNumbers object.

	@return
			 A new instance of the ClearNumbers object.
	 */
	public ClearNumbers createClearNumbers() {
		return new ClearNumbers();
	}

	/**
	Create a new GetSessionIdsResponse object.

	@return
			 A new instance of the GetSessionIdsResponse object.
	 */
	public GetSessionIdsResponse createGetSessionIdsResponse() {
		return new GetSessionIdsResponse();
	}

	/**
	Create a new SetNumbersResponse object.

	@return
			 A new instance of the SetNumbersResponse object.
	 */
	public SetNumbersResponse createSetNumbersResponse() {
		return new SetNumbersResponse();
	}

	/**
	Create an instance of element {@link JAXBElement }{@code <}{@link SetNumbersResponse }{@code >}.

	@param value
			 Java instance representing xml element's value.
	@return
			 the new instance of {@link JAXBElement }{@code <}{@link SetNumbersResponse }{@code >}
	 */
	@XmlElementDecl(namespace = "http://gtech.com/interactive/casinoframework", name = "setNumbersResponse")
	public JAXBElement<SetNumbersResponse> createSetNumbersResponse(SetNumbersResponse value) {
		// A null scope declares a global element rather than one local to another type.
		return new JAXBElement<SetNumbersResponse>(_SetNumbersResponse_QNAME, SetNumbersResponse.class, null, value);
	}

	/**
	Create an instance of element {@link JAXBElement }{@code <}{@link GetSessionIdsResponse }{@code >}.

	@param value
			 Java instance representing xml element's value.
	@return
			 the new instance of {@link JAXBElement }{@code <}{@link GetSessionIdsResponse }{@code >}
	 */
	@XmlElementDecl(namespace = "http://gtech.com/interactive/casinoframework", name = "getSessionIdsResponse")
	public JAXBElement<GetSessionIdsResponse> createGetSessionIdsResponse(GetSessionIdsResponse value) {
		return new JAXBElement<GetSessionIdsResponse>(_GetSessionIdsResponse_QNAME, GetSessionIdsResponse.class, null, value);
	}

	/**
	Create an instance of element {@link JAXBElement }{@code <}{@link ClearNumbers }{@code >}.

	@param value
			 Java instance representing xml element's value.
	@return
			 the new instance of {@link JAXBElement }{@code <}{@link ClearNumbers }{@code >}
	 */
	@XmlElementDecl(namespace = "http://gtech.com/interactive/casinoframework", name = "clearNumbers")
	public JAXBElement<ClearNumbers> createClearNumbers(ClearNumbers value) {
		// The wrapper is needed because ClearNumbers carries no XmlRootElement, so it cannot be
		// marshalled as a top-level clearNumbers element on its own.
		return new JAXBElement<ClearNumbers>(_ClearNumbers_QNAME, ClearNumbers.class, null, value);
	}

	/**
	Create an instance of element {@link JAXBElement }{@code <}{@link SetNumbers }{@code >}.

	@param value
			 Java instance representing xml element's value.
	@return
			 the new instance of {@link JAXBElement }{@code <}{@link SetNumbers }{@code >}
	 */
	@XmlElementDecl(namespace = "http://gtech.com/interactive/casinoframework", name = "setNumbers")
	public JAXBElement<SetNumbers> createSetNumbers(SetNumbers value) {
		// The given instance is wrapped as is, so later changes to it, such as entries added
		// through getArg1, still show up in the element.
		return new JAXBElement<SetNumbers>(_SetNumbers_QNAME, SetNumbers.class, null, value);
	}

	/**
	Create an instance of element {@link JAXBElement }{@code <}{@link ClearNumbersResponse }{@code >}.

	@param value
			 Java instance representing xml element's value.
	@return
			 the new instance of {@link JAXBElement }{@code <}{@link ClearNumbersResponse }{@code >}
	 */
	@XmlElementDecl(namespace = "http://gtech.com/interactive/casinoframework", name = "clearNumbersResponse")
	public JAXBElement<ClearNumbersResponse> createClearNumbersResponse(ClearNumbersResponse value) {
		// The response type has no content, so the element is always empty and only its name
		// identifies the reply.
		return new JAXBElement<ClearNumbersResponse>(_ClearNumbersResponse_QNAME, ClearNumbersResponse.class, null, value);
	}

	/**
	Create an instance of element {@link JAXBElement }{@code <}{@link GetSessionIds }{@code >}.

	@param value
			 Java instance representing xml element's value.
	@return
			 the new instance of {@link JAXBElement }{@code <}{@link GetSessionIds }{@code >}
	 */
	@XmlElementDecl(namespace = "http://gtech.com/interactive/casinoframework", name = "getSessionIds")
	public JAXBElement<GetSessionIds> createGetSessionIds(GetSessionIds value) {
		// GetSessionIds has no content either, so the request consists of the element name alone.
		return new JAXBElement<GetSessionIds>(_GetSessionIds_QNAME, GetSessionIds.class, null, value);
	}

}
