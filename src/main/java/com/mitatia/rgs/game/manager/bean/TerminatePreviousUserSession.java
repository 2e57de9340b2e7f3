/*
 * Ends the user's earlier session through RGSManager.terminateSession, using a separate UserInfo
 * so the current request's seed is not overwritten by the termination flow. Only
 * FIN_TXN_NOT_CREATED from that flow is copied back and stops processing; other outcomes leave the
 * original user untouched.
 */
package com.mitatia.rgs.game.manager.bean;

import com.mitatia.rgs.util.manager.ARGSProcess;
import com.mitatia.rgs.util.manager.RGSContext;
import com.mitatia.rgs.util.manager.RGSManager;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.RGSResponseStatus;
import com.mitatia.rgs.util.manager.seed.SessionStatus;
import com.mitatia.rgs.util.manager.seed.UserInfo;

/**
 * <tt>TerminatePreviousUserSession</tt> terminates the user's previous
 * session as overwritten. If no financial transaction could be created for
 * it, that status is passed to the user and processing stops.
 */

public class TerminatePreviousUserSession extends ARGSProcess {


    public void doProcess(RGSContext context) throws RGSManagerException {
        final UserInfo originalUser = (UserInfo) context.getSeedData();
        
        // The copy uses session id 0 and OVERWRITTEN status and takes identity, token, channel,
        // presentation, technology, language and the SKB flag from the original.
        final UserInfo user = new UserInfo(originalUser.getUniqueId(), originalUser.getSkinCode(),
            0L, SessionStatus.OVERWRITTEN, null, null);
        user.setSecureToken(originalUser.getSecureToken());
        user.setChannel(originalUser.getChannel());
        user.setPresentationType(originalUser.getPresentationType());
        user.setTechnology(originalUser.getTechnology());
        user.setLanguage(originalUser.getLanguage());        
        user.setIsSkbGame(originalUser.isSkbGame());
        // Freespin bet, lines and token are copied only for freespin users; otherwise the copy
        // keeps its defaults.
        if(originalUser.isFreespin()){
        	user.setFreespin(true);
           	user.setFreespinBetPerLine(originalUser.getFreespinBetPerLine());
          	user.setFreespinLines(originalUser.getFreespinLines());
          	user.setFreespinTokenID(originalUser.getFreespinTokenID());
        }
        user.setmGameId(originalUser.getGameId());
    	
        // The call runs in its own RGSContext, so its stop flag and errors do not touch this
        // context.
        RGSManager.terminateSession(new RGSContext(user));
        
        // Every other result status is ignored here.
        if(user.getStatus() == RGSResponseStatus.FIN_TXN_NOT_CREATED){
        	originalUser.setStatus(user.getStatus());
        	context.setStopProcessing(Boolean.TRUE);
        }
    }
    


}
