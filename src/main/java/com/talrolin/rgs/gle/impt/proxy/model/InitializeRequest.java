package com.talrolin.rgs.gle.impt.proxy.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for initialize complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType name="initialize">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="arg0" type="{http://logic.mpt.interactive.talrolin.com/}mptSessionConfiguration" minOccurs="0"/>
 *         &lt;element name="arg1" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "initialize", propOrder = { "imptSessionConfiguration",
		"featurePotsState" })
public class InitializeRequest implements Serializable {

	private static final long serialVersionUID = -9876565345776654L;

	// arg0 holds the session configuration. It is optional, so null sends no element.
	@XmlElement(name = "arg0")
	protected IMPTSessionConfiguration imptSessionConfiguration;

	// arg1 is base64Binary, so the bytes travel as base64 text. The array is stored and returned
	// by reference, so changing it after setting alters what is sent.
	@XmlElement(name = "arg1")
	protected byte[] featurePotsState;

	/**
	 * Gets the value of the imptSessionConfiguration property.
	 * 
	 * @return possible object is {@link IMPTSessionConfiguration }
	 * 
	 */
	public IMPTSessionConfiguration getImptSessionConfiguration() {
		return imptSessionConfiguration;
	}

	/**
	 * Sets the value of the imptSessionConfiguration property.
	 * 
	 * @param value
	 *            allowed object is {@link IMPTSessionConfiguration }
	 * 
	 */
	public void setImptSessionConfiguration(IMPTSessionConfiguration value) {
		this.imptSessionConfiguration = value;
	}

	/**
	 * Gets the value of the featurePotsState property.
	 * 
	 * @return possible object is byte[]
	 */
	public byte[] getFeaturePotsState() {
		return featurePotsState;
	}

	/**
	 * Sets the value of the featurePotsState property.
	 * 
	 * @param value
	 *            allowed object is byte[]
	 */
	public void setFeaturePotsState(byte[] value) {
		this.featurePotsState = value;
	}

}
