package com.talrolin.rgs.gle.gds.cache.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the root element. Every cache key in the document hangs off its single list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"cacheKey"})
@XmlRootElement(name = "GDSProxyCache")
public class GDSProxyCache {

    @XmlElement(required = true)
    protected List<CacheKey> cacheKey;

    /**
     * Gets the value of the cacheKey property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the cacheKey property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCacheKey().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CacheKey }
     * 
     * 
     */
    public List<CacheKey> getCacheKey() {
        // A document with no cacheKey elements leaves the field null; this ensures callers always
        // get a live, modifiable list instead.
        if (cacheKey == null) {
            cacheKey = new ArrayList<>();
        }
        return cacheKey;
    }

}
