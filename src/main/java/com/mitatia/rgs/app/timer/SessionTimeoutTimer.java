package com.mitatia.rgs.app.timer;

import com.mitatia.framework.cluster.timer.annotation.JobTrigger;
import com.mitatia.framework.dao.DaoException;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.RGSUtil;
import com.mitatia.rgs.util.cluster.timer.OLSTimer;
import com.mitatia.rgs.util.manager.bean.dao.UserInfoDAO;
import com.mitatia.rgs.util.session.TerminateSessionHandler;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateUtils;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 
 *	Get list of Idle sessions (idle for 15 minutes) and perform CASHOUT(Dispose),if that operator enabled Idle Cashout
 *	this will be called for every 5 minutes 
 */

@JobTrigger(interval = 5 * 60 * 1000) // 5 minutes
public class SessionTimeoutTimer extends OLSTimer
{

	private static final long serialVersionUID = 1L;
	private static final long SECONDS_OF_MINUTES = 15 * 60;
	private static final int DAYS = -7;//need to get the configration value
	private TerminateSessionHandler handler = new TerminateSessionHandler();

	@Override
	public void doExecute(JobExecutionContext quartzContext)
					throws JobExecutionException {
		long time = 0;
		try
		{
			LogFacade.logDebug(SessionTimeoutTimer.class, " Started");
			//get current Timestamp of milliseconds
			time = System.currentTimeMillis();
			//get 15 mins time of timestamp
			Timestamp idleSince = RGSUtil.getTimestampWithNanosMinusSeconds(SECONDS_OF_MINUTES);

			Date dateOf7DaysAgo  = DateUtils.addDays(new Date(),DAYS);
			//get active Idle sessions
			List<Map<String, Object>> list = new UserInfoDAO().getActiveIdleSessions(
							idleSince, idleSince, dateOf7DaysAgo);

			LogFacade.logTrace(SessionTimeoutTimer.class," Time spent for idle sessions query (ms): " + (System.currentTimeMillis() - time));

			//perform CASHOUT if operator enabled Idle cashout
			for (Map<String, Object> userMap : list)
			{				
				String skinCode = (String) userMap.get("skinCode");
				String channelCode = (String) userMap.get("channelCode");
				String uniqueId = (String) userMap.get("uniqueId");
				Integer sessionId = (Integer) userMap.get("sessionId");
				String presentType = (String)userMap.get("presentationType");
				if (sessionId != null && sessionId > 0)
				{
					handler.perform(SessionTimeoutTimer.class, sessionId, uniqueId, skinCode, channelCode, presentType);
				}
			}
			LogFacade.logDebug(SessionTimeoutTimer.class, " Finished");
	
		}
		catch (DaoException daoExp )
		{
			LogFacade.logErrorExplicit(this.getClass(),  "Exception occured while getting active Idle sessions", daoExp);
			throw new JobExecutionException(daoExp);
		} 
		finally
		{
			LogFacade.clearContext();
			
		}
	}
}
