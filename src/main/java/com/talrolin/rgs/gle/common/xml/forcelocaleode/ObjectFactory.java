package com.talrolin.rgs.gle.common.xml.forcelocaleode;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.talrolin.rgs.gle.common.xml.forcelocaleode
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
     * These namespaces must match package-info. With qualified element form, elements match by
     * namespace plus local name, so a mismatch leaves fields unbound.
     */
    private final static QName _Idx_QNAME = new QName(
            "http://www.talrolin.com/rgs/gle/common/xml/forcelocaleode", "Idx");
    private final static QName _Locale_QNAME = new QName(
            "http://www.talrolin.com/rgs/gle/common/xml/forcelocaleode", "Locale");
    private final static QName _Val_QNAME = new QName(
            "http://www.talrolin.com/rgs/gle/common/xml/forcelocaleode", "Val");
    private final static QName _SoftwareId_QNAME = new QName(
            "http://www.talrolin.com/rgs/gle/common/xml/forcelocaleode",
            "SoftwareId");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * com.talrolin.rgs.gle.common.xml.forcelocaleode
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ForceLocaleODEData }
     * 
     */
    public ForceLocaleODEData createForceLocaleODEData() {
        return new ForceLocaleODEData();
    }

    /**
     * Create an instance of {@link IndexedScenarioData }
     * 
     */
    public IndexedScenarioData createIndexedScenarioData() {
        // The new instance's list stays null until getIData is first called.
        return new IndexedScenarioData();
    }

    /**
     * Create an instance of {@link IData }
     * 
     */
    public IData createIData() {
        return new IData();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.talrolin.com/rgs/gle/common/xml/forcelocaleode", name = "Idx")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createIdx(String value) {
        // A null scope declares Idx as a global element, so it can be marshalled outside any
        // parent. Whitespace is collapsed only when reading; the value given here is written
        // unchanged.
        return new JAXBElement<String>(_Idx_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.talrolin.com/rgs/gle/common/xml/forcelocaleode", name = "Locale")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createLocale(String value) {
        // Same as Idx: global scope, and the string is written exactly as passed.
        return new JAXBElement<String>(_Locale_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.talrolin.com/rgs/gle/common/xml/forcelocaleode", name = "Val")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createVal(String value) {
        return new JAXBElement<String>(_Val_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.talrolin.com/rgs/gle/common/xml/forcelocaleode", name = "SoftwareId")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createSoftwareId(String value) {
        // This declaration lets SoftwareId be marshalled alone; a null value still yields an
        // element wrapper.
        return new JAXBElement<String>(_SoftwareId_QNAME, String.class, null,
                value);
    }

}
