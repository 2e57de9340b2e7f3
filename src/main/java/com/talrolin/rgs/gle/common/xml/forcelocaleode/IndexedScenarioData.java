package com.talrolin.rgs.gle.common.xml.forcelocaleode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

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
 *         &lt;element ref="IData" maxOccurs="unbounded"/>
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
    "iData"
})
@XmlRootElement(name = "IndexedScenarioData")
public class IndexedScenarioData implements Serializable {

    private static final long serialVersionUID = 1L;
    // Each IData child becomes one entry, in document order, with no wrapper element around them.
    @XmlElement(name = "IData", required = true)
    protected List<IData> iData;

    /**
     * Gets the value of the iData property.
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the iData property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getIData().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link IData }
     * 
     * 
     */
    public List<IData> getIData() {
        // The list is created on first access so callers never get null. JAXB fills this same list
        // while unmarshalling. An empty list writes no IData elements, but the schema wants at
        // least one.
        if (iData == null) {
            iData = new ArrayList<IData>();
        }
        return this.iData;
    }

}
