/*
 * Extends the pool summary with ticket totals and a per-level prize list, so on the wire its three
 * elements follow the inherited currency, pool id and price. The parent's XmlSeeAlso lets JAXB
 * choose this subtype.
 */
package com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ticketPoolDetails", propOrder = {
    "totalTicketsSold",
    "totalTicketsLeft",
    "prizeLevel"
})
public class TicketPoolDetails extends TicketPoolItem {

    protected long totalTicketsSold;
    protected long totalTicketsLeft;
    @XmlElement(required = true)
    protected List<PrizeLevelItem> prizeLevel;

    public long getTotalTicketsSold() {
        return totalTicketsSold;
    }

    public void setTotalTicketsSold(long value) {
        this.totalTicketsSold = value;
    }

    public long getTotalTicketsLeft() {
        return totalTicketsLeft;
    }

    public void setTotalTicketsLeft(long value) {
        this.totalTicketsLeft = value;
    }

    // Lazily creates the list; prizeLevel is marked required, but callers still get an empty list
    // when nothing was set.
    public List<PrizeLevelItem> getPrizeLevel() {
        if (prizeLevel == null) {
            prizeLevel = new ArrayList<>();
        }
        return this.prizeLevel;
    }

}
