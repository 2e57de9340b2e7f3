/*
 * Fetches a new player session id through UserInfoDAO and stores it on the context's UserInfo
 * seed.
 */
package com.mitatia.rgs.game.manager.bean;

import com.mitatia.framework.dao.DaoException;
import com.mitatia.rgs.util.manager.ARGSProcess;
import com.mitatia.rgs.util.manager.RGSContext;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.bean.dao.UserInfoDAO;
import com.mitatia.rgs.util.manager.seed.UserInfo;

import java.util.Map;

/**
 * <tt>PlayerSessionIdGenerationProcess</tt> generates a new player session id
 * and sets it on the user.
 */

public class PlayerSessionIdGenerationProcess extends ARGSProcess {

    public void doProcess(RGSContext context) throws RGSManagerException {
        UserInfo user = (UserInfo) context.getSeedData();
        try {
            UserInfoDAO dao = new UserInfoDAO();
            Map<String, Object> query = dao.generatePlayerSessionId();
            // The result map must hold a Long under "sessionId"; a missing key fails on unboxing.
            user.setSessionId(((Long) query.get("sessionId")).longValue());
        }
        catch (DaoException e) {
            // DAO errors are wrapped without logging.
            throw new RGSManagerException(e);
        }
    }
}
