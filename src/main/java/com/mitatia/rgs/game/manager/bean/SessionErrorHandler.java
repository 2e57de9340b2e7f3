/*
 * Exception handler for session lookup flows. It always stops processing, maps two DaoException
 * codes to NO_ACTIVE_SESSION, and leaves logging and default handling for errors that left the
 * user's status at SUCCESS.
 */
package com.mitatia.rgs.game.manager.bean;

import com.mitatia.framework.dao.DaoException;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.manager.DefaultProcessErrorHandler;
import com.mitatia.rgs.util.manager.RGSContext;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.RGSResponseStatus;
import com.mitatia.rgs.util.manager.seed.UserInfo;

/**
 * <tt>SessionErrorHandler</tt> extends DefaultProcessErrorHandler.
 * <p/>
 * <tt>SessionErrorHandler</tt> fills user with correct status.
 */
public class SessionErrorHandler extends DefaultProcessErrorHandler {



    public void handleException(Throwable t, RGSContext context) throws RGSManagerException {
        // Processing stops before the cause is examined, so even unrecognised errors end the flow.
        context.setStopProcessing(true);
        UserInfo user = (UserInfo) context.getSeedData();

        if (t.getCause() instanceof DaoException) {
            final int errorCode = getErrorCode((DaoException) t.getCause());
            switch (errorCode) {
                case -20062:
                    user.setStatus(RGSResponseStatus.NO_ACTIVE_SESSION);
                    break;
                // This code is also logged at debug level, unlike -20062, yet both give the same
                // status.
                case -30006:
                	LogFacade.logDebug(this.getClass(),
                            "Exception occured while verifying session", new Object[]{t});
                    user.setStatus(RGSResponseStatus.NO_ACTIVE_SESSION);
                    break;
                default:
                    break;
            }
        }
        
        // A status still SUCCESS means the error was not mapped, so it is logged as an error and
        // handled by default.
        if(user.getStatus()==RGSResponseStatus.SUCCESS){
        	LogFacade.logErrorExplicit(this.getClass(),
                    "Exception occured while processing session", new Object[]{t});
            super.handleException(t, context);
        }
    }
}
