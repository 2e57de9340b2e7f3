package com.talrolin.rgs.gle.common.xml.forceode;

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
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="SoftwareId" type="{http://www.w3.org/2001/XMLSchema}NMTOKEN"/>
 *         &lt;element name="Pricepoint" type="{http://www.w3.org/2001/XMLSchema}NMTOKEN"/>
 *         &lt;element name="Spot" type="{http://www.w3.org/2001/XMLSchema}NMTOKEN"/>
 *         &lt;element ref="ForcedScenarioData" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "softwareId",
    "pricepoint",
    "spot",
    "forcedScenarioData"
})
@XmlRootElement(name = "ForceODEData")
public class ForceODEData implements Serializable {

    // Keep this number fixed so instances serialized earlier still deserialize; changing it breaks
    // that, while adding fields does not.
    private static final long serialVersionUID = 1L;
    // Fields bind directly under field access, so setters are not used by JAXB. Unmarshal
    // collapses whitespace, so " id  7 " reads as "id 7". A missing element leaves null, since
    // required is not enforced without a Schema.
    @XmlElement(name = "SoftwareId", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NMTOKEN")
    protected String softwareId;
    // This stays a string token; no numeric parsing or range check happens here.
    @XmlElement(name = "Pricepoint", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NMTOKEN")
    protected String pricepoint;
    // Spot is handled like Pricepoint: whitespace is collapsed on read, and it is null if absent.
    @XmlElement(name = "Spot", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "NMTOKEN")
    protected String spot;
    // Repeated ForcedScenarioData children sit directly under the root, with no wrapper, and keep
    // document order.
    @XmlElement(name = "ForcedScenarioData", required = true)
    protected List<ForcedScenarioData> forcedScenarioData;

    /**
     * Gets the value of the softwareId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSoftwareId() {
        return softwareId;
    }

    /**
     * Sets the value of the softwareId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSoftwareId(String value) {
        this.softwareId = value;
    }

    /**
     * Gets the value of the pricepoint property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPricepoint() {
        return pricepoint;
    }

    /**
     * Sets the value of the pricepoint property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPricepoint(String value) {
        this.pricepoint = value;
    }

    /**
     * Gets the value of the spot property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSpot() {
        return spot;
    }

    /**
     * Sets the value of the spot property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSpot(String value) {
        this.spot = value;
    }

    /**
     * Gets the value of the forcedScenarioData property.
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the forcedScenarioData property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getForcedScenarioData().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link ForcedScenarioData }
     * 
     * 
     */
    public List<ForcedScenarioData> getForcedScenarioData() {
        // The list is created lazily so callers never see null, and JAXB adds into this same list
        // when reading. An empty list writes no elements, but the schema requires at least one.
        if (forcedScenarioData == null) {
            forcedScenarioData = new ArrayList<ForcedScenarioData>();
        }
        return this.forcedScenarioData;
    }

}
