package com.talrolin.rgs.gle.impt.proxy.model.java;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for intArray complex type: the JAX-WS binding of a Java <code>int[]</code>
 * (one row of symbols of a reel picture).
 * 
 * <pre>
 * &lt;complexType name="intArray">
 *   &lt;sequence>
 *     &lt;element name="item" type="{http://www.w3.org/2001/XMLSchema}int" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "intArray", propOrder = {
    "item"
})
public class IntArray implements Serializable {

	private static final long serialVersionUID = 1L;

    @XmlElement(nillable = true)
    protected List<Integer> item;

    /**
     * Gets the value of the item property: the live list of the array's values.
     */
    public List<Integer> getItem() {
        if (item == null) {
            item = new ArrayList<Integer>();
        }
        return this.item;
    }

}
