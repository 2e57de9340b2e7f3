/*
 * Every two hours, fetches the in-progress games due for void and refund from
 * XTVoidAndRefundHandler and calls voidAndRefund on each, passing a reason that carries that
 * game's day count. Per-game failures are logged with the transaction id and skipped. A failure to
 * fetch the list is logged and rethrown as a JobExecutionException.
 */
package com.mitatia.rgs.app.timer;

import com.mitatia.framework.cluster.timer.annotation.JobTrigger;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.app.manager.bean.xt.XTVoidAndRefundHandler;
import com.mitatia.rgs.util.cluster.timer.OLSTimer;
import com.mitatia.rgs.util.game.data.src.dao.GameInfo;

import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

@JobTrigger(interval = 120 * 60 * 1000) // 2 hours
public class AutoVoidAndRefundTimer extends OLSTimer
{
    private static final long serialVersionUID = 1L;

    @Override
    public void doExecute (JobExecutionContext quartzContext) throws JobExecutionException
    {
        LogFacade.logTrace(AutoVoidAndRefundTimer.class, "Automatic void and refund started.");

        try 
        {
            XTVoidAndRefundHandler handler = new XTVoidAndRefundHandler();
            List<GameInfo> gameInfoList = handler.getVoidAndRefundGIPs();

            LogFacade.logTrace(this.getClass(), "getting " + gameInfoList.size() + " need void and refund GIPs");
            
            for (GameInfo gameInfo : gameInfoList)
            {
            	try
            	{
            		// For example, a game with a day count of 14 gets "...incomplete for more than
            		// 14 days".
            		String reason = "Automatic void and refund because incomplete for more than " + gameInfo.getGipActionDaysNum() + " days";
            		handler.voidAndRefund(gameInfo, reason);
            	}
            	catch(Exception e)
            	{
                    // The transaction id in the message ties the error to the game that failed,
                    // while the loop goes on with the next game.
                    LogFacade.logError(this.getClass(), "caught exception while voud and refund transaction - " + gameInfo.getTxnId()+ " automaticly", e);
            	}
            }
        }
        catch(Exception e)
        {
            LogFacade.logError(this.getClass(), "caught exception while void and refund transactions automaticly", e);
            // Only a failure in fetching the list reaches this point, because per-game errors are
            // caught inside the loop.
            throw new JobExecutionException(e);
        }
        LogFacade.logTrace(AutoVoidAndRefundTimer.class, "Automatic void and refund ended.");
    }
}
