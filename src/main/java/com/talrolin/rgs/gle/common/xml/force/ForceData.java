package com.talrolin.rgs.gle.common.xml.force;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *         &lt;element name="SoftwareId" type="{http://www.w3.org/2001/XMLSchema}NMTOKEN"/>
 *         &lt;element name="DataFileSuffix" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element ref="{http://www.talrolin.com/rgs/gle/common/xml/force}ForcedRandomResponse" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "softwareId", "dataFileSuffix", "forcedRandomResponse" })
@XmlRootElement(name = "ForceData")
public class ForceData implements Serializable {

	// The serialVersionUID is fixed. Changing it stops previously serialized ForceData instances
	// from deserializing.
	private static final long serialVersionUID = 1L;

	// The adapter collapses whitespace on unmarshal, so "  A   B " becomes "A B". Marshalling
	// writes the value unchanged.
	@XmlElement(name = "SoftwareId", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlSchemaType(name = "NMTOKEN")
	protected String softwareId;

	// No adapter is used here, so the text, including any surrounding whitespace, is kept exactly
	// as read.
	@XmlElement(name = "DataFileSuffix", required = true)
	protected String dataFileSuffix;

	// Each ForcedRandomResponse element becomes one entry, in document order. The schema asks for
	// at least one, but an empty list marshals to no elements without error.
	@XmlElement(name = "ForcedRandomResponse", required = true)
	protected List<ForcedRandomResponse> forcedRandomResponse;

	/**
	 * Gets the value of the softwareId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSoftwareId() {
		return softwareId;
	}

	/**
	 * Sets the value of the softwareId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSoftwareId(String value) {
		this.softwareId = value;
	}

	/**
	 * Gets the value of the dataFileSuffix property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDataFileSuffix() {
		return dataFileSuffix;
	}

	/**
	 * Sets the value of the dataFileSuffix property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDataFileSuffix(String value) {
		this.dataFileSuffix = value;
	}

	/**
	 * Gets the value of the forcedRandomResponse property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the forcedRandomResponse property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getForcedRandomResponse().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ForcedRandomResponse }
	 * 
	 * 
	 */
	public List<ForcedRandomResponse> getForcedRandomResponse() {
		// The list is created on first access, so callers never get null. Unmarshalling fills this
		// same list, and there is no setter, so callers change it in place.
		if (forcedRandomResponse == null) {
			forcedRandomResponse = new ArrayList<ForcedRandomResponse>();
		}
		return this.forcedRandomResponse;
	}

}
