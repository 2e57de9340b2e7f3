package com.talrolin.rgs.gle.common.xml.forcelocaleode;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="SoftwareId" type="{http://www.w3.org/2001/XMLSchema}NMTOKEN"/>
 *         &lt;element name="Locale" type="{http://www.w3.org/2001/XMLSchema}NMTOKEN"/>
 *         &lt;element ref="IndexedScenarioData"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "softwareId",
    "locale",
    "indexedScenarioData"
})
@XmlRootElement(name = "ForceLocaleODEData")
public class ForceLocaleODEData implements Serializable {

    // Keep this number fixed so instances serialized earlier still deserialize. Adding or dropping
    // fields stays compatible, but changing the number does not.
    private static final long serialVersionUID = 1L;
    // With field access, JAXB reads and writes these fields directly and bypasses the setters. On
    // unmarshal, the adapter trims and collapses whitespace, so " a  b " becomes "a b". The
    // required flag only shapes the schema; a missing element is left null unless a validating
    // Schema is set.
    @XmlElement(name = "SoftwareId", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NMTOKEN")
    protected String softwareId;
    @XmlElement(name = "Locale", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NMTOKEN")
    protected String locale;
    // This is null when the element is absent. Unlike the list getters, no default object is
    // created here.
    @XmlElement(name = "IndexedScenarioData", required = true)
    protected IndexedScenarioData indexedScenarioData;

    /**
     * Gets the value of the softwareId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSoftwareId() {
        return softwareId;
    }

    /**
     * Sets the value of the softwareId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSoftwareId(String value) {
        this.softwareId = value;
    }

    /**
     * Gets the value of the locale property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLocale() {
        return locale;
    }

    /**
     * Sets the value of the locale property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLocale(String value) {
        this.locale = value;
    }

    /**
     * Gets the value of the indexedScenarioData property.
     * 
     * @return
     *     possible object is
     *     {@link IndexedScenarioData }
     *     
     */
    public IndexedScenarioData getIndexedScenarioData() {
        return indexedScenarioData;
    }

    /**
     * Sets the value of the indexedScenarioData property.
     * 
     * @param value
     *     allowed object is
     *     {@link IndexedScenarioData }
     *     
     */
    public void setIndexedScenarioData(IndexedScenarioData value) {
        this.indexedScenarioData = value;
    }

}
