package com.mitatia.rgs.common.histo.v2.game.uk_slot.base;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.rgs.common.histo.v2.HistoException;
import com.mitatia.rgs.common.histo.v2.common.sum.Sum;
import com.mitatia.rgs.util.data.DataNodeUtil;

/**
 * Sums the PAYLINE/BANK field, except on the 15th ladder rung with a bonus
 * accumulator under 7, where the PAYLINE/payout field is summed instead.
 */
public class JackpotSum extends Sum {

	/**
	 * Adds to the running total for every traversed state. A missing rung or accumulator reads as
	 * 0, so the BANK branch is taken; a missing payout field adds 0.0.
	 */
	public void traverse(String header, IDataNode input, IDataNode prevState, IDataNode state) throws HistoException {
		try {
			// check and see if we're on the 15th rung and the bonus acc has a value under 7
			if (!(DataNodeUtil.getInt(state, "symbols/LADDER_RUNG", 0) == 15 && DataNodeUtil.getInt(state, "symbols/BONUS_ACC", 0) < 7))
				mSum += DataNodeUtil.getDouble(state, "wagers/PAYLINE/BANK", 0.0);
			else
				mSum += DataNodeUtil.getDouble(state, "wagers/PAYLINE/payout", 0.0);
		} catch (DataException de) {
			throw new HistoException(de);
		}
	}
}
