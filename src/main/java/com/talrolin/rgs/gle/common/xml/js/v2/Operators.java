package com.talrolin.rgs.gle.common.xml.js.v2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "_default", "operator" })
@XmlRootElement(name = "operators")
public class Operators {

    // The field is _default because default is a Java keyword. The element name stays default and
    // is written before any operator.
    @XmlElement(name = "default", required = true)
    protected Default _default;
    @XmlElement(required = true)
    protected List<Operator> operator;

    /**
     * Gets the value of the default property.
     * 
     * @return
     *         possible object is
     *         {@link Default }
     *         
     */
    public Default getDefault() {
        return _default;
    }

    /**
     * Sets the value of the default property.
     * 
     * @param value
     *            allowed object is
     *            {@link Default }
     *            
     */
    public void setDefault(Default value) {
        this._default = value;
    }

    /**
     * Gets the value of the operator property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the operator property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getOperator().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Operator }
     * 
     */
    public List<Operator> getOperator() {
        // Never returns null; edits to the returned list change what is marshalled.
        if (operator == null) {
            operator = new ArrayList<Operator>();
        }
        return this.operator;
    }

}
