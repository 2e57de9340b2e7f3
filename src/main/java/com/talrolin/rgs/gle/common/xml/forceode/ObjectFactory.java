package com.talrolin.rgs.gle.common.xml.forceode;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.talrolin.rgs.gle.common.xml.forceode
 * package.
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
     * These namespaces must equal the one in package-info, or qualified child elements will not
     * match and stay unbound.
     */
    private final static QName _Value_QNAME = new QName(
            "http://www.talrolin.com/rgs/gle/common/xml/forceode", "Value");
    private final static QName _Index_QNAME = new QName(
            "http://www.talrolin.com/rgs/gle/common/xml/forceode", "Index");
    private final static QName _Division_QNAME = new QName(
            "http://www.talrolin.com/rgs/gle/common/xml/forceode", "Division");
    private final static QName _Pricepoint_QNAME = new QName(
            "http://www.talrolin.com/rgs/gle/common/xml/forceode", "Pricepoint");
    private final static QName _SoftwareId_QNAME = new QName(
            "http://www.talrolin.com/rgs/gle/common/xml/forceode", "SoftwareId");
    private final static QName _Spot_QNAME = new QName(
            "http://www.talrolin.com/rgs/gle/common/xml/forceode", "Spot");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.talrolin.rgs.gle.common.xml.forceode
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ForcedScenarioData }
     * 
     */
    public ForcedScenarioData createForcedScenarioData() {
        return new ForcedScenarioData();
    }

    /**
     * Create an instance of {@link ScenarioData }
     * 
     */
    public ScenarioData createScenarioData() {
        // A new ScenarioData has index and division at 0 and value null until set.
        return new ScenarioData();
    }

    /**
     * Create an instance of {@link ForceODEData }
     * 
     */
    public ForceODEData createForceODEData() {
        return new ForceODEData();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.talrolin.com/rgs/gle/common/xml/forceode", name = "Value")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createValue(String value) {
        // Whitespace collapsing applies when reading only; the value passed here is written as
        // given.
        return new JAXBElement<String>(_Value_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.talrolin.com/rgs/gle/common/xml/forceode", name = "Index")
    public JAXBElement<Integer> createIndex(Integer value) {
        // Index is declared as Integer so the wrapper can hold null, while ScenarioData stores it
        // as a primitive int defaulting to 0.
        return new JAXBElement<Integer>(_Index_QNAME, Integer.class, null,
                value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.talrolin.com/rgs/gle/common/xml/forceode", name = "Division")
    public JAXBElement<Integer> createDivision(Integer value) {
        // Division is handled like Index: boxed here, but a primitive int inside ScenarioData.
        return new JAXBElement<Integer>(_Division_QNAME, Integer.class, null,
                value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.talrolin.com/rgs/gle/common/xml/forceode", name = "Pricepoint")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createPricepoint(String value) {
        // Pricepoint stays a string token; no numeric conversion is applied.
        return new JAXBElement<String>(_Pricepoint_QNAME, String.class, null,
                value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.talrolin.com/rgs/gle/common/xml/forceode", name = "SoftwareId")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createSoftwareId(String value) {
        // A null scope makes this a global element, so it can be marshalled without a ForceODEData
        // parent.
        return new JAXBElement<String>(_SoftwareId_QNAME, String.class, null,
                value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.talrolin.com/rgs/gle/common/xml/forceode", name = "Spot")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createSpot(String value) {
        return new JAXBElement<String>(_Spot_QNAME, String.class, null, value);
    }

}
