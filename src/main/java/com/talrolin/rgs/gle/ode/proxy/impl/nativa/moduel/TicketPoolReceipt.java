/*
 * Receipt for one drawn ticket, returned singly from a draw and as a list from a check. It records
 * the prize level, win value, ticket layout and ids, the WIN or NOWIN outcome and the demo flag,
 * bound by JAXB in the propOrder sequence.
 */
package com.talrolin.rgs.gle.ode.proxy.impl.nativa.moduel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ticketPoolReceipt", propOrder = {
    "prizeLevelId",
    "prizeLevelType",
    "prizeLevelDescription",
    "otherWinId",
    "prizeValue",
    "ticketLayout",
    "ticketUid",
    "transactionUid",
    "outcome",
    "demoMode"
})
public class TicketPoolReceipt {

    // Primitive, so it is always present and reads 0 when the source gave none.
    protected int prizeLevelId;
    @XmlElement(required = true)
    protected String prizeLevelType;
    // Has no required flag, so this and otherWinId may be absent and stay null.
    protected String prizeLevelDescription;
    protected String otherWinId;
    // No unit is stated here; as with prizeValue on a prize level, an unset value reads 0.
    protected long prizeValue;
    @XmlElement(required = true)
    protected String ticketLayout;
    @XmlElement(required = true)
    protected String ticketUid;
    @XmlElement(required = true)
    protected String transactionUid;
    // XmlSchemaType string makes the enum travel as plain text holding the constant name, WIN or
    // NOWIN.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected TicketPoolReceiptOutcomeType outcome;
    // Primitive flag, so it is always written and defaults to false.
    protected boolean demoMode;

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

    public String getPrizeLevelDescription() {
        return prizeLevelDescription;
    }

    public void setPrizeLevelDescription(String value) {
        this.prizeLevelDescription = value;
    }

    public String getOtherWinId() {
        return otherWinId;
    }

    public void setOtherWinId(String value) {
        this.otherWinId = value;
    }

    public long getPrizeValue() {
        return prizeValue;
    }

    public void setPrizeValue(long value) {
        this.prizeValue = value;
    }

    public String getTicketLayout() {
        return ticketLayout;
    }

    public void setTicketLayout(String value) {
        this.ticketLayout = value;
    }

    public String getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(String value) {
        this.ticketUid = value;
    }

    public String getTransactionUid() {
        return transactionUid;
    }

    public void setTransactionUid(String value) {
        this.transactionUid = value;
    }

    // May return null when not yet set, even though the element is required.
    public TicketPoolReceiptOutcomeType getOutcome() {
        return outcome;
    }

    public void setOutcome(TicketPoolReceiptOutcomeType value) {
        this.outcome = value;
    }

    public boolean isDemoMode() {
        return demoMode;
    }

    public void setDemoMode(boolean value) {
        this.demoMode = value;
    }

}
