/*
 * JAXB-bound response to a ticket check, carrying two repeatable lists: receipts first, then
 * unknown transactions, as propOrder fixes.
 */
package com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "checkTicketResponse", propOrder = {
    "ticketPoolReceipt",
    "unknownTransaction"
})
public class CheckTicketResponse {

    protected List<TicketPoolReceipt> ticketPoolReceipt;
    protected List<UnknownTransaction> unknownTransaction;

    // Creates the list on first call so the getter never returns null; with no setter, callers add
    // items through the returned list.
    public List<TicketPoolReceipt> getTicketPoolReceipt() {
        if (ticketPoolReceipt == null) {
            ticketPoolReceipt = new ArrayList<>();
        }
        return this.ticketPoolReceipt;
    }

    public List<UnknownTransaction> getUnknownTransaction() {
        if (unknownTransaction == null) {
            unknownTransaction = new ArrayList<>();
        }
        return this.unknownTransaction;
    }

}
