package com.talrolin.rgs.gle.impt.proxy.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for continueGameResponse complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType name="continueGameResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{http://logic.mpt.interactive.talrolin.com/}outcome" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "continueGameResponse", propOrder = { "_return" })
public class ContinueGameResponse implements Serializable {

	private static final long serialVersionUID = -9876565345776654L;

	// The underscore avoids the keyword return, while the element name stays return. The element
	// is optional in the schema.
	@XmlElement(name = "return")
	protected Outcome _return;

	/**
	 * Gets the value of the return property.
	 * 
	 * @return possible object is {@link Outcome }
	 * 
	 */
	public Outcome getReturn() {
		// Returns null when the service omitted the outcome.
		return _return;
	}

	/**
	 * Sets the value of the return property.
	 * 
	 * @param value
	 *            allowed object is {@link Outcome }
	 * 
	 */
	public void setReturn(Outcome value) {
		this._return = value;
	}

}
