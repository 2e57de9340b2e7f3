/*
 * Gate step that reads the platform-wide game play indicator through GameManagementSessionDAO.
 * Play continues only when the indicator converts to GamePlayStateEnum.ENABLED. Otherwise the user
 * seed carries SYSTEM_DISABLED and later processing is stopped.
 */
package com.mitatia.rgs.game.manager.bean;

import com.mitatia.framework.dao.DaoException;
import com.mitatia.framework.dao.GamePlayStateEnum;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.manager.ARGSProcess;
import com.mitatia.rgs.util.manager.RGSContext;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.RGSResponseStatus;
import com.mitatia.rgs.util.manager.seed.UserInfo;
import com.mitatia.rgs.util.security.dao.GameManagementSessionDAO;

/**
 * <tt>PlatformStateVerificationProcess</tt> reads the game play state of the
 * platform from the game management session and stops processing with a
 * system disabled status unless game play is enabled.
 */
public class PlatformStateVerificationProcess extends ARGSProcess {

	@Override
	public void doProcess(RGSContext context) throws RGSManagerException {
		final UserInfo user = (UserInfo) context.getSeedData();
        try {
        	final GameManagementSessionDAO dao = new GameManagementSessionDAO();
            final String gameState = dao.getEnableGamePlayInd();
            final GamePlayStateEnum gamePlayStateEnum = GamePlayStateEnum.getGamePlayStateEnum(gameState);
            // A null enum is treated the same as any state other than ENABLED.
            if (null == gamePlayStateEnum
                    || GamePlayStateEnum.ENABLED != gamePlayStateEnum) {
                user.setStatus(RGSResponseStatus.SYSTEM_DISABLED);
                // Stopping here leaves SYSTEM_DISABLED as the user's response status.
                context.setStopProcessing(Boolean.TRUE);
                // Logged at trace level, since a disabled platform is an expected outcome and not
                // an error.
                LogFacade.logTrace(PlatformStateVerificationProcess.class, "Platform is Disabled", new Object[]{});  
            }
        }catch (DaoException e) {
            // Failure to read the indicator is logged and rethrown, so the player is not blocked
            // with SYSTEM_DISABLED.
            LogFacade.logErrorExplicit(this.getClass(), "Exception occured while verifying platform state", new Object[]{e});
            throw new RGSManagerException(e);
        }
	}

}
