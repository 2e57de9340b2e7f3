package com.mitatia.rgs.util.manager.seed;

import java.io.Serializable;

/**
 * <tt>PlayerProtectionLimitAction</tt> is one way out that a player protection limit message
 * offers the player: the play mode that its button chooses.
 */
public class PlayerProtectionLimitAction implements Serializable {

    private static final long serialVersionUID = 1L;

    private final PlayModeChoice mType;

    public PlayerProtectionLimitAction(PlayModeChoice type) {
        mType = type;
    }

    public PlayModeChoice getType() {
        return mType;
    }

    @Override
    public String toString() {
        return String.valueOf(mType);
    }
}
