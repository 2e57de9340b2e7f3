package com.mitatia.rgs.game.manager.bean;

import com.mitatia.framework.dao.DaoException;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.manager.ARGSProcess;
import com.mitatia.rgs.util.manager.RGSContext;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.RGSResponseStatus;
import com.mitatia.rgs.util.manager.bean.dao.UserInfoDAO;
import com.mitatia.rgs.util.manager.seed.UserInfo;

import java.util.Map;

/**
 * <tt>SessionProcess</tt> looks up the player session in the database and
 * fills the user with its values. If no session is found, or it does not
 * match the user's session id, the status is set to no active session and
 * processing stops.
 */

public class SessionProcess extends ARGSProcess {

	public void doProcess(RGSContext context) throws RGSManagerException {
		UserInfo user = (UserInfo) context.getSeedData();

		Map<String, Object> query;
		try {
			UserInfoDAO dao = new UserInfoDAO();

			query = dao.getPlayerSession(user.getUniqueId(), user.getSkinCode());

			if (query != null && query.size() >= 1) {
				// Here the session id must come back as an Integer, or the cast fails.
				int dbSessionId = ((Integer) query.get("sessionId")).intValue();

				// The user's session id is compared only when it is positive. A zero or negative
				// id adopts the stored session. On a mismatch no user fields are filled.
				if (user.getSessionId() > 0 && user.getSessionId() != dbSessionId) {
					user.setStatus(RGSResponseStatus.NO_ACTIVE_SESSION);
					context.setStopProcessing(true);
					LogFacade.logTrace(SessionProcess.class,
							"Session might have been left active", new Object[] {});
				} else {
					user.setSessionId(dbSessionId);
					user.setSecureToken((String) query.get("secureToken"));
					user.setPlayerId((Long) query.get("playerId"));
					// The unique id and skin code are replaced by the stored values.
					user.setUniqueId((String) query.get("playerName"));
					user.setSkinCode((String) query.get("skinCode"));
					user.setAppSessionId((String) query.get("appSessionId"));
					user.setBalance((Double) query.get("balance"));
					user.setCurrencyCode((String) query.get("currencyCode"));
					user.setNScode((String) query.get("nsCode"));

				}
			} else {
				// A null or empty result is treated the same as a mismatched session.
				user.setStatus(RGSResponseStatus.NO_ACTIVE_SESSION);
				context.setStopProcessing(true);
				LogFacade.logTrace(SessionProcess.class,
						"Session might have been left active", new Object[] {});

			}
		} catch (DaoException e) {
			throw new RGSManagerException(e);
		}
	}

}
