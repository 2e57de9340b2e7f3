package com.talrolin.rgs.gle.common.xml.js;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for JSType.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="JSType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="lib"/>
 *     &lt;enumeration value="custom"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "JSType")
@XmlEnum
public enum JSType {

    /**
     * Each constant carries the exact XML token it maps to, and matching is case-sensitive.
     */
    @XmlEnumValue("lib")
    LIB("lib"), @XmlEnumValue("custom")
    CUSTOM("custom");
    private final String value;

    JSType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Null or an unmatched token, such as "Lib", throws IllegalArgumentException carrying that
     * token.
     */
    public static JSType fromValue(String v) {
        for (JSType c: JSType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
