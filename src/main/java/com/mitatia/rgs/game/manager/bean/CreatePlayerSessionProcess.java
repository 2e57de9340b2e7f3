/*
 * Writes a new player session row for the context's UserInfo seed. The session status comes from
 * the authentication state, and the spin type comes from the freespin and try-mode settings.
 * Session id, channel code and integration mode are checked before any write, and a player row is
 * created for an unknown unique id and skin. After the write, the generated or found player id and
 * the partition date are copied back onto the same UserInfo. DAO failures are logged and rethrown
 * as RGSManagerException.
 */
package com.mitatia.rgs.game.manager.bean;

import com.mitatia.framework.dao.DAOExceptionEnum;
import com.mitatia.framework.dao.DaoException;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.StringUtils;
import com.mitatia.rgs.util.RGSUtil;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.GameUtil;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.FreespinVersionEnum;
import com.mitatia.rgs.util.manager.ARGSProcess;
import com.mitatia.rgs.util.manager.RGSContext;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.RGSResponseStatus;
import com.mitatia.rgs.util.manager.bean.dao.UserInfoDAO;
import com.mitatia.rgs.util.manager.seed.SessionStatus;
import com.mitatia.rgs.util.manager.seed.UserInfo;
import com.mitatia.rgs.util.type.SpinTypeEnum;
import com.mitatia.rgs.util.value.SkinValue;

import java.sql.Timestamp;

/**
 * <tt>CreatePlayerSessionProcess</tt> creates a session for the user and the
 * corresponding game.
 */

public class CreatePlayerSessionProcess extends ARGSProcess {

    public void doProcess(final RGSContext context) throws RGSManagerException {
        final UserInfo user = (UserInfo) context.getSeedData();
        try {
            // Precedence is authenticated first, then AUTH_PENDING as PEND; every other case is
            // stored as FAILED.
            SessionStatus status=null;
            if (user.isAuth()) {
                status = SessionStatus.ACTIVE;
            } else if (user.getStatus() == RGSResponseStatus.AUTH_PENDING) {
                status = SessionStatus.PEND;
            } else{
                status = SessionStatus.FAILED;                
            }

            final UserInfoDAO dao = new UserInfoDAO();

            // The default type is "W". A freespin user gets "P" when the skin's mPFSVersion equals
            // OFFER_FREESPIN, otherwise "F".
            String spinType="W";
            if(user.isFreespin()){
            	try{
            		SkinValue skin = DataManager.getInstance().getSkin(user.getSkinCode());
            		if(FreespinVersionEnum.OFFER_FREESPIN.toString().equals(skin.mPFSVersion)){
            			spinType = "P";
            		}else{
            			spinType = "F";
            		}
            	}catch(GameException e){
            		// A failed skin lookup aborts the process before the player or session is
            		// written.
            		throw new RGSManagerException(e);
            	}
            }
            // The try-mode checks run after the freespin choice and replace it. An anonymous
            // try-mode player gets A, other try-mode play gets L, even for freespin users.
            if (GameUtil.isTryModeAnonymousPlayer(user.getSkinCode(), user.getUniqueId())){
            	spinType=SpinTypeEnum.getString(SpinTypeEnum.A);
            }else if(GameUtil.isTryModePlay(user.getSkinCode())){
            	spinType=SpinTypeEnum.getString(SpinTypeEnum.L);
            }

			final long sessionId = user.getSessionId();
            // Zero passes and only negative ids fail. This and the two checks below all throw
            // before the database is touched.
            if (sessionId < 0) {
                throw new DaoException(DAOExceptionEnum.ERR_20070.buildSQLException());
            }

            final String channelCode = ChannelEnum.getString(user.getChannel());
            if (StringUtils.isBlank(channelCode)) {
                throw new DaoException(DAOExceptionEnum.ERR_20071.buildSQLException());
            }

            final String integrationMode = user.getIntegrationMode().dbCode();
            if (StringUtils.isBlank(integrationMode)) {
                throw new DaoException(DAOExceptionEnum.ERR_20072.buildSQLException());
            }

            final String uniqueId = user.getUniqueId();
            final String skinCode = user.getSkinCode();
            final String currencyCode = user.getCurrencyCode();
            final String countryCode = user.getCountryCode();
            final String languageCode = user.getLanguage();
			final String statusFlag = status.getStatusFlag();
            // One timestamp serves the session start, both player timestamps and a FAILED
            // session's end, so they match exactly.
            final java.sql.Timestamp createTimestamp = RGSUtil.getTimestampWithNanos();

            java.sql.Timestamp endTimestamp = null;
            // A FAILED session is stored already ended (end equals start); ACTIVE and PEND keep a
            // null end.
            if (SessionStatus.FAILED == status) {
                endTimestamp = createTimestamp;
            }

            // A negative id is read as no player yet for this unique id and skin, so a new id is
            // generated and the player inserted.
            Long playerId = dao.getPlayerId(uniqueId, skinCode);
            if (playerId < 0) {
                playerId = dao.generatePlayerId();
                final String capitalizedUniqueId = StringUtils.upperCase(uniqueId);
                dao.createPlayer(playerId, skinCode, uniqueId, capitalizedUniqueId, countryCode, 
	    			currencyCode, languageCode, createTimestamp, createTimestamp);
            }

            final double stakeLimit = user.getStakeLimit();  
            final double lossLimit = user.getLossLimit();

            // -1 means no limit; the session then stores null
            Double stakeLimitObj = null;
            Double lossLimitObj = null;
            
            // Double.compare turns only an exact -1 into null. For example, -1.0 is stored as
            // null, while 0.0 is kept as a zero limit.
            if (0 != Double.compare(-1d, stakeLimit)) {
				stakeLimitObj = stakeLimit;
			}
            
            if (0 != Double.compare(-1d, lossLimit)) {
				lossLimitObj = lossLimit;
			}

            final int authorizationId = user.getAuthorizationId();
    
            // A null freespin bet per line is written as 0.00.
            dao.createPlayerSession(sessionId, playerId, statusFlag, createTimestamp,
                endTimestamp, user.getIPAddress(), user.getAppSessionId(), user.getSecureToken(),
                user.getDenomId(), user.getGameId(), stakeLimitObj, lossLimitObj,
                authorizationId, user.getPartitionDate(), user.getLossLimitExpiration(), user.getTerminalId(),
                languageCode, user.getSoftwareId(), channelCode, integrationMode, user.getPresentationType(),
                spinType, user.getFreespinLines(), (user.getFreespinBetPerLine() == null)? 0.00d : user.getFreespinBetPerLine().doubleValue(),
                user.getFreespinTokenID(), user.getTechnology());
            user.setSessionPartition(user.getPartitionDate());
            user.setPlayerId(playerId);
        }
        catch (DaoException e) {
            if (user != null) {
				LogFacade.logErrorExplicit(this.getClass(), "Exception occured while creating player session", new Object[]{e});
			}
            // Every DAO failure, including the three validation errors above, leaves the process
            // as RGSManagerException.
            throw new RGSManagerException(e);
        }
        catch (NumberFormatException e) {
            LogFacade.logErrorExplicit(this.getClass(), "Exception occured while format session id", new Object[]{e});
            throw new RGSManagerException(e);
        }

    }
}
