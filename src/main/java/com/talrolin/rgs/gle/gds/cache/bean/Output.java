package com.talrolin.rgs.gle.gds.cache.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"outputField"})
@XmlRootElement(name = "output")
public class Output {

    // This list has no XmlElement marking it required, so an output element may contain no fields.
    protected List<OutputField> outputField;

    /**
     * Gets the value of the outputField property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the outputField property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOutputField().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link OutputField }
     * 
     * 
     */
    public List<OutputField> getOutputField() {
        // Returns the live list, never null, even for an empty output element.
        if (outputField == null) {
            outputField = new ArrayList<>();
        }
        return outputField;
    }

}
