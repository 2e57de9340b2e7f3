package com.talrolin.rgs.gle.common.game.store;

import com.talrolin.rgs.gle.params.WagerInfo;

import java.math.BigDecimal;

/**
 * Rules of the GLE game store for saving a game transaction.
 */
public final class SaveGameStore {

	private SaveGameStore() {
	}

	/**
	 * A transaction whose wager leaves nothing pending closes its game round, and its cartridge is queued for the
	 * atomic write; one with a pending amount keeps its game in progress and is written on its own.
	 * 
	 * @param wagerInfo the wager of the transaction
	 * @return the queue cartridge indicator of the transaction
	 */
	public static boolean getQueueFlag(WagerInfo wagerInfo) {
		BigDecimal pending = wagerInfo == null ? null : wagerInfo.getPending();
		return pending == null || pending.signum() == 0;
	}
}
