/*
 * Reconciles the pending transaction of the last game stored in the context, noting it as an
 * automatic completion of an unrevealed lottery transaction. Manager failures are logged and
 * rethrown as SystemGLERtException.
 */
package com.talrolin.rgs.gle.request.processor.common.outcome;

import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.SystemGLERtException;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.app.manager.bean.xt.XTReconcileHandler;
import com.mitatia.rgs.util.game.data.src.dao.GameInfo;
import com.mitatia.rgs.util.manager.RGSManagerException;

import java.util.Map;

/**
 * to handle the automatic complete of an unrevealed lottery transaction
 */

public class AutoCompleteReconcileProcessor extends AbstractProcessor {

	/**
	 * @see com.talrolin.rgs.gle.request.processor.AbstractProcessor#process(Map, Map, Map, Map, Map, Object)
	 */
	@Override
	protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes,
			Map<String, Object> session, Map<String, Object> context, Object lock) {

		// lastGameInfo must be set by an earlier step; if it is null, the getTxnId call below
		// throws.
		GameInfo gameInfo = (GameInfo) context.get("lastGameInfo");
		XTReconcileHandler xtReconHandler = new XTReconcileHandler();
		try {
			// The transaction id is narrowed to int, so an id beyond the int range wraps.
			xtReconHandler.reconcileXTPendingTxn((int) gameInfo.getTxnId(),
					"automatic complete unrevealed lottery transaction.", 0, null);
		} catch (RGSManagerException e) {
			LogFacade.logErrorExplicit(getClass(), "Exception occured while getting list of recon txns", e);
			throw new SystemGLERtException(e);
		}
	}

}
