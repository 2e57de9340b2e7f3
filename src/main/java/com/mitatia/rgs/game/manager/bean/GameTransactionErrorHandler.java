/*
 * Error handler for game transaction flows, reading a GameTransactionInfo from the context's error
 * seed. handleError stops processing and rolls back the atomic context's transaction when the game
 * status is not SUCCESS, then defers to the default handler. handleException turns selected
 * DaoException codes into response statuses and only logs and falls back to default handling when
 * no code changed the status.
 */
package com.mitatia.rgs.game.manager.bean;

import com.mitatia.framework.dao.DaoException;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.transaction.ManagedUserTransaction;
import com.mitatia.framework.transaction.TransactionException;
import com.mitatia.rgs.util.manager.DefaultProcessErrorHandler;
import com.mitatia.rgs.util.manager.RGSAtomicContext;
import com.mitatia.rgs.util.manager.RGSContext;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.RGSResponseStatus;
import com.mitatia.rgs.util.manager.seed.GameTransactionInfo;

/**
 * <tt>GameTransactionErrorHandler</tt> extends DefaultProcessErrorHandler.
 * <p/>
 * <tt>GameTransactionErrorHandler</tt> rolls back the transaction if any.
 */

public class GameTransactionErrorHandler extends DefaultProcessErrorHandler {

    public void handleError(RGSContext context) throws RGSManagerException {
        GameTransactionInfo game = (GameTransactionInfo) context.getErrorSeed();
        // A null seed or a SUCCESS status skips the rollback and does not stop processing here.
        if (game != null && RGSResponseStatus.SUCCESS != game.getStatus()) {
            context.setStopProcessing(true);
            if (context instanceof RGSAtomicContext) {
                try {
                    // Only an RGSAtomicContext carries a transaction. A null transaction means
                    // there is nothing to roll back, and a rollback failure is rethrown wrapped.
                    ManagedUserTransaction uTxn = ((RGSAtomicContext) context).getTransaction();
                    if (uTxn != null) {
                        uTxn.rollback();
                    }
                }
                catch (TransactionException e) {
                    throw new RGSManagerException(e);
                }
            }

        }
        // The default handler runs in every path that did not throw, after any rollback.
        super.handleError(context);
    }


    public void handleException(Throwable t, RGSContext context) throws RGSManagerException {
        // Processing stops whether or not the error code is recognised.
        context.setStopProcessing(true);
        GameTransactionInfo game = (GameTransactionInfo) context.getErrorSeed();
        
        // Only a DaoException that is the direct cause is inspected. For example, -20117 and
        // -20116 both give GAME_DISABLED, and any other code leaves the status as it was.
        if (t.getCause() instanceof DaoException) {
            final int errorCode = getErrorCode((DaoException) t.getCause());
            switch (errorCode) {
                case -20131:
                    game.setStatus(RGSResponseStatus.NO_ACTIVE_SESSION);
                    break;
                case -20130:
                   game.setStatus(RGSResponseStatus.FUND_INSUFFICIENT_FUND);
                   break;
                case -20119:
                	game.setStatus(RGSResponseStatus.TRANSACTION_VOIDED);
                	break;
                case -20015:
                	game.setStatus(RGSResponseStatus.INVALID_REGULATOR_GAME);
                	break;
                case -20117:
                case -20116:
                	game.setStatus(RGSResponseStatus.GAME_DISABLED);
                	break;
                case -20114:
                	game.setStatus(RGSResponseStatus.SYSTEM_DISABLED);
                	break;
                case -20134:
                	game.setStatus(RGSResponseStatus.SESSION_TERMINATED);
                	break;
                default:
                    break;
            }
        }
        // A status still SUCCESS means nothing was mapped, so the error is logged and handled by
        // default. A mapped status returns quietly and carries the outcome.
        if(game.getStatus() == RGSResponseStatus.SUCCESS) {
            LogFacade.logErrorExplicit(this.getClass(),
                "Exception occured while processing game transaction", new Object[]{t});
            super.handleException(t, context);
        }
    }
}
