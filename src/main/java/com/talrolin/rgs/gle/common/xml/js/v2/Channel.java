package com.talrolin.rgs.gle.common.xml.js.v2;

import com.talrolin.rgs.gle.common.xml.js.Include;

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
@XmlType(name = "", propOrder = { "mode", "include", "presentation" })
@XmlRootElement(name = "channel")
public class Channel {

    // Child elements are written in the order mode, include, presentation; type is an attribute.
    @XmlElement(required = true)
    protected Mode mode;
    // This list binds include elements from the js namespace, not the v2 one, so v2 documents must
    // qualify include with the js namespace URI.
    @XmlElement(namespace = "http://www.talrolin.com/rgs/gle/common/xml/js", required = true)
    protected List<Include> include;
    // Repeated presentation elements, kept in document order.
    @XmlElement(required = true)
    protected List<Presentation> presentation;
    // type is a free string, not an enum, so any value is accepted on reading.
    @XmlAttribute(name = "type", required = true)
    protected String type;

    /**
     * Gets the value of the mode property.
     * 
     * @return
     *         possible object is
     *         {@link Mode }
     *         
     */
    public Mode getMode() {
        return mode;
    }

    /**
     * Sets the value of the mode property.
     * 
     * @param value
     *            allowed object is
     *            {@link Mode }
     *            
     */
    public void setMode(Mode value) {
        this.mode = value;
    }

    /**
     * Gets the value of the include property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the include property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getInclude().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Include }
     * 
     */
    public List<Include> getInclude() {
        // Lazily created and shared. A channel with no include elements reads as an empty list,
        // not null.
        if (include == null) {
            include = new ArrayList<Include>();
        }
        return this.include;
    }

    /**
     * Gets the value of the presentation property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the presentation property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getPresentation().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Presentation }
     * 
     */
    public List<Presentation> getPresentation() {
        // Same rule as include: never null, and the list returned is the live field.
        if (presentation == null) {
            presentation = new ArrayList<Presentation>();
        }
        return this.presentation;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *         possible object is
     *         {@link String }
     *         
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     *            
     */
    public void setType(String value) {
        this.type = value;
    }

}
