package com.talrolin.rgs.gle.request.processor.handler;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.StringUtils;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.util.manager.RGSContext;
import com.mitatia.rgs.util.manager.RGSManager;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.RGSResponseStatus;
import com.mitatia.rgs.util.manager.seed.UserInfo;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Verifies that a request belongs to the player session of its HTTP session and joins it to that session: the
 * HTTP session must hold the request's player (skin, unique id and the secure token of the launch), the player
 * session must still be active in the database (game manager operation verifySession, SessionProcess) and must be
 * the player's latest; the request's player takes the session's values and the session takes the request's game
 * and operator parameters.
 */
public class VerifySessionHandler
{
    /** The game manager operation that looks up the player session. */
    public static final String OPERATION = "verifySession";

    /**
     * Verifies the player session and joins the request to it.
     *
     * @throws BusinessGLERtException (GE 1007) when the HTTP session holds no player session or the player
     *             session is no longer active
     */
    public void perform(PlayerParams playerParams, GameParams gameParams, NSParams nsParams,
            Map<String, Object> session, Map<String, Object> context) throws ProcessorException, RGSManagerException
    {
        PlayerParams sessionPlayer = (PlayerParams) session.get("PlayerParams");
        if (sessionPlayer == null)
        {
            throw notActive(nsParams, playerParams);
        }
        UserInfo user = lookup(sessionPlayer, nsParams, sessionPlayer.getSessionId());
        if (user.getStatus() != RGSResponseStatus.SUCCESS)
        {
            LogFacade.logBusinessError(VerifySessionHandler.class, "Player session %s is %s",
                    sessionPlayer.getSessionId(), user.getStatus());
            throw notActive(nsParams, sessionPlayer);
        }

        playerParams.setPlayerId(sessionPlayer.getPlayerId());
        playerParams.setSessionId(sessionPlayer.getSessionId());
        playerParams.setSessionStart(sessionPlayer.getSessionStart());
        playerParams.setPartitionDate(sessionPlayer.getPartitionDate());
        playerParams.setAuthId(sessionPlayer.getAuthId());
        playerParams.setXtToken(sessionPlayer.getXtToken());
        playerParams.setXtBalances(new LinkedHashMap<String, BigDecimal>(sessionPlayer.getXTBalances()));
        playerParams.setBalance(sessionPlayer.getBalance());
        playerParams.setGameInProgress(sessionPlayer.isGameInProgress());

        sessionPlayer.setLanguageCode(playerParams.getLanguageCode());
        sessionPlayer.setIPAddress(playerParams.getIPAddress());
        sessionPlayer.setDeviceInfo(playerParams.getDeviceInfo());
        sessionPlayer.setChainType(playerParams.getChainType());

        GameParams sessionGame = (GameParams) session.get("GameParams");
        if (sessionGame == null || !isSameGame(sessionGame, gameParams))
        {
            session.put("GameParams", gameParams);
        }
        session.put("NSParams", nsParams);
    }

    /**
     * @return true when the HTTP session is not the request's player session: another player, another launch
     *         token, or a later session of the player has replaced it
     * @throws ProcessorException when the player session cannot be looked up
     */
    public boolean isHttpSessionInvalid(PlayerParams playerParams, GameParams gameParams, NSParams nsParams,
            Map<String, Object> session, Map<String, Object> context) throws ProcessorException
    {
        PlayerParams sessionPlayer = (PlayerParams) session.get("PlayerParams");
        if (!isSamePlayer(sessionPlayer, (NSParams) session.get("NSParams"), playerParams, nsParams))
        {
            return true;
        }
        try
        {
            UserInfo latest = lookup(sessionPlayer, nsParams, 0L);
            boolean replaced = latest.getStatus() == RGSResponseStatus.SUCCESS
                    && latest.getSessionId() != sessionPlayer.getSessionId();
            if (replaced)
            {
                LogFacade.logBusinessError(VerifySessionHandler.class, "Player session %s was replaced by %s",
                        sessionPlayer.getSessionId(), latest.getSessionId());
            }
            return replaced;
        }
        catch (RGSManagerException e)
        {
            throw new ProcessorException("The player session cannot be looked up", e);
        }
    }

    /**
     * @return true when the HTTP session holds the request's player with the request's launch token
     */
    protected static boolean isSamePlayer(PlayerParams sessionPlayer, NSParams sessionNs, PlayerParams playerParams,
            NSParams nsParams)
    {
        if (sessionPlayer == null || sessionNs == null)
        {
            return false;
        }
        String launchToken = sessionPlayer.getInitalSecureToken() != null ? sessionPlayer.getInitalSecureToken()
                : sessionPlayer.getSecureToken();
        boolean same = StringUtils.equals(sessionNs.getSkinCode(), nsParams.getSkinCode())
                && sessionPlayer.getUniqueId() != null && sessionPlayer.getUniqueId().equalsIgnoreCase(playerParams.getUniqueId())
                && StringUtils.equals(launchToken, playerParams.getSecureToken());
        if (!same)
        {
            LogFacade.logBusinessError(VerifySessionHandler.class,
                    "The request is not of the session's player [skinCode: %s uniqueId: %s]", nsParams.getSkinCode(),
                    playerParams.getUniqueId());
        }
        return same;
    }

    /**
     * Runs the verifySession operation for the player's session of the given id (0: the player's latest active
     * session, whose id the result holds).
     */
    private static UserInfo lookup(PlayerParams sessionPlayer, NSParams nsParams, long sessionId)
            throws RGSManagerException
    {
        UserInfo user = new UserInfo(sessionPlayer.getUniqueId(), nsParams.getSkinCode(), sessionId, null,
                sessionPlayer.getIPAddress(), null);
        RGSManager.execute(OPERATION, new RGSContext(user));
        return user;
    }

    private static boolean isSameGame(GameParams sessionGame, GameParams gameParams)
    {
        return StringUtils.equals(String.valueOf(sessionGame.getSoftwareId()), String.valueOf(gameParams.getSoftwareId()))
                && sessionGame.getDenomId() == gameParams.getDenomId()
                && sessionGame.getPresentationType() == gameParams.getPresentationType()
                && sessionGame.getTechnology() == gameParams.getTechnology();
    }

    private static BusinessGLERtException notActive(NSParams nsParams, PlayerParams playerParams)
    {
        return new BusinessGLERtException(ExceptionModuleEnum.GE, 1007, StringUtils.format(false,
                "The player's session is not active or expired [skinCode: %s uniqueId: %s]", nsParams.getSkinCode(),
                playerParams.getUniqueId()));
    }
}
