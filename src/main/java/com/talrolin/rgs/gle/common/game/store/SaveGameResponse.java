/*
 * Holds the results of storing a game transaction: the outcome node, the payout and totals, the
 * start and end times, the database transaction id, the partition date and the jackpots. Each
 * field is set only through its setter and starts as null, zero or false, so a reader relies on
 * the store code having filled the values it needs.
 */
package com.talrolin.rgs.gle.common.game.store;

import com.mitatia.rgs.common.game.jackpot.IJackpot;

import java.util.Date;

import org.w3c.dom.Node;

public class SaveGameResponse {
	private Node mOutcome;
	private boolean mLargeWin;
	/**
	 * mPayout and totalPayout are separate fields with separate setters, and nothing here keeps
	 * them consistent.
	 */
	private double mPayout;
	private Date mTxnEndTime;
	private Date mTxnStartTime;
	/**
	 * Defaults to 0 until setDbTxnId runs, so this class alone cannot tell 0 apart from an unset
	 * id.
	 */
	private long mDbTxnId;
	private boolean gameTxnFinished;
	private double totalWager;
	private double totalPayout;
	private Date mGameTxnPartition;
	private IJackpot[] jackpots; 
	
	

	public boolean isGameTxnFinished() {
		return gameTxnFinished;
	}

	public void setGameTxnFinished(boolean gameTxnFinished) {
		this.gameTxnFinished = gameTxnFinished;
	}

	public double getTotalWager() {
		return totalWager;
	}

	public void setTotalWager(double totalWager) {
		this.totalWager = totalWager;
	}

	public double getTotalPayout() {
		return totalPayout;
	}

	public void setTotalPayout(double totalPayout) {
		this.totalPayout = totalPayout;
	}

	public long getDbTxnId() {
		return mDbTxnId;
	}

	public void setDbTxnId(long dbTxnId) {
		this.mDbTxnId = dbTxnId;
	}

	public Node getOutcome() {
		return mOutcome;
	}

	public void setOutcome(Node outcome) {
		mOutcome = outcome;
	}

	public boolean isLargeWin() {
		return mLargeWin;
	}

	public void setLargeWin(boolean largeWin) {
		this.mLargeWin = largeWin;
	}

	public double getPayout() {
		return mPayout;
	}

	public void setPayout(double payout) {
		this.mPayout = payout;
	}

	public Date getTxnEndTime() {
		return mTxnEndTime;
	}

	public void setTxnEndTime(Date txnEndTime) {
		this.mTxnEndTime = txnEndTime;
	}

	public Date getTxnStartTime() {
		return mTxnStartTime;
	}

	public void setTxnStartTime(Date txnStartTime) {
		this.mTxnStartTime = txnStartTime;
	}

	public Date getGameTxnPartition() {
		return mGameTxnPartition;
	}

	public void setGameTxnPartition(Date mGameTxnPartition) {
		this.mGameTxnPartition = mGameTxnPartition;
	}

	public IJackpot[] getJackpots() {
		return jackpots;
	}

	/**
	 * Keeps the caller's array reference itself, so later changes to that array show through
	 * getJackpots.
	 */
	public void setJackpots(IJackpot[] jackpots) {
		this.jackpots = jackpots;
	}

}
