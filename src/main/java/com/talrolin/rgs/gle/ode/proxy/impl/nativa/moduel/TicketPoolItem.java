/*
 * Base pool entry with currency code, pool id and ticket price, marshalled in that order and
 * extended by the details type.
 */
package com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ticketPoolItem", propOrder = {
    "currencyCode",
    "ticketPoolId",
    "ticketPrice"
})
@XmlSeeAlso({
    // Registers the subclass with JAXB so a TicketPoolItem reference, such as an entry in the pool
    // list, can hold a details instance, marked on the wire with an xsi:type attribute.
    TicketPoolDetails.class
})
public class TicketPoolItem {

    @XmlElement(required = true)
    protected String currencyCode;
    @XmlElement(required = true)
    protected String ticketPoolId;
    // A primitive, so an unset price is written as 0.
    protected long ticketPrice;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String value) {
        this.currencyCode = value;
    }

    public String getTicketPoolId() {
        return ticketPoolId;
    }

    public void setTicketPoolId(String value) {
        this.ticketPoolId = value;
    }

    public long getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(long value) {
        this.ticketPrice = value;
    }

}
