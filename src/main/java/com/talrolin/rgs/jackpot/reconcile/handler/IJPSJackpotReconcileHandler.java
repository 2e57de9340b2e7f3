package com.talrolin.rgs.jackpot.reconcile.handler;

import com.mitatia.rgs.common.game.jackpot.JPSJackpot;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.seed.XTReconcileSeed;

import java.sql.Timestamp;
import java.util.List;

/**
 * Finds the game transactions whose jackpot win of the jackpot system (JPS) is still to be paid, and reads and
 * confirms their wins at the JPS.
 */
public interface IJPSJackpotReconcileHandler
{
    /**
     * @param createTimestamp the latest time of a listed win (newer ones may still be paid by their play)
     * @return the transactions with a jackpot win to pay, as reconcile seeds of the reason, user and comment
     */
    List<XTReconcileSeed> getJPSPayoutPendingReconSeedList(Timestamp createTimestamp, String reason, int userId,
            String comment) throws RGSManagerException;

    /**
     * @return the wins of the game transaction that the JPS has not had confirmed as paid
     */
    List<JPSJackpot> getUnpaidWins(String gameTxId) throws RGSManagerException;

    /**
     * Tells the JPS that a win of the game transaction was paid to the player.
     */
    void confirmPayout(String gameTxId, JPSJackpot win) throws RGSManagerException;
}
