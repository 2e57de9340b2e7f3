/*
 * Opens a play-money session without asking any operator server: reads the skin's free play
 * credit, has the game manager operation fill a UserInfo built from the request, and copies the
 * returned ids onto the request's player. The player, game, operator parameters and status then go
 * into the HTTP session under the keys the verify handlers read. A disabled platform raises a
 * business error (GE 1011), and any other failed status raises a system error (GE 1034).
 */
package com.talrolin.rgs.gle.request.processor.handler.freeplay;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.StringUtils;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.manager.RGSContext;
import com.mitatia.rgs.util.manager.RGSManager;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.RGSResponseStatus;
import com.mitatia.rgs.util.manager.seed.SessionStatus;
import com.mitatia.rgs.util.manager.seed.UserInfo;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.handler.AuthenticationHandler;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;
import com.talrolin.rgs.gle.util.exception.SystemGLERtException;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

/**
 * Authenticates a free play (play money) player: no operator's network server (NS) is asked. The game manager's
 * operation {@value #OPERATION} (platform state, a new player session id, the anonymous free player) gives the
 * session its id, and the player gets the skin's free play credit as its play money balance. The session is kept in
 * the HTTP session (PlayerParams, GameParams, NSParams, authStatus) as a cash player's is.
 */
public class FreePlayAuthenticationHandler extends AuthenticationHandler
{
    /** The game manager operation that opens a free play session. */
    public static final String OPERATION = "authenticateFreePlay";

    /**
     * Does not call the superclass perform, so none of the cash authentication steps run for a
     * free play player.
     */
    @Override
    public void perform(PlayerParams playerParams, GameParams gameParams, NSParams nsParams,
            Map<String, Object> session, Map<String, Object> context) throws ProcessorException, RGSManagerException
    {
        // Set first so every log line below, including those of the errors thrown, carries the
        // operator, skin and player.
        LogFacade.setContext(LogFacade.ContextEnum.OPERATOR.toString(), nsParams.getNSCode());
        LogFacade.setContext(LogFacade.ContextEnum.SKIN.toString(), nsParams.getSkinCode());
        LogFacade.setContext(LogFacade.ContextEnum.PLAYER.toString(), playerParams.getUniqueId());

        BigDecimal credit;
        try
        {
            // Read before anything is sent to the game manager, so a skin whose credit cannot be
            // read stops the request before a session is opened.
            credit = BigDecimal.valueOf(DataManager.gInstance.getSkin(nsParams.getSkinCode()).mFreePlayCreditAmount);
        }
        catch (GameException e)
        {
            throw new ProcessorException("The free play credit of skin " + nsParams.getSkinCode() + " cannot be read", e);
        }

        // Session id 0 with status ACTIVE asks for a new session; the operation sets the id, which
        // is read back below.
        UserInfo user = new UserInfo(playerParams.getUniqueId(), nsParams.getSkinCode(), 0L, SessionStatus.ACTIVE,
                playerParams.getIPAddress(), null);
        user.setAuth(true);
        user.setNScode(nsParams.getNSCode());
        user.setCurrencyCode(playerParams.getCurrencyCode());
        user.setCountryCode(playerParams.getCountryCode());
        user.setLanguage(playerParams.getLanguageCode());
        // The manager gets the credit as a double (a credit of 1000 is sent as 1000.0), while the
        // request's player keeps the BigDecimal credit itself.
        user.setBalance(Double.valueOf(credit.doubleValue()));
        user.setDenomId(gameParams.getDenomId());
        user.setmGameId(gameParams.getGameId());
        user.setSoftwareId(gameParams.getSoftwareId().toString());
        user.setChannel(playerParams.getChannel());
        user.setIntegrationMode(playerParams.getIntegrationMode());
        user.setPresentationType(gameParams.getPresentationType());
        user.setTechnology(gameParams.getTechnology());
        user.setPartitionDate(new Date());

        RGSManager.execute(OPERATION, new RGSContext(user));
        // Checked before the general status test so that a disabled platform gets its own business
        // error rather than the system error.
        if (user.getStatus() == RGSResponseStatus.SYSTEM_DISABLED)
        {
            throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1011, StringUtils.format(false,
                    "Game play is disabled on the platform [skinCode: %s uniqueId: %s]", nsParams.getSkinCode(),
                    playerParams.getUniqueId()));
        }
        if (user.getStatus() != RGSResponseStatus.SUCCESS)
        {
            throw new SystemGLERtException(ExceptionModuleEnum.GE, 1034, StringUtils.format(false,
                    "The free play session could not be opened [skinCode: %s status: %s]", nsParams.getSkinCode(),
                    user.getStatus()));
        }

        playerParams.setPlayerId(user.getPlayerId());
        playerParams.setSessionId(user.getSessionId());
        playerParams.setPartitionDate(user.getPartitionDate());
        playerParams.setSessionStart(System.currentTimeMillis());
        // Stores the launch token that isSamePlayer compares with each later request's secure
        // token, so later requests keep matching even if the player's secure token changes.
        playerParams.setInitalSecureToken(playerParams.getSecureToken());
        playerParams.setBalance(credit);

        // A later request finds its session through these keys; FreePlayVerifySessionHandler
        // rejects the request when PlayerParams is missing.
        session.put("PlayerParams", playerParams);
        session.put("GameParams", gameParams);
        session.put("NSParams", nsParams);
        // Always SUCCESS here, because every other status has already thrown.
        session.put("authStatus", user.getStatus());
        LogFacade.logDebug(FreePlayAuthenticationHandler.class, "Free play session %s opened [skinCode: %s credit: %s]",
                user.getSessionId(), nsParams.getSkinCode(), credit);
    }
}
