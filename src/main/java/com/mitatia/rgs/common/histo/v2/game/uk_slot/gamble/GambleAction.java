/*
 * Chooses the action label from the previous state's PAYLINE/PAY value: a pay of 7, 14, 70, 175 or
 * 350 gives "Gamble", and any other pay gives "CollectCash", including a missing field, which is
 * read as 0.
 */
package com.mitatia.rgs.common.histo.v2.game.uk_slot.gamble;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.rgs.common.histo.v2.HistoException;
import com.mitatia.rgs.common.histo.v2.common.input.Action;
import com.mitatia.rgs.util.data.DataNodeUtil;

public class GambleAction extends Action {

	public GambleAction() {
		super(null);
	}

	public void traverse(String header, IDataNode input, IDataNode prevState, IDataNode state) throws HistoException {
		try {
			int pay = DataNodeUtil.getInt(prevState, "wagers/PAYLINE/PAY", 0);
			
			switch (pay) {
				case 7:
				case 14:
				case 70:
				case 175:
				case 350:
					mValue = "Gamble";
					break;
				default:
					mValue = "CollectCash";
			}
		} catch (DataException de) {
			throw new HistoException(de);
		}
	}
}
