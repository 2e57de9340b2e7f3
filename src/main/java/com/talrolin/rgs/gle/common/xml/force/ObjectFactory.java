package com.talrolin.rgs.gle.common.xml.force;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.talrolin.rgs.gle.common.xml.force package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * These are the QNames for the global DataFileSuffix and SoftwareId elements. They must match
	 * the namespace and names in the XmlElementDecl annotations below, or the wrappers will not
	 * bind.
	 */
	private static final QName _DataFileSuffix_QNAME = new QName("http://www.talrolin.com/rgs/gle/common/xml/force", "DataFileSuffix");
	private static final QName _SoftwareId_QNAME = new QName("http://www.talrolin.com/rgs/gle/common/xml/force", "SoftwareId");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: com.talrolin.rgs.gle.common.xml.force
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link RandomValue }
	 * 
	 */
	public RandomValue createRandomValue() {
		return new RandomValue();
	}

	/**
	 * Create an instance of {@link ForceData }
	 * 
	 */
	public ForceData createForceData() {
		return new ForceData();
	}

	/**
	 * Create an instance of {@link ForcedRandomResponse }
	 * 
	 */
	public ForcedRandomResponse createForcedRandomResponse() {
		return new ForcedRandomResponse();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code
	 * >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.talrolin.com/rgs/gle/common/xml/force", name = "DataFileSuffix")
	public JAXBElement<String> createDataFileSuffix(String value) {
		// The null scope marks this as a global element. The wrapper therefore marshals as a
		// standalone DataFileSuffix element rather than one tied to a containing type.
		return new JAXBElement<String>(_DataFileSuffix_QNAME, String.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code
	 * >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.talrolin.com/rgs/gle/common/xml/force", name = "SoftwareId")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	public JAXBElement<String> createSoftwareId(String value) {
		// The adapter on this method makes the standalone SoftwareId element collapse whitespace
		// the same way as the ForceData field.
		return new JAXBElement<String>(_SoftwareId_QNAME, String.class, null, value);
	}

}
