/*
 * Marks an XT game transaction as in progress. It stamps the data centre id from the injected
 * JackpotSystemConfig, then calls saveXTGameTransaction in UPDATE mode with IN_PROGRESS for both
 * status codes and null for the remaining values.
 */
package com.mitatia.rgs.game.manager.bean;

import com.talrolin.rgs.app.jackpot.service.JackpotSystemConfig;
import com.talrolin.rgs.gle.data.GameTransactionInfoAdaptor;
import com.mitatia.rgs.app.manager.bean.xt.XTAbstractProcess;
import com.mitatia.rgs.util.manager.RGSContext;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.seed.GameTxMode;
import com.mitatia.rgs.util.manager.seed.GameTxStatus;

public class XTGameStateProcess extends XTAbstractProcess {
	/**
	 * Must be set through the setter before doProcess runs.
	 */
	private JackpotSystemConfig jackpotSystemConfig;

	@Override
	public void doProcess(RGSContext context) throws RGSManagerException{
		final GameTransactionInfoAdaptor game = (GameTransactionInfoAdaptor) context.getSeedData();
		try {
  		 	game.setDataCenterId(jackpotSystemConfig.getDatacenterId());
  		 	
  		 	saveXTGameTransaction(
  		 			game,
  		 			GameTxMode.UPDATE,
  		 			GameTxStatus.IN_PROGRESS.getStatusCode(),
  		 			GameTxStatus.IN_PROGRESS.getStatusCode(),
  		 			null,
  		 			null,
  		 			null,
  		 			null,
  		 			null,
  		 			null,
  		 			null,
  		 			null,
  		 			null,
  		 			null
  		 		);
		} catch (Throwable e) {
			// Any failure, including a missing config, puts the game in the error seed, where
			// error handlers read it, before rethrowing.
			context.setErrorSeed(game);
            throw new RGSManagerException(e);
		}
	}

	public void setJackpotSystemConfig(JackpotSystemConfig jackpotSystemConfig) {
		this.jackpotSystemConfig = jackpotSystemConfig;
	}

}
