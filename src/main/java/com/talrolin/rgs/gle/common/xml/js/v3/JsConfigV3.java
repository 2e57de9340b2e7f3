package com.talrolin.rgs.gle.common.xml.js.v3;

import com.talrolin.rgs.gle.common.xml.js.v2.Operators;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="operators"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "operators"
})
@XmlRootElement(name = "js-config-v3")
public class JsConfigV3 {

    // Bound in the v2 namespace, not this package's v3 one, so documents nest a v2-qualified
    // operators element under a v3 root. Without a schema on the unmarshaller, required is not
    // checked and a missing element leaves this null.
    @XmlElement(namespace = "http://www.talrolin.com/rgs/gle/common/xml/js/v2", required = true)
    protected Operators operators;

    /**
     * Gets the value of the operators property.
     *
     * @return possible object is
     * {@link Operators }
     */
    public Operators getOperators() {
        // Returns the held instance itself, so changes made through it show up in later
        // marshalling.
        return operators;
    }

    /**
     * Sets the value of the operators property.
     *
     * @param value allowed object is
     *              {@link Operators }
     */
    public void setOperators(Operators value) {
        this.operators = value;
    }

}
