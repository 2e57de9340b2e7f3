/*
 * Binds one `outputField` XML element, with its single required `name` attribute, to a Java object
 * through JAXB field access.
 */
package com.talrolin.rgs.gle.gds.cache.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for anonymous complex type: one field of the value object that a cache key returns.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "outputField")
public class OutputField {

    /**
     * When read from XML, the attribute's whitespace is collapsed: `"  a   b "` becomes `"a b"`.
     */
    @XmlAttribute(name = "name", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "Name")
    protected String name;

    public String getName() {
        return name;
    }

    /**
     * A value set here is written out unchanged; only values read from XML are collapsed.
     */
    public void setName(String value) {
        this.name = value;
    }

}
