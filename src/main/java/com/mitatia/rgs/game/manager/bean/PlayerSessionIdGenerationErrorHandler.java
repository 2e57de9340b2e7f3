/*
 * Exception handler for session id generation that maps chosen DaoException codes onto the
 * UserInfo seed's status. Only when no code matched, so the status is still SUCCESS, is the error
 * logged and passed to the default handler.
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
 * <tt>PlayerSessionIdGenerationErrorHandler</tt> extends
 * DefaultProcessErrorHandler.
 * <p/>
 * <tt>PlayerSessionIdGenerationErrorHandler</tt> fills user with correct
 * status.
 */

public class PlayerSessionIdGenerationErrorHandler extends DefaultProcessErrorHandler {

    /**
     * Unlike the other handlers here, it does not itself stop processing when a code is mapped.
     */
    public void handleException(Throwable t, RGSContext context) throws RGSManagerException {
        UserInfo user = (UserInfo) context.getSeedData();
        // For example, -20999 gives NO_ACTIVE_SESSION, and -20135 or -20133 give SYSTEM_DISABLED.
        if (t.getCause() instanceof DaoException) {
            final int errorCode = getErrorCode((DaoException) t.getCause());
            switch (errorCode) {
                case -20999:
                    user.setStatus(RGSResponseStatus.NO_ACTIVE_SESSION);
                    break;
                case -20135:
                case -20133:
                    user.setStatus(RGSResponseStatus.SYSTEM_DISABLED);
                    break;
                default:
                    break;
            }
        }

        // A mapped code returns without logging, leaving the status as the response.
        if (user.getStatus() == RGSResponseStatus.SUCCESS) {
            LogFacade.logErrorExplicit(this.getClass(),
                    "Exception occured while generating player session id", new Object[]{t});
            super.handleException(t, context);
        }
    }
}
