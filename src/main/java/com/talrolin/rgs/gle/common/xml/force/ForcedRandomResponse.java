package com.talrolin.rgs.gle.common.xml.force;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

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
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.talrolin.com/rgs/gle/common/xml/force}RandomValue" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="stageName" use="required" type="{http://www.w3.org/2001/XMLSchema}NCName"/>
 *       &lt;attribute name="payoutValue" use="required" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;attribute name="groupId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "randomValue" })
@XmlRootElement(name = "ForcedRandomResponse")
public class ForcedRandomResponse implements Serializable {

	// The serialVersionUID is fixed so that serialized instances stay readable. Changing it breaks
	// deserializing them.
	private static final long serialVersionUID = 1L;

	// RandomValue entries keep document order. The list is created only when its getter is first
	// called.
	@XmlElement(name = "RandomValue", required = true)
	protected List<RandomValue> randomValue;
	// Attribute values are collapsed on unmarshal like the element text, so " base " reads as
	// "base".
	@XmlAttribute(name = "stageName", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "NCName")
	protected String stageName;
	// payoutValue is a plain string, not a number, and has no adapter, so it is kept exactly as
	// written.
	@XmlAttribute(name = "payoutValue", required = true)
	protected String payoutValue;
	// This attribute is optional. It is null when absent, and a null value writes no attribute on
	// marshal.
	@XmlAttribute(name = "groupId")
	protected String groupId;

	/**
	 * Gets the value of the randomValue property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the randomValue property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getRandomValue().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link RandomValue }
	 * 
	 * 
	 */
	public List<RandomValue> getRandomValue() {
		// Lazy creation means the getter never returns null. An instance with no entries marshals
		// no RandomValue elements.
		if (randomValue == null) {
			randomValue = new ArrayList<RandomValue>();
		}
		return this.randomValue;
	}

	/**
	 * Gets the value of the stageName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getStageName() {
		return stageName;
	}

	/**
	 * Sets the value of the stageName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setStageName(String value) {
		this.stageName = value;
	}

	/**
	 * Gets the value of the payoutValue property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPayoutValue() {
		return payoutValue;
	}

	/**
	 * Sets the value of the payoutValue property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPayoutValue(String value) {
		this.payoutValue = value;
	}

	/**
	 * Gets the value of the groupId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGroupId() {
		return groupId;
	}

	/**
	 * Sets the value of the groupId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGroupId(String value) {
		this.groupId = value;
	}

}
