package com.talrolin.rgs.gle.common.game.store;

import org.w3c.dom.Node;

/**
 * A game state loaded for a player session: the outcome of its last game transaction and that transaction's
 * database id.
 */
public class GameStateResponse {
	private final long mTxnId;
	private final Node mOutcome;

	public GameStateResponse(long txnId, Node outcome) {
		this.mTxnId = txnId;
		this.mOutcome = outcome;
	}

	public long getTxnId() {
		return mTxnId;
	}

	public Node getOutcome() {
		return mOutcome;
	}
}
