package com.talrolin.gle.common.xml.filtering;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FilterType complex type: one <code>Filter</code> of a {@link FilterMapping}. Its
 * <code>type</code> names the filter class (see <code>com.talrolin.rgs.gle.filtering.GameFilterFactory</code>),
 * its <code>name</code> is the XPath, from the document's root element, of the nodes that the filter passes on,
 * and each <code>Reference</code> names, the same way, nodes that the filter may read.
 * 
 * <pre>
 * &lt;complexType name="FilterType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Reference" minOccurs="0" maxOccurs="unbounded">
 *           &lt;complexType>
 *             &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *       &lt;attribute name="type" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterType", propOrder = {
    "reference"
})
public class FilterType {

    @XmlElement(name = "Reference")
    protected List<FilterType.Reference> reference;
    @XmlAttribute(name = "type", required = true)
    protected String type;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    /**
     * Gets the value of the reference property: the live list of the filter's references.
     */
    public List<FilterType.Reference> getReference() {
        if (reference == null) {
            reference = new ArrayList<FilterType.Reference>();
        }
        return this.reference;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }


    /**
     * <p>Java class for anonymous complex type: a reference of a filter, the XPath of nodes it may read.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Reference {

        @XmlAttribute(name = "name", required = true)
        protected String name;

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }

    }

}
