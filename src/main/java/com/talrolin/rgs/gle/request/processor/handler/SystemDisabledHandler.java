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

/**
 * Refuses a request while game play is disabled on the platform: the game manager's platform state operation
 * (PlatformStateVerificationProcess) reads the game management session.
 */
public class SystemDisabledHandler
{
    /** The game manager operation that verifies the platform's state. */
    public static final String OPERATION = "verifyPlatformState";

    /**
     * @throws BusinessGLERtException (GE 1011) when game play is disabled
     */
    public void perform(PlayerParams playerParams, GameParams gameParams, NSParams nsParams)
            throws ProcessorException, RGSManagerException
    {
        UserInfo user = new UserInfo(playerParams.getUniqueId(), nsParams.getSkinCode(), playerParams.getSessionId(),
                null, playerParams.getIPAddress(), null);
        RGSManager.execute(OPERATION, new RGSContext(user));
        if (user.getStatus() == RGSResponseStatus.SYSTEM_DISABLED)
        {
            throw disabled(nsParams.getSkinCode(), playerParams.getUniqueId());
        }
    }

    /**
     * @return the refusal of a request while game play is disabled
     */
    static BusinessGLERtException disabled(String skinCode, String uniqueId)
    {
        LogFacade.logBusinessError(SystemDisabledHandler.class, "Game play is disabled [skinCode: %s uniqueId: %s]",
                skinCode, uniqueId);
        return new BusinessGLERtException(ExceptionModuleEnum.GE, 1011, StringUtils.format(false,
                "Game play is disabled on the platform [skinCode: %s uniqueId: %s]", skinCode, uniqueId));
    }
}
