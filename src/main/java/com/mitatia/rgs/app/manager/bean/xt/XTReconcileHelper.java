package com.mitatia.rgs.app.manager.bean.xt;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.common.game.jackpot.JPSJackpot;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.RGSResponseStatus;
import com.mitatia.rgs.util.manager.seed.GameTxStatus;
import com.mitatia.rgs.util.manager.seed.XTFlowType;
import com.mitatia.rgs.util.manager.seed.XTReconcileSeed;
import com.mitatia.rgs.util.manager.seed.XTTxnInfo;
import com.talrolin.rgs.jackpot.reconcile.handler.IJPSJackpotReconcileHandler;
import com.talrolin.rgs.jackpot.reconcile.handler.JPSJackpotReconcileHandler;

import java.math.BigDecimal;
import java.util.List;

/**
 * <tt>XTReconcileHelper</tt> reconciles an XT game transaction with the operator's network server (NS): the events
 * left pending are sent again under their NS transaction ids (the NS does each once) and confirmed; a jackpot win of
 * the jackpot system (JPS) left unpaid is paid as the JPS has it and confirmed to the JPS. The reconcile's reason,
 * user and comment are kept with the transaction.
 */
public class XTReconcileHelper
{
    private static final String SQL_EVENTS = "SELECT STATE_SEQ, WAGER_AMT, PAYOUT_AMT, XT_FLOW, XT_STATUS"
        + " FROM GAME_TXN_OUTCOME WHERE GAME_TXN_ID = ? ORDER BY STATE_SEQ";

    private static final String SQL_CONFIRM_JACKPOT = "UPDATE GAME_TXN_OUTCOME SET XT_STATUS = '"
        + XTAbstractProcess.XT_CONFIRMED + "' WHERE GAME_TXN_ID = ? AND XT_STATUS = '"
        + XTAbstractProcess.XT_JACKPOT_PENDING + "'";

    private IJPSJackpotReconcileHandler mJPSJackpotReconcileHandler = new JPSJackpotReconcileHandler();

    /**
     * Sends the transaction's pending events to the NS again.
     *
     * @param recon the transaction
     * @param reconInfo gets the reconcile's status
     * @param completeGame true to complete the transaction once reconciled
     * @throws RGSManagerException when the NS does not take an event (it stays pending)
     */
    public void reconcileXTTxn(XTReconcileSeed recon, XTTxnInfo reconInfo, boolean completeGame)
            throws RGSManagerException
    {
        long txnId = Long.parseLong(recon.getGameTxId());
        try
        {
            for (Object[] event : XTAbstractProcess.query(SQL_EVENTS, txnId))
            {
                if (XTAbstractProcess.XT_PENDING.equals(event[4]))
                {
                    XTAbstractProcess.transfer(txnId, ((Number) event[0]).intValue(), flow(event[3]),
                        (BigDecimal) event[1], (BigDecimal) event[2]);
                }
            }
            record(recon, txnId, completeGame);
            reconInfo.setStatus(RGSResponseStatus.SUCCESS);
        }
        catch (RGSManagerException e)
        {
            reconInfo.setStatus(RGSResponseStatus.FIN_TXN_NOT_CREATED);
            LogFacade.logDebug(XTReconcileHelper.class, "Reconcile of %s failed", recon.getGameTxId(), e);
            throw e;
        }
    }

    /**
     * Pays the transaction's jackpot wins that the JPS has unpaid through the NS, and confirms them to the JPS. The
     * payout is an event of its own (a jackpot payout), sent once: when it was saved before and its answer or the
     * JPS's confirmation was lost, it is sent again or only confirmed.
     *
     * @param recon the transaction
     * @param reconInfo gets the reconcile's status
     * @param completeGame true to complete the transaction once reconciled
     * @throws RGSManagerException when the JPS or the NS fails
     */
    public void reconcileJPSJkptPayoutXTTxn(XTReconcileSeed recon, XTTxnInfo reconInfo, boolean completeGame)
            throws RGSManagerException
    {
        long txnId = Long.parseLong(recon.getGameTxId());
        try
        {
            List<Object[]> events = XTAbstractProcess.query(SQL_EVENTS, txnId);
            int marker = 0;
            Object[] payout = null;
            for (Object[] event : events)
            {
                int seq = ((Number) event[0]).intValue();
                if (XTAbstractProcess.XT_JACKPOT_PENDING.equals(event[4]))
                {
                    marker = seq;
                    payout = null;
                }
                else if (marker > 0 && payout == null && XTFlowType.POWERBUCKSJACKPOT.name().equals(event[3]))
                {
                    payout = event;
                }
            }
            if (marker == 0)
            {
                reconInfo.setStatus(RGSResponseStatus.SUCCESS);
                return;
            }
            List<JPSJackpot> wins = mJPSJackpotReconcileHandler.getUnpaidWins(recon.getGameTxId());
            if (payout == null)
            {
                BigDecimal amount = BigDecimal.ZERO;
                for (JPSJackpot win : wins)
                {
                    amount = amount.add(win.getPayout());
                }
                if (amount.signum() > 0)
                {
                    int seq = XTAbstractProcess.saveXTGameTransaction(txnId, 0, 0, null, BigDecimal.ZERO, amount,
                        XTFlowType.POWERBUCKSJACKPOT, XTAbstractProcess.XT_PENDING, null, null, null, null, null, null,
                        null);
                    XTAbstractProcess.transfer(txnId, seq, XTFlowType.POWERBUCKSJACKPOT, BigDecimal.ZERO, amount);
                }
            }
            else if (XTAbstractProcess.XT_PENDING.equals(payout[4]))
            {
                XTAbstractProcess.transfer(txnId, ((Number) payout[0]).intValue(), XTFlowType.POWERBUCKSJACKPOT,
                    (BigDecimal) payout[1], (BigDecimal) payout[2]);
            }
            for (JPSJackpot win : wins)
            {
                mJPSJackpotReconcileHandler.confirmPayout(recon.getGameTxId(), win);
            }
            XTAbstractProcess.update(SQL_CONFIRM_JACKPOT, txnId);
            record(recon, txnId, completeGame);
            reconInfo.setStatus(RGSResponseStatus.SUCCESS);
        }
        catch (RGSManagerException e)
        {
            reconInfo.setStatus(RGSResponseStatus.FIN_TXN_NOT_CREATED);
            throw e;
        }
    }

    // keeps why and by whom the transaction was reconciled, and completes it when asked
    private static void record(XTReconcileSeed recon, long txnId, boolean completeGame) throws RGSManagerException
    {
        XTAbstractProcess.saveXTGameTransaction(txnId, completeGame ? GameTxStatus.COMPLETED.getStatusCode() : 0, 0,
            null, null, null, null, null, null, null, null, null, recon.getReason(), Integer.valueOf(recon.getUserId()),
            recon.getComment());
    }

    private static XTFlowType flow(Object name)
    {
        return name == null ? XTFlowType.ONESTEP : XTFlowType.valueOf((String) name);
    }
}
