/*
 * Every five minutes, loads the per-skin auto-complete minute settings with the false flag and
 * fetches the in-progress lottery games that match them. It then builds an AutoCompleteTask with
 * reason TIMER for each game and passes it to complete. The notify timer passes true for the same
 * settings call. A failure for one game is logged and skipped. A failure while loading settings or
 * games is logged and rethrown as a JobExecutionException.
 */
package com.mitatia.rgs.app.timer;

import com.mitatia.framework.cluster.timer.annotation.JobTrigger;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.app.manager.bean.xt.XTAutoCompletePROGHandler;
import com.mitatia.rgs.util.cluster.timer.OLSTimer;
import com.mitatia.rgs.util.game.data.src.dao.GameInfo;
import com.mitatia.rgs.util.manager.seed.AutoCompleteReasonEnum;

import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 *	Update time out lottery game transaction
 */
@JobTrigger(interval = 5 * 60 * 1000) // 5 mins
public class AutoCompletePROGTimer extends OLSTimer
{
	private static final long serialVersionUID = 1L;

	@Override
	public void doExecute(JobExecutionContext quartzContext) throws JobExecutionException
	{
		LogFacade.logTrace(this.getClass(), "AutoCompletePROGTimer started.");

		try
		{
			XTAutoCompletePROGHandler handler = new XTAutoCompletePROGHandler();
	
			// get the lottery game auto complete settings for each skin 
			XTAutoCompletePROGHandler.SkinMinutes rs = handler.getAutoCompleteSkinMinutes(false);
			if (rs.isEmpty())
			{
				return;
			}
	
			// get the lottery game currently in progress
			List<String> skinCodes = rs.getSkinCodes();
			List<Integer> minutes = rs.getMinutes();
			List<GameInfo> gameInfos = handler.getGameInProgress(skinCodes, minutes);
			
			LogFacade.logTrace(this.getClass(), "GIP lottery game transaction to be auto completed: %d", gameInfos.size());
			
			// complete them
			for (GameInfo gameInfo : gameInfos)
			{
				try
				{
					XTAutoCompletePROGHandler.AutoCompleteTask task = new XTAutoCompletePROGHandler.AutoCompleteTask(gameInfo, AutoCompleteReasonEnum.TIMER, true);
					// The minute setting is looked up by the game's own skin code. A skin with no
					// entry gives null, which is stored as 0.
					Integer minute = rs.getMinute(gameInfo.getSkinCode());
					task.setMinute(minute == null ? 0 : minute);
					// The try around each task means one failed completion does not block the
					// remaining games.
					handler.complete(task);
				}
				catch (Exception e)
				{
					LogFacade.logError(this.getClass(), "", e);
				}
			}
		}
		catch(Exception e)
		{
			LogFacade.logError(this.getClass(), "caught exceptin while getting GIP transactions", e);
			throw new JobExecutionException(e);
		}
		
		// Not reached when the run returns early because there are no settings, or when an
		// exception is thrown.
		LogFacade.logTrace(this.getClass(), "AutoCompletePROGTimer ended.");
	}
}
