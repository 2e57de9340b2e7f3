package com.talrolin.rgs.gle.common.xml.js.v2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ContainerType: where in the game window the included scripts are placed.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="ContainerType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="head"/>
 *     &lt;enumeration value="body"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 * <ul>
 * <li><code>head</code>: in the page head, loaded before the game.</li>
 * <li><code>body</code>: at the end of the page body, loaded after the game.</li>
 * </ul>
 */
@XmlType(name = "ContainerType")
@XmlEnum
public enum ContainerType {

    @XmlEnumValue("head")
    HEAD("head"), @XmlEnumValue("body")
    BODY("body");
    private final String value;

    ContainerType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static ContainerType fromValue(String v) {
        for (ContainerType c: ContainerType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
