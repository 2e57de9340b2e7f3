/*
 * Every two hours, asks XTPartialPayoutHandler for the in-progress games due for partial payout
 * and pays each one out with a generated reason text. An exception for one game is logged and the
 * loop continues. An exception while fetching the list is logged and rethrown as a
 * JobExecutionException, so the end trace is not written in that case.
 */
package com.mitatia.rgs.app.timer;

import com.talrolin.rgs.gle.request.processor.handler.partialpayout.XTPartialPayoutHandler;
import com.mitatia.framework.cluster.timer.annotation.JobTrigger;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.cluster.timer.OLSTimer;
import com.mitatia.rgs.util.game.data.src.dao.GameInfo;

import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

@JobTrigger(interval = 120 * 60 * 1000) // 2 hours
public class AutoPartialPayoutTimer extends OLSTimer
{
	private static final long serialVersionUID = 1L;

	@Override
	public void doExecute (JobExecutionContext quartzContext) throws JobExecutionException
	{
		LogFacade.logTrace(this.getClass(), "AutoPartialPayoutTimer started.");
        try
        {
            XTPartialPayoutHandler handler = new XTPartialPayoutHandler();
            List<GameInfo> gameInfoList = handler.getPartialPayoutGIPs();

            LogFacade.logTrace(this.getClass(), "getting " + gameInfoList.size() + " partial payout GIPs");
            
            for (GameInfo gameInfo : gameInfoList)
            {
            	try
            	{
            		// The reason embeds the game's own day count. For example, a value of 30 gives
            		// "...incomplete for more than 30 days".
            		String reason = "Automatic partial payout because incomplete for more than " + gameInfo.getGipActionDaysNum() + " days";
                    handler.partialPayout(gameInfo, reason, 0, "auto", null);
            	}
                catch (Exception e)
                {
                    // Logged without rethrowing, so the remaining games in the list are still paid
                    // out.
                    LogFacade.logError(this.getClass(), "caught exception while partial payout transactions automatically", e);
                }
            }
        }
        catch (Exception e)
        {
            LogFacade.logError(this.getClass(), "caught exception while partial payout transactions automatically", e);
            throw new JobExecutionException(e);
        }
		LogFacade.logTrace(this.getClass(), "AutoPartialPayoutTimer ended.");
	}

}
