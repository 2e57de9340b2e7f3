package com.talrolin.rgs.gle.common.xml.js;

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
@XmlType(name = "", propOrder = { "operators" })
@XmlRootElement(name = "js-config")
public class JsConfig {

    // Root of a js-config document in the js namespace. required is not enforced on reading, so
    // operators may be null.
    @XmlElement(required = true)
    protected Operators operators;

    /**
     * 
     * @return
     *         possible object is
     *         {@link Operators }
     *         
     */
    public Operators getOperators() {
        return operators;
    }

    /**
     * 
     * @param value
     *            allowed object is
     *            {@link Operators }
     *            
     */
    public void setOperators(Operators value) {
        this.operators = value;
    }

}
