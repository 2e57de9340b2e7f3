/*
 * Registry that JAXB reads to learn which classes belong to this package's schema, with one
 * no-argument factory method per bound type. Each method returns a new empty instance; lists
 * inside are created later by their getters, and nothing is shared between calls.
 */
package com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This annotation lets a JAXBContext built on this package find every type listed here.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public TicketPoolList createTicketPoolList() {
        return new TicketPoolList();
    }

    public TicketPoolItem createTicketPoolItem() {
        return new TicketPoolItem();
    }

    public TicketPoolDetailsList createTicketPoolDetailsList() {
        return new TicketPoolDetailsList();
    }

    public TicketPoolDetails createTicketPoolDetails() {
        return new TicketPoolDetails();
    }

    public PrizeLevelItem createPrizeLevelItem() {
        return new PrizeLevelItem();
    }

    public TicketPoolReceipt createTicketPoolReceipt() {
        return new TicketPoolReceipt();
    }

    public DrawTicketParameters createDrawTicketParameters() {
        return new DrawTicketParameters();
    }

    public CheckTicketResponse createCheckTicketResponse() {
        return new CheckTicketResponse();
    }

    public DrawTicketResponse createDrawTicketResponse() {
        return new DrawTicketResponse();
    }

    public UnknownTransaction createUnknownTransaction() {
        return new UnknownTransaction();
    }

}
