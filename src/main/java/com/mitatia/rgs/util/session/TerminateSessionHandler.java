package com.mitatia.rgs.util.session;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.manager.RGSContext;
import com.mitatia.rgs.util.manager.RGSManager;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.seed.SessionStatus;
import com.mitatia.rgs.util.manager.seed.UserInfo;

/**
 * <tt>TerminateSessionHandler</tt> ends an idle player session as timed out through the game
 * manager's terminate session operation.
 */
public class TerminateSessionHandler {

    /**
     * Ends the session; a failure is logged, so that the caller goes on with the next session.
     *
     * @param caller           the class asking (for the log)
     * @param sessionId        the player session
     * @param uniqueId         the player
     * @param skinCode         the skin
     * @param channelCode      the session's channel code
     * @param presentationType the session's presentation type code
     */
    public void perform(Class<?> caller, long sessionId, String uniqueId, String skinCode, String channelCode,
            String presentationType) {
        final UserInfo user = new UserInfo(uniqueId, skinCode, sessionId, SessionStatus.TIMEOUT, null, null);
        user.setChannel(ChannelEnum.fromString(channelCode));
        user.setPresentationType(PresentationTypeEnum.fromString(presentationType));
        try {
            RGSManager.terminateSession(new RGSContext(user));
            LogFacade.logDebug(caller, "Session %s of %s/%s terminated: %s", sessionId, skinCode, uniqueId, user.getStatus());
        }
        catch (RGSManagerException e) {
            LogFacade.logErrorExplicit(caller, "Exception occured while terminating session " + sessionId, e);
        }
    }
}
