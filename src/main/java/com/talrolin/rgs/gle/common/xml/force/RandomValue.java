package com.talrolin.rgs.gle.common.xml.force;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>anyType">
 *       &lt;attribute name="max" type="{http://www.w3.org/2001/XMLSchema}long" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "value" })
@XmlRootElement(name = "RandomValue")
public class RandomValue implements Serializable {

	// The serialVersionUID is fixed so that serialized instances stay readable after class
	// changes.
	private static final long serialVersionUID = 1L;
	// The element's text content binds here as an untouched String, and its whitespace is not
	// trimmed.
	@XmlValue
	protected String value;
	// The type is Long, not long, so an absent max stays null. Unboxing that null into a long
	// throws NullPointerException.
	@XmlAttribute(name = "max")
	protected Long max;

	/**
	 * Gets the value of the value property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Gets the value of the max property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getMax() {
		return max;
	}

	/**
	 * Sets the value of the max property.
	 * 
	 * @param value
	 *            allowed object is {@link Long }
	 * 
	 */
	public void setMax(Long value) {
		this.max = value;
	}

}
