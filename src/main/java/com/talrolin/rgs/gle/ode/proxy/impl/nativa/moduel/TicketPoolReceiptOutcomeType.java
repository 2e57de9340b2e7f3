/*
 * Two receipt outcomes, bound by JAXB to their names.
 */
package com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ticketPoolReceiptOutcomeType")
@XmlEnum
public enum TicketPoolReceiptOutcomeType {

    WIN,
    NOWIN;

    public String value() {
        return name();
    }

    /**
     * Uses valueOf, so text other than an exact constant name throws IllegalArgumentException.
     */
    public static TicketPoolReceiptOutcomeType fromValue(String v) {
        return valueOf(v);
    }

}
