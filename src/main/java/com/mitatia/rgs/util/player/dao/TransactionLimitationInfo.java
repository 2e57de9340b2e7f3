package com.mitatia.rgs.util.player.dao;

import java.io.Serializable;
import java.util.Date;

/**
 * <tt>TransactionLimitationInfo</tt> is how many try mode transactions a player (or an anonymous
 * address) played in a day, and when the last one was; it is kept in the data grid between plays.
 */
public class TransactionLimitationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int mTxnCount;
    private Date mLastTransactionDate;

    public TransactionLimitationInfo(int txnCount, Date lastTransactionDate) {
        mTxnCount = txnCount;
        mLastTransactionDate = lastTransactionDate;
    }

    public int getTxnCount() {
        return mTxnCount;
    }

    public void setTxnCount(int txnCount) {
        mTxnCount = txnCount;
    }

    public Date getLastTransactionDate() {
        return mLastTransactionDate;
    }

    public void setLastTransactionDate(Date lastTransactionDate) {
        mLastTransactionDate = lastTransactionDate;
    }
}
