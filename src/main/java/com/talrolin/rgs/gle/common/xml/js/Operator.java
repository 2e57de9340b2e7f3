package com.talrolin.rgs.gle.common.xml.js;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "common", "skin" })
@XmlRootElement(name = "operator")
public class Operator {

    // Written as common, then skin, following propOrder; code is an attribute, not a child
    // element.
    @XmlElement(required = true)
    protected Common common;
    // Holds every repeated skin element in document order. There is no setter, so the list is
    // filled through getSkin.
    @XmlElement(required = true)
    protected List<Skin> skin;
    // May be null after reading if the attribute is missing, since required is not checked without
    // schema validation.
    @XmlAttribute(name = "code", required = true)
    protected String code;

    /**
     * 
     * @return
     *         possible object is
     *         {@link Common }
     *         
     */
    public Common getCommon() {
        return common;
    }

    /**
     * 
     * @param value
     *            allowed object is
     *            {@link Common }
     *            
     */
    public void setCommon(Common value) {
        this.common = value;
    }

    /**
     * Gets the value of the skin property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the skin property.
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getSkin().add(newItem);
     * </pre>
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Skin }
     * 
     * 
     */
    public List<Skin> getSkin() {
        // Created lazily, so callers never see null. The caller shares this list with the object.
        if (skin == null) {
            skin = new ArrayList<Skin>();
        }
        return this.skin;
    }

    /**
     * Gets the value of the code property.
     * 
     * @return
     *         possible object is
     *         {@link String }
     *         
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets the value of the code property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     *            
     */
    public void setCode(String value) {
        this.code = value;
    }

}
