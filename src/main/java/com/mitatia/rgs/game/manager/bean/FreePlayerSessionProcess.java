/*
 * Marks the context's user as having no player record by setting player id -1, without database
 * access.
 */
package com.mitatia.rgs.game.manager.bean;

import com.mitatia.rgs.util.manager.ARGSProcess;
import com.mitatia.rgs.util.manager.RGSContext;
import com.mitatia.rgs.util.manager.seed.UserInfo;

public class FreePlayerSessionProcess extends ARGSProcess {

    public void doProcess(final RGSContext context) {

    	UserInfo user = (UserInfo)context.getSeedData();
    	user.setPlayerId(-1L);
    }
}
