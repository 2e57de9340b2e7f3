package com.mitatia.rgs.util.session.limits;

import com.mitatia.rgs.util.session.IPlayerInfo;

/**
 * <tt>ILimitStrategy</tt> decides whether the limits of a player's session allow a wager.
 */
public interface ILimitStrategy {

    /**
     * @param player the player
     * @param wager  the amount to wager
     * @return true when the session's limits allow the wager
     */
    boolean isWagerAllowed(IPlayerInfo player, double wager);
}
