/*
 * A deprecated process step that never succeeds: doProcess takes the seed data as a
 * GameTransactionInfo, records it on the context as the error seed and then throws an
 * RGSManagerException wrapping a DaoException.
 */
package com.mitatia.rgs.game.manager.bean.mx;

import com.mitatia.framework.dao.DaoException;
import com.mitatia.rgs.util.manager.ARGSProcess;
import com.mitatia.rgs.util.manager.RGSContext;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.seed.GameTransactionInfo;

@Deprecated
public class MxGameTransactionProcess extends ARGSProcess {

	@Override
	public void doProcess(RGSContext context) throws RGSManagerException {

		// The cast throws ClassCastException if the seed data has another type, and then no error
		// seed is set.
		GameTransactionInfo game = (GameTransactionInfo) context.getSeedData();

		// Always fails so that any remaining use of this class shows up in the logs.
		try {
			throw new DaoException("This class should not be used, so we add this exception to get the log in case it be used.");
		}
		catch (DaoException e) {
			context.setErrorSeed(game);
			throw new RGSManagerException(e);
		}
	}

}
