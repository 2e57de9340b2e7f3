package com.mitatia.rgs.util.manager.seed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <tt>PlayerProtectionLimitInfo</tt> holds the messages about the player protection limits that a
 * player reached, as the operator sent them, in their order.
 */
public class PlayerProtectionLimitInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<PlayerProtectionLimitMsg> mMessages = new ArrayList<PlayerProtectionLimitMsg>();

    public List<PlayerProtectionLimitMsg> getMessages() {
        return mMessages;
    }

    /**
     * @return the first message, null when there is none
     */
    public PlayerProtectionLimitMsg getfirstMessage() {
        return mMessages.isEmpty() ? null : mMessages.get(0);
    }

    @Override
    public String toString() {
        return "PlayerProtectionLimitInfo" + mMessages;
    }
}
