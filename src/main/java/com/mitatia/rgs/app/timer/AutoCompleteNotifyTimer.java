/*
 * Every five minutes, reads per-skin auto-complete minute settings from XTAutoCompletePROGHandler,
 * asks the same handler which in-progress lottery games need a notification under those settings,
 * and calls notify for each one. A failure for one game is logged and the loop moves on. A failure
 * while loading settings or games is logged and rethrown as a JobExecutionException.
 */
package com.mitatia.rgs.app.timer;

import com.mitatia.framework.cluster.timer.annotation.JobTrigger;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.app.manager.bean.xt.XTAutoCompletePROGHandler;
import com.mitatia.rgs.util.cluster.timer.OLSTimer;
import com.mitatia.rgs.util.game.data.src.dao.GameInfo;

import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 *	Notify in progress lottery game transactions
 */
@JobTrigger(interval = 5 * 60 * 1000) // 5 mins
public class AutoCompleteNotifyTimer extends OLSTimer
{
	private static final long serialVersionUID = 1L;

	@Override
	public void doExecute(JobExecutionContext quartzContext) throws JobExecutionException
	{
		try
		{
			// A new handler is built on every run, so nothing is carried over between runs.
			XTAutoCompletePROGHandler handler = new XTAutoCompletePROGHandler();
	
			// get the lottery game auto complete settings for each skin 
			XTAutoCompletePROGHandler.SkinMinutes rs = handler.getAutoCompleteSkinMinutes(true);
			// With no skin settings there is nothing to match, so the run ends before any game
			// query.
			if (rs.isEmpty())
			{
				return;
			}
	
			// get the lottery game currently in progress
			List<String> skinCodes = rs.getSkinCodes();
			List<Integer> minutes = rs.getMinutes();
			// Both lists come from the same SkinMinutes result and are passed together to select
			// the games.
			List<GameInfo> gameInfos = handler.getGameInProgressToNotify(skinCodes, minutes);
			
			LogFacade.logTrace(this.getClass(), "GIP lottery game transaction to be notified: %d", gameInfos.size());
			
			// notify them
			for (GameInfo gameInfo : gameInfos)
			{
				try
				{
					handler.notify(gameInfo);
				}
				catch (Exception e)
				{
					// Catching per game keeps one failing notification from stopping the rest of
					// the list.
					LogFacade.logError(this.getClass(), "", e);
				}
			}
		}
		catch(Exception e)
		{
			LogFacade.logError(this.getClass(), "caught exceptin while getting GIP transactions", e);
			throw new JobExecutionException(e);
		}
	}
}
