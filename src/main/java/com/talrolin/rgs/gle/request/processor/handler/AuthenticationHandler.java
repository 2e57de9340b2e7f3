package com.talrolin.rgs.gle.request.processor.handler;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.StringUtils;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.common.session.ns.NSClient;
import com.mitatia.rgs.common.session.ns.NSResponse;
import com.mitatia.rgs.util.manager.RGSContext;
import com.mitatia.rgs.util.manager.RGSManager;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.RGSResponseStatus;
import com.mitatia.rgs.util.manager.seed.SessionStatus;
import com.mitatia.rgs.util.manager.seed.UserInfo;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;
import com.talrolin.rgs.gle.util.exception.SystemGLERtException;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

/**
 * Authenticates a player: the operator's network server (NS) checks the secure token of the game launch and
 * gives the player's balances, then the game manager's authenticate operation (platform state, new player
 * session id, previous session overwritten, player session created; {@value #OPERATION}_&lt;integration mode&gt;
 * when the player's wallet has its own steps) opens the player's session, which is kept in the HTTP session
 * (PlayerParams, GameParams, NSParams, authStatus).
 */
public class AuthenticationHandler
{
    /** The game manager operation that opens a player session. */
    public static final String OPERATION = "authenticate";

    /**
     * @param playerParams the player of the request
     * @param gameParams the game of the request
     * @param nsParams the operator and skin of the request
     * @param session the HTTP session
     * @param context the request's context
     * @throws ProcessorException when the NS cannot be asked
     * @throws RGSManagerException when the game manager fails
     */
    public void perform(PlayerParams playerParams, GameParams gameParams, NSParams nsParams,
            Map<String, Object> session, Map<String, Object> context) throws ProcessorException, RGSManagerException
    {
        LogFacade.setContext(LogFacade.ContextEnum.OPERATOR.toString(), nsParams.getNSCode());
        LogFacade.setContext(LogFacade.ContextEnum.SKIN.toString(), nsParams.getSkinCode());
        LogFacade.setContext(LogFacade.ContextEnum.PLAYER.toString(), playerParams.getUniqueId());

        NSResponse answer = NSClient.getInstance().call(nsParams.getNSCode(), NSClient.AUTHENTICATE,
                NSClient.parameters(playerParams, nsParams, gameParams));
        checkAnswer(answer, playerParams, nsParams);

        Map<String, BigDecimal> balances = answer.getBalances();
        UserInfo user = new UserInfo(playerParams.getUniqueId(), nsParams.getSkinCode(), 0L, SessionStatus.ACTIVE,
                playerParams.getIPAddress(), answer.getString("appsessionid"));
        user.setAuth(true);
        user.setNScode(nsParams.getNSCode());
        user.setSecureToken(answer.getString("securetoken"));
        user.setCurrencyCode(playerParams.getCurrencyCode());
        user.setCountryCode(StringUtils.isBlank(answer.getString("countrycode")) ? playerParams.getCountryCode()
                : answer.getString("countrycode"));
        user.setLanguage(playerParams.getLanguageCode());
        user.setBalance(Double.valueOf(total(balances).doubleValue()));
        user.setDenomId(gameParams.getDenomId());
        user.setmGameId(gameParams.getGameId());
        user.setSoftwareId(gameParams.getSoftwareId().toString());
        user.setTerminalId(playerParams.getTerminalId());
        user.setPartitionDate(new Date());
        user.setChannel(playerParams.getChannel());
        user.setIntegrationMode(playerParams.getIntegrationMode());
        user.setPresentationType(gameParams.getPresentationType());
        user.setTechnology(gameParams.getTechnology());
        user.setIsSkbGame(gameParams.isSkbGame());
        if (gameParams.isFreespin())
        {
            user.setFreespin(true);
            user.setFreespinLines(gameParams.getFreespinLines());
            user.setFreespinBetPerLine(gameParams.getFreespinBetIncrement());
            user.setFreespinTokenID(gameParams.getFreespinTokenID());
        }

        // the steps of the player's wallet (authenticate_MX) when it has its own
        RGSManager.execute(OPERATION, new RGSContext(user)
        {
            @Override
            public String getConfigurationName()
            {
                return user.getIntegrationMode() == null ? null : user.getIntegrationMode().name();
            }
        });
        checkStatus(user, playerParams, nsParams);

        playerParams.setPlayerId(user.getPlayerId());
        playerParams.setSessionId(user.getSessionId());
        playerParams.setAuthId(user.getAuthorizationId());
        playerParams.setPartitionDate(user.getSessionPartition());
        playerParams.setSessionStart(System.currentTimeMillis());
        playerParams.setCountryCode(user.getCountryCode());
        playerParams.setInitalSecureToken(playerParams.getSecureToken());
        playerParams.setSecureToken(user.getSecureToken());
        playerParams.setXtToken(user.getAppSessionId());
        playerParams.setXtBalances(balances);
        playerParams.setBalance(total(balances));

        session.put("PlayerParams", playerParams);
        session.put("GameParams", gameParams);
        session.put("NSParams", nsParams);
        session.put("authStatus", user.getStatus());
        LogFacade.logDebug(AuthenticationHandler.class, "Player session %s opened [skinCode: %s uniqueId: %s]",
                user.getSessionId(), nsParams.getSkinCode(), playerParams.getUniqueId());
    }

    /**
     * Refuses what the NS refused, with the NS's error number.
     */
    protected static void checkAnswer(NSResponse answer, PlayerParams playerParams, NSParams nsParams)
    {
        if (!answer.isSuccess())
        {
            LogFacade.logBusinessError(AuthenticationHandler.class, "NS refused [skinCode: %s uniqueId: %s]: %s %s",
                    nsParams.getSkinCode(), playerParams.getUniqueId(), answer.getErrorCode(), answer.getErrorMessage());
            throw new BusinessGLERtException(ExceptionModuleEnum.NS, answer.getErrorCode(),
                    StringUtils.format(false, "The NS refused the player [skinCode: %s uniqueId: %s]: %s",
                            nsParams.getSkinCode(), playerParams.getUniqueId(), answer.getErrorMessage()));
        }
    }

    /**
     * @return the sum of the balances
     */
    protected static BigDecimal total(Map<String, BigDecimal> balances)
    {
        BigDecimal total = BigDecimal.ZERO;
        for (BigDecimal balance : balances.values())
        {
            total = total.add(balance);
        }
        return total;
    }

    private static void checkStatus(UserInfo user, PlayerParams playerParams, NSParams nsParams)
    {
        RGSResponseStatus status = user.getStatus();
        if (status == RGSResponseStatus.SUCCESS)
        {
            return;
        }
        if (status == RGSResponseStatus.SYSTEM_DISABLED)
        {
            throw SystemDisabledHandler.disabled(nsParams.getSkinCode(), playerParams.getUniqueId());
        }
        throw new SystemGLERtException(ExceptionModuleEnum.GE, 1034, StringUtils.format(false,
                "The player session could not be opened [skinCode: %s uniqueId: %s status: %s]",
                nsParams.getSkinCode(), playerParams.getUniqueId(), status));
    }
}
