/*
 * Wrapper holding any number of detailed pool entries for JAXB; the getter creates the list on
 * first use, so callers never see null and add entries through it, since there is no setter.
 */
package com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ticketPoolDetailsList", propOrder = {
    "ticketPoolDetails"
})
public class TicketPoolDetailsList {

    protected List<TicketPoolDetails> ticketPoolDetails;

    public List<TicketPoolDetails> getTicketPoolDetails() {
        if (ticketPoolDetails == null) {
            ticketPoolDetails = new ArrayList<>();
        }
        return this.ticketPoolDetails;
    }

}
