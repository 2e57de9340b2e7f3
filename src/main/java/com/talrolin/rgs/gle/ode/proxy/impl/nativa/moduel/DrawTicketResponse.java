/*
 * Response to a ticket draw holding exactly one receipt element, bound by JAXB through the field;
 * the element is schema-required, yet the field stays null until set or unmarshalled.
 */
package com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DrawTicketResponse", propOrder = {
    "ticketPoolReceipt"
})
public class DrawTicketResponse {

    @XmlElement(required = true)
    protected TicketPoolReceipt ticketPoolReceipt;

    public TicketPoolReceipt getTicketPoolReceipt() {
        return ticketPoolReceipt;
    }

    public void setTicketPoolReceipt(TicketPoolReceipt value) {
        this.ticketPoolReceipt = value;
    }

}
