package com.talrolin.rgs.gle.gds.cache.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Field access means JAXB reads and writes these fields directly, bypassing the getters and
 * setters. propOrder fixes the child element order when marshalling, so a renamed field must also
 * be renamed here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"targetValueObjectClass", "fqn", "output"})
@XmlRootElement(name = "cacheKey")
public class CacheKey {

    // required only shapes the generated schema; a missing element still unmarshals to null unless
    // a schema is set for validation.
    @XmlElement(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "Name")
    protected String targetValueObjectClass;
    protected List<Fqn> fqn;
    protected Output output;
    // As an XmlID, name must be unique across the whole document, and IDREF values elsewhere
    // resolve against it. The adapter trims and collapses whitespace, so "  a   b " is stored as
    // "a b".
    @XmlAttribute(name = "name", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String name;

    /**
     * Gets the value of the targetValueObjectClass property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetValueObjectClass() {
        return targetValueObjectClass;
    }

    /**
     * Sets the value of the targetValueObjectClass property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetValueObjectClass(String value) {
        this.targetValueObjectClass = value;
    }

    /**
     * Gets the value of the fqn property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the fqn property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFqn().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Fqn }
     * 
     * 
     */
    public List<Fqn> getFqn() {
        // Created lazily, so callers never get null, even when the document has no fqn elements.
        // An empty list marshals to no elements at all.
        if (fqn == null) {
            fqn = new ArrayList<>();
        }
        return fqn;
    }

    /**
     * Gets the value of the output property.
     * 
     * @return
     *     possible object is
     *     {@link Output }
     *     
     */
    public Output getOutput() {
        return output;
    }

    /**
     * Sets the value of the output property.
     * 
     * @param value
     *     allowed object is
     *     {@link Output }
     *     
     */
    public void setOutput(Output value) {
        this.output = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

}
