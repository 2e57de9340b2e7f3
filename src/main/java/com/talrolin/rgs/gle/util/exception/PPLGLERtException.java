package com.talrolin.rgs.gle.util.exception;

import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.rgs.util.manager.seed.PlayerProtectionLimitInfo;

/**
 * A play refused by a player protection limit (loss, wager or time limit): carries the limit so that the
 * play processor can show its message and actions to the player instead of an error.
 */
public class PPLGLERtException extends GLERtException {

    private static final long serialVersionUID = 1L;

    private final PlayerProtectionLimitInfo playerProtectionLimit;

    public PPLGLERtException(ExceptionModuleEnum module, int number, String message,
            PlayerProtectionLimitInfo playerProtectionLimit) {
        super(module, number, message);
        this.playerProtectionLimit = playerProtectionLimit;
    }

    public PlayerProtectionLimitInfo getPlayerProtectionLimit() {
        return playerProtectionLimit;
    }
}
