/*
 * Plain list of base pool entries for JAXB; entries may be detail subtypes, and the getter creates
 * the list on first call so it never returns null.
 */
package com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ticketPoolList", propOrder = {
    "ticketPool"
})
public class TicketPoolList {

    protected List<TicketPoolItem> ticketPool;

    public List<TicketPoolItem> getTicketPool() {
        if (ticketPool == null) {
            ticketPool = new ArrayList<>();
        }
        return this.ticketPool;
    }

}
