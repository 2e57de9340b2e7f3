package com.mitatia.rgs.util.manager.seed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <tt>PlayerProtectionLimitMsg</tt> is a message about a player protection limit (stake, loss or
 * session time) that the player reached, with the actions that it offers.
 */
public class PlayerProtectionLimitMsg implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mText;
    private final List<PlayerProtectionLimitAction> mActions = new ArrayList<PlayerProtectionLimitAction>();

    public PlayerProtectionLimitMsg(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    public List<PlayerProtectionLimitAction> getActions() {
        return mActions;
    }

    @Override
    public String toString() {
        return mText + mActions;
    }
}
