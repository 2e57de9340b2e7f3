package com.talrolin.rgs.gle.impt.proxy.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for winInfoSelection complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="winInfoSelection">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="info" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "winInfoSelection", propOrder = "info")
public class WinInfoSelection
		implements Serializable
{

	/**
	 * Changing this value stops earlier Java-serialized instances from deserializing.
	 */
	private static final long serialVersionUID = -9876565345776654L;

	/**
	 * Long rather than long, so an absent info element stays null instead of zero; callers must
	 * check for null.
	 */
	protected Long info;

	/**
	 * Gets the value of the info property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getInfo()
	{
		return info;
	}

	/**
	 * Sets the value of the info property.
	 * 
	 * @param value allowed object is {@link Long }
	 * 
	 */
	public void setInfo(Long value)
	{
		this.info = value;
	}

}
