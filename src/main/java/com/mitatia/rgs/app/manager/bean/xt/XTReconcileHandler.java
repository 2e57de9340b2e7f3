package com.mitatia.rgs.app.manager.bean.xt;

import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.seed.XTReconcileSeed;
import com.mitatia.rgs.util.manager.seed.XTTxnInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * <tt>XTReconcileHandler</tt> finds the XT game transactions whose money the operator's network server (NS) has not
 * confirmed (an event left pending when the NS's answer was lost) and reconciles a transaction with the NS.
 */
public class XTReconcileHandler
{
    private static final String SQL_SEEDS = "SELECT DISTINCT t.GAME_TXN_ID, t.UNIQUE_ID, t.SKIN_CD, k.OPERATOR_CD"
        + " FROM GAME_TXN t JOIN GAME_TXN_OUTCOME o ON o.GAME_TXN_ID = t.GAME_TXN_ID LEFT JOIN SKIN k"
        + " ON k.SKIN_CD = t.SKIN_CD WHERE o.XT_STATUS = ? AND o.CREATE_TS BETWEEN ? AND ? ORDER BY t.GAME_TXN_ID";

    private static final String SQL_SEED = "SELECT t.GAME_TXN_ID, t.UNIQUE_ID, t.SKIN_CD, k.OPERATOR_CD FROM GAME_TXN t"
        + " LEFT JOIN SKIN k ON k.SKIN_CD = t.SKIN_CD WHERE t.GAME_TXN_ID = ?";

    /**
     * @param fromTime the earliest time of a pending event
     * @param toTime the latest time of a pending event (events newer than that may still be answered)
     * @param reason why the transactions are reconciled
     * @param userId who reconciles them (-1 the timer)
     * @param comment the comment of the reconcile
     * @return the transactions that have an event pending at the NS saved in the time window
     */
    public List<XTReconcileSeed> getReconcileSeedList(Timestamp fromTime, Timestamp toTime, String reason, int userId,
            String comment) throws RGSManagerException
    {
        return getReconcileSeedList(XTAbstractProcess.XT_PENDING, fromTime, toTime, reason, userId, comment);
    }

    /**
     * @param xtStatus the xt_status of the events looked for
     * @return the transactions that have an event of that status saved in the time window
     */
    public List<XTReconcileSeed> getReconcileSeedList(String xtStatus, Timestamp fromTime, Timestamp toTime,
            String reason, int userId, String comment) throws RGSManagerException
    {
        return toSeeds(XTAbstractProcess.query(SQL_SEEDS, xtStatus, fromTime, toTime), reason, userId, comment);
    }

    /**
     * Reconciles a game transaction with the NS and completes it.
     *
     * @throws RGSManagerException when there is no such transaction or the NS does not take its pending events
     */
    public void reconcileXTPendingTxn(int txnId, String reason, int userId, String comment) throws RGSManagerException
    {
        List<XTReconcileSeed> seeds = toSeeds(XTAbstractProcess.query(SQL_SEED, Long.valueOf(txnId)), reason, userId,
            comment);
        if (seeds.isEmpty())
        {
            throw new RGSManagerException("No game transaction " + txnId);
        }
        XTReconcileSeed seed = seeds.get(0);
        new XTReconcileHelper().reconcileXTTxn(seed,
            new XTTxnInfo(seed.getUniqueId(), seed.getSkinCode(), seed.getGameTxId()), true);
    }

    private static List<XTReconcileSeed> toSeeds(List<Object[]> rows, String reason, int userId, String comment)
    {
        List<XTReconcileSeed> seeds = new ArrayList<XTReconcileSeed>();
        for (Object[] row : rows)
        {
            seeds.add(new XTReconcileSeed(String.valueOf(row[0]), (String) row[1], (String) row[2], (String) row[3],
                reason, userId, comment));
        }
        return seeds;
    }
}
