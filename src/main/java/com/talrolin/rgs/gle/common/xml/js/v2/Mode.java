package com.talrolin.rgs.gle.common.xml.js.v2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "mode")
public class Mode {

    /**
     * Both properties are attributes and there is no element content, so no propOrder is given.
     */
    @XmlAttribute(name = "type", required = true)
    protected ModeType type;
    /**
     * Optional attribute, left null when absent, so callers must handle a missing container.
     */
    @XmlAttribute(name = "container")
    protected ContainerType container;

    /**
     * Gets the value of the type property.
     * 
     * @return
     *         possible object is
     *         {@link ModeType }
     *         
     */
    public ModeType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *            allowed object is
     *            {@link ModeType }
     *            
     */
    public void setType(ModeType value) {
        this.type = value;
    }

    /**
     * Gets the value of the container property.
     * 
     * @return
     *         possible object is
     *         {@link ContainerType }
     *         
     */
    public ContainerType getContainer() {
        return container;
    }

    /**
     * Sets the value of the container property.
     * 
     * @param value
     *            allowed object is
     *            {@link ContainerType }
     *            
     */
    public void setContainer(ContainerType value) {
        this.container = value;
    }

}
