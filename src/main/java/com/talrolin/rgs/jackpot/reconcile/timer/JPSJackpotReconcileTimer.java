/*
 * Every five minutes, asks the JPS jackpot reconcile handler for payout-pending reconcile seeds,
 * using a timestamp five minutes in the past. It then runs reconcileJPSJkptPayoutXTTxn on each
 * seed through XTReconcileHelper, setting the operator, skin, player and transaction id as log
 * context before each call. The handler and the helper are instance fields that can be swapped
 * through setters. The seed list is also an instance field, so it keeps the last run's list. An
 * RGSManagerException anywhere in the run is logged and rethrown as a JobExecutionException.
 */
package com.talrolin.rgs.jackpot.reconcile.timer;

import com.talrolin.rgs.jackpot.reconcile.handler.IJPSJackpotReconcileHandler;
import com.talrolin.rgs.jackpot.reconcile.handler.JPSJackpotReconcileHandler;
import com.mitatia.framework.cluster.timer.annotation.JobTrigger;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.app.manager.bean.xt.XTReconcileHelper;
import com.mitatia.rgs.util.RGSUtil;
import com.mitatia.rgs.util.cluster.timer.OLSTimer;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.seed.XTReconcileSeed;
import com.mitatia.rgs.util.manager.seed.XTTxnInfo;

import java.sql.Timestamp;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

@JobTrigger(interval = 5 * 60 * 1000) // 5 mins
public class JPSJackpotReconcileTimer extends OLSTimer
{
    private static final long serialVersionUID = 1L;
    /**
     * 5 × 60 = 300 seconds, converted into a timestamp for the seed query.
     */
    private static final long SECONDS_BEFORE = 5 * 60;

    /**
     * Both collaborators are created with the timer instance, and later runs use whatever the
     * setters last assigned.
     */
    IJPSJackpotReconcileHandler mJPSJackpotReconcileHandler = new JPSJackpotReconcileHandler();
    XTReconcileHelper reconHelper = new XTReconcileHelper();;
    /**
     * Overwritten on each run. It stays as an instance field between runs.
     */
    List<XTReconcileSeed> reconList = null;

    @Override
    public void doExecute(JobExecutionContext quartzContext) throws JobExecutionException
    {
        LogFacade.logTrace(JPSJackpotReconcileTimer.class, " Started JPS Jackpot Payout Pending Reconcile Timer Task ");

        try {
            //Get five minutes ago timestamp
            Timestamp createTimestamp = RGSUtil.getTimestampWithNanosMinusSeconds(SECONDS_BEFORE);
            // The mode value here is 0, while XTReconcileTimer passes -1 to its own seed query.
            reconList = mJPSJackpotReconcileHandler.getJPSPayoutPendingReconSeedList(createTimestamp, "Automatic JPS Jackpot Payout Pending Reconcile timer", 0, "Auto reconcile");

            // No exception is caught per seed, so an RGSManagerException from one reconcile ends
            // the run and leaves the later seeds for a future run.
            for (XTReconcileSeed recon: reconList)
            {
                // Each seed overwrites the values set for the previous seed. The context is not
                // cleared in this method.
                LogFacade.setContext(LogFacade.ContextEnum.OPERATOR.toString(), recon.getNsCode());
                LogFacade.setContext(LogFacade.ContextEnum.SKIN.toString(), recon.getSkinCode());
                LogFacade.setContext(LogFacade.ContextEnum.PLAYER.toString(), recon.getUniqueId());
                LogFacade.setContext(LogFacade.ContextEnum.TRANSACTION_ID.toString(), recon.getGameTxId());

                XTTxnInfo reconInfo = new XTTxnInfo(recon.getUniqueId(), recon.getSkinCode(), recon.getGameTxId());
                reconHelper.reconcileJPSJkptPayoutXTTxn(recon, reconInfo, false);
            }
        }
        catch (RGSManagerException e)
        {
            LogFacade.logErrorExplicit(this.getClass(), "Exception occured reconciling JPS Jackpot Payout Pending Txns for Recon", e);
            // Reached when building the list fails or when any reconcile throws an
            // RGSManagerException.
            throw new JobExecutionException(e);
        }

        LogFacade.logTrace(JPSJackpotReconcileTimer.class, " Finished JPS Jackpot Payout Pending Reconcile Timer Task ");
    }

    public IJPSJackpotReconcileHandler getJPSJackpotReconcileHandler()
    {
        return mJPSJackpotReconcileHandler;
    }

    /**
     * Replaces the handler that the next doExecute call uses to fetch seeds.
     */
    public void setJPSJackpotReconcileHandler(IJPSJackpotReconcileHandler jpsJackpotReconcileHandler)
    {
        mJPSJackpotReconcileHandler = jpsJackpotReconcileHandler;
    }

    public XTReconcileHelper getReconHelper()
    {
        return reconHelper;
    }

    /**
     * Replaces the helper used for each seed's reconcile on later runs.
     */
    public void setReconHelper(XTReconcileHelper reconHelper)
    {
        this.reconHelper = reconHelper;
    }
}
