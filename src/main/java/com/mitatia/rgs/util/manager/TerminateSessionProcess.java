package com.mitatia.rgs.util.manager;

import com.mitatia.framework.dao.DaoException;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.manager.bean.dao.UserInfoDAO;
import com.mitatia.rgs.util.manager.seed.UserInfo;

import java.sql.Timestamp;

/**
 * <tt>TerminateSessionProcess</tt> ends the active sessions of the seed's player with the seed's
 * session status: the session of the seed's session id, or every active session of the player
 * when that id is 0.
 */
public class TerminateSessionProcess extends ARGSProcess {

    public void doProcess(RGSContext context) throws RGSManagerException {
        final UserInfo user = (UserInfo) context.getSeedData();
        try {
            int ended = new UserInfoDAO().terminatePlayerSession(user.getUniqueId(), user.getSkinCode(),
                user.getSessionId(), user.getSessionStatus().getStatusFlag(), new Timestamp(System.currentTimeMillis()));
            LogFacade.logTrace(TerminateSessionProcess.class, "%s session(s) of %s/%s ended as %s",
                ended, user.getSkinCode(), user.getUniqueId(), user.getSessionStatus());
        }
        catch (DaoException e) {
            LogFacade.logErrorExplicit(this.getClass(), "Exception occured while terminating player session", new Object[]{e});
            throw new RGSManagerException(e);
        }
    }
}
