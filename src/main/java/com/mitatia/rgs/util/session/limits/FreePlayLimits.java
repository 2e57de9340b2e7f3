package com.mitatia.rgs.util.session.limits;

import com.mitatia.rgs.util.session.IPlayerInfo;

/**
 * <tt>FreePlayLimits</tt> is the limit strategy of free (play money) play: no stake or loss limit
 * applies, a wager is allowed while the play balance covers it.
 */
public class FreePlayLimits implements ILimitStrategy {

    public boolean isWagerAllowed(IPlayerInfo player, double wager) {
        return wager <= player.getBalance();
    }
}
