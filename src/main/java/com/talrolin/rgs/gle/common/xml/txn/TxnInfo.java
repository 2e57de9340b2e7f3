package com.talrolin.rgs.gle.common.xml.txn;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type: the transaction node appended to a proxied game's outcome, telling the
 * caller the saved game transaction, whether it is finished and its totals.
 * 
 * <pre>
 * &lt;TxnInfo>&lt;Txn id="1234" finished="true" totalWager="1.0" totalPayout="2.5"/>&lt;/TxnInfo>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "txn" })
@XmlRootElement(name = "TxnInfo")
public class TxnInfo {

    @XmlElement(name = "Txn")
    protected TxnInfo.Txn txn;

    public TxnInfo.Txn getTxn() {
        return txn;
    }

    public void setTxn(TxnInfo.Txn value) {
        this.txn = value;
    }

    /**
     * <p>
     * Java class for anonymous complex type: one game transaction.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Txn {

        @XmlAttribute(name = "id", required = true)
        protected String id;
        @XmlAttribute(name = "finished")
        protected boolean finished;
        @XmlAttribute(name = "totalWager")
        protected double totalWager;
        @XmlAttribute(name = "totalPayout")
        protected double totalPayout;

        public String getId() {
            return id;
        }

        public void setId(String value) {
            this.id = value;
        }

        public boolean isFinished() {
            return finished;
        }

        public void setFinished(boolean value) {
            this.finished = value;
        }

        public double getTotalWager() {
            return totalWager;
        }

        public void setTotalWager(double value) {
            this.totalWager = value;
        }

        public double getTotalPayout() {
            return totalPayout;
        }

        public void setTotalPayout(double value) {
            this.totalPayout = value;
        }

    }

}
