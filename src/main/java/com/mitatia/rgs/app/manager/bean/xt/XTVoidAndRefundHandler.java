package com.mitatia.rgs.app.manager.bean.xt;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.game.data.src.dao.GameInfo;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.seed.GameTxStatus;
import com.mitatia.rgs.util.manager.seed.XTFlowType;

import java.math.BigDecimal;
import java.util.List;

/**
 * <tt>XTVoidAndRefundHandler</tt> voids the XT games left in progress longer than their skin allows (skin's game in
 * progress action VR after its number of days) and gives the player back what the game took: the wagers less the
 * wins already paid, paid through the operator's network server (NS) as an event of the game.
 */
public class XTVoidAndRefundHandler
{
    /** The skin's game in progress action (SKIN.GIP_ACTION) of void and refund. */
    public static final String GIP_ACTION = "VR";

    private static final String SQL_TOTALS = "SELECT TOTAL_WAGER, TOTAL_PAYOUT FROM GAME_TXN WHERE GAME_TXN_ID = ?";

    /**
     * @return the games in progress, with nothing pending at the NS, of the skins that void and refund them, older
     *         than the skin's days
     */
    public List<GameInfo> getVoidAndRefundGIPs() throws RGSManagerException
    {
        return XTAbstractProcess.getGameInfos("t.TXN_STATUS = ? AND k.GIP_ACTION = ? AND k.GIP_ACTION_DAYS > 0"
            + " AND t.TXN_TS < DATEADD(DAY, -k.GIP_ACTION_DAYS, LOCALTIMESTAMP)" + XTAbstractProcess.NO_PENDING_EVENT,
            GameTxStatus.IN_PROGRESS.getStatusCode(), GIP_ACTION);
    }

    /**
     * Completes the game as void and refunds the player.
     *
     * @param reason why
     * @throws RGSManagerException when the game is no longer in progress, or the NS does not take the refund (the
     *         refund then stays pending, to be reconciled)
     */
    public void voidAndRefund(GameInfo gameInfo, String reason) throws RGSManagerException
    {
        long txnId = gameInfo.getTxnId();
        List<Object[]> totals = XTAbstractProcess.query(SQL_TOTALS, txnId);
        if (totals.isEmpty())
        {
            throw new RGSManagerException("No game transaction " + txnId);
        }
        BigDecimal refund = ((BigDecimal) totals.get(0)[0]).subtract((BigDecimal) totals.get(0)[1]);
        if (refund.signum() < 0)
        {
            refund = BigDecimal.ZERO;
        }
        boolean transfer = refund.signum() > 0;
        int seq = XTAbstractProcess.saveXTGameTransaction(txnId, GameTxStatus.COMPLETED.getStatusCode(),
            GameTxStatus.IN_PROGRESS.getStatusCode(), null, BigDecimal.ZERO, refund, XTFlowType.TWOSTEPPAYOUT,
            transfer ? XTAbstractProcess.XT_PENDING : XTAbstractProcess.XT_CONFIRMED, null, null, null, null, reason,
            null, null);
        if (transfer)
        {
            XTAbstractProcess.transfer(txnId, seq, XTFlowType.TWOSTEPPAYOUT, BigDecimal.ZERO, refund);
        }
        LogFacade.logDebug(XTVoidAndRefundHandler.class, "Game transaction %s voided, %s refunded", txnId, refund);
    }
}
