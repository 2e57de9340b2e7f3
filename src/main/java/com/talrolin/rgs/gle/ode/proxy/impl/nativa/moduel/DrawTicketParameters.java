/*
 * Request parameters for drawing a ticket, marshalled by JAXB from its fields in the order game
 * id, transaction id, game session id, demo flag. The three strings are declared required in the
 * schema, but the setters accept null and nothing here checks them.
 */
package com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "drawTicketParameters", propOrder = {
    "gameId",
    "transactionId",
    "gameSessionId",
    "demoMode"
})
public class DrawTicketParameters {

    @XmlElement(required = true)
    protected String gameId;
    @XmlElement(required = true)
    protected String transactionId;
    @XmlElement(required = true)
    protected String gameSessionId;
    // A primitive, so it defaults to false and is always written; it can never be absent from the
    // element.
    protected boolean demoMode;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String value) {
        this.gameId = value;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String value) {
        this.transactionId = value;
    }

    public String getGameSessionId() {
        return gameSessionId;
    }

    public void setGameSessionId(String value) {
        this.gameSessionId = value;
    }

    public boolean isDemoMode() {
        return demoMode;
    }

    public void setDemoMode(boolean value) {
        this.demoMode = value;
    }

}
