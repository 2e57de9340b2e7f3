/*
 * Every hour, loads reconcile seeds for transactions falling between 31 days ago and five minutes
 * ago, then reconciles each one through XTReconcileHelper. During each reconcile, the operator,
 * skin, player and transaction id are set as log context, and the context is cleared in a finally
 * block. If loading the seed list fails, the error is logged, the context is cleared and a
 * JobExecutionException is thrown. If one transaction fails, a fixed error line is logged and the
 * loop moves on to the next.
 */
package com.mitatia.rgs.app.timer;

import com.mitatia.framework.cluster.timer.annotation.JobTrigger;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.app.manager.bean.xt.XTReconcileHandler;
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

@JobTrigger(interval = 60 * 60 * 1000) // 60 mins
public class XTReconcileTimer extends OLSTimer
{
    private static final long serialVersionUID = 1L;

    @Override
    public void doExecute(JobExecutionContext quartzContext) throws JobExecutionException
    {
        LogFacade.logTrace(XTReconcileTimer.class, " Started");
        XTReconcileHandler reconHandler = new XTReconcileHandler();

        List<XTReconcileSeed> reconList;

        try
        {
            // 300 seconds, so the upper bound is five minutes before now.
            long secondsOfMinutes = 300;
            // 86400 seconds per day × 31 = 2,678,400 seconds. The cast makes the product a long.
            long secondsOfDays = (long)86400 * 31;
            Timestamp toTime = RGSUtil.getTimestampWithNanosMinusSeconds(secondsOfMinutes);
            Timestamp fromTime = RGSUtil.getTimestampWithNanosMinusSeconds(secondsOfDays);

            // Get list of XTTxns
            reconList = reconHandler.getReconcileSeedList(fromTime, toTime,
                            "Automatic timer reconcile", -1, "Auto reconcile");
        }
        catch (RGSManagerException rgsExp)
        {
            // This failure ends the method, so the context is cleared here before throwing. The
            // per-transaction finally below is never reached on this path.
            LogFacade.logErrorExplicit(this.getClass(), "Exception occured while getting list of recon txns", rgsExp);
            
            LogFacade.clearContext();

            throw new JobExecutionException(rgsExp);
        }

        LogFacade.logDebug(this.getClass(), "Number of transactions need to reconcile: [%s]", reconList.size());

        // One-based counter used only in log lines. The first transaction logs as "# 1".
        int index = 0;
        XTReconcileHelper reconHelper = new XTReconcileHelper();

        for (XTReconcileSeed recon : reconList)
        {
            index++;
            LogFacade.logDebug(this.getClass(), "Starting reconcile [# %s] transaction. Transaction ID: [%s].", index, recon.getGameTxId());

            // The context is set before the reconcile so that every log line it writes carries
            // this transaction's identifiers.
            LogFacade.setContext(LogFacade.ContextEnum.OPERATOR.toString(), recon.getNsCode());
            LogFacade.setContext(LogFacade.ContextEnum.SKIN.toString(), recon.getSkinCode());
            LogFacade.setContext(LogFacade.ContextEnum.PLAYER.toString(), recon.getUniqueId());
            LogFacade.setContext(LogFacade.ContextEnum.TRANSACTION_ID.toString(), recon.getGameTxId());

            XTTxnInfo reconInfo = new XTTxnInfo(recon.getUniqueId(), recon.getSkinCode(), recon.getGameTxId());

            try
            {
                reconHelper.reconcileXTTxn(recon, reconInfo, false);

                LogFacade.logDebug(this.getClass(), "Reconciled [# %s] transaction successfully. Transaction ID: [%s].", index, recon.getGameTxId());
            }
            catch (Exception e)
            {
                // The exception is not attached to this log line. The message points to debug
                // logging on the XTReconcileProcess logger for the details.
                String message = "Exception occured while doing reconcile of txns. Please enable debug logging for loggers 'com.mitatia.rgs.app.manager.bean.xt.XTReconcileProcess' to get details";
                LogFacade.logErrorExplicit(this.getClass(), message);
            }
            finally
            {
                // Runs after success or failure, so the next transaction starts without the
                // previous one's context.
                LogFacade.clearContext();
            }
        }

        LogFacade.logTrace(XTReconcileTimer.class, " Finished");
    }
}
