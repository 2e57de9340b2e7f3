/*
 * Describes one prize level of a ticket pool for JAXB binding: ticket counts, prize value, level
 * id and type, written in that field order.
 */
package com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "prizeLevelItem", propOrder = {
    "numberOfTicketsLeft",
    "numberOfTicketsSold",
    "prizeValue",
    "prizeLevelId",
    "prizeLevelType"
})
public class PrizeLevelItem {

    // Boxed and nillable so a count can be sent as an explicit nil element instead of a number;
    // required means the element itself must still appear.
    @XmlElement(required = true, type = Long.class, nillable = true)
    protected Long numberOfTicketsLeft;
    @XmlElement(required = true, type = Long.class, nillable = true)
    protected Long numberOfTicketsSold;
    // Primitive fields default to zero and are always written, so an unset prize value or level id
    // cannot be told apart from a real zero.
    protected long prizeValue;
    protected int prizeLevelId;
    @XmlElement(required = true)
    protected String prizeLevelType;

    public Long getNumberOfTicketsLeft() {
        return numberOfTicketsLeft;
    }

    public void setNumberOfTicketsLeft(Long value) {
        this.numberOfTicketsLeft = value;
    }

    public Long getNumberOfTicketsSold() {
        return numberOfTicketsSold;
    }

    public void setNumberOfTicketsSold(Long value) {
        this.numberOfTicketsSold = value;
    }

    public long getPrizeValue() {
        return prizeValue;
    }

    public void setPrizeValue(long value) {
        this.prizeValue = value;
    }

    public int getPrizeLevelId() {
        return prizeLevelId;
    }

    public void setPrizeLevelId(int value) {
        this.prizeLevelId = value;
    }

    public String getPrizeLevelType() {
        return prizeLevelType;
    }

    public void setPrizeLevelType(String value) {
        this.prizeLevelType = value;
    }

}
