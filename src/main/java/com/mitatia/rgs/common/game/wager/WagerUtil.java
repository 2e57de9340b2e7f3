package com.mitatia.rgs.common.game.wager;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The wager accounting rules of a game event. A game reports for each event the wager it settled and the wager
 * it leaves pending (placed but not yet decided); the previous event's pending wager was already taken from the
 * player. So an event takes the player's new money, the <em>delta</em>, and gives back wager that is no longer at
 * stake, the <em>withdrawn</em> amount. A missing (null) amount counts as zero.
 */
public final class WagerUtil
{
    private WagerUtil()
    {
    }

    /**
     * @return the wager this event takes from the player: what it settles and leaves pending beyond what the previous
     *         event left pending, never below zero
     */
    public static BigDecimal calculateDelta(BigDecimal settled, BigDecimal pending, BigDecimal prevPending)
    {
        BigDecimal delta = amount(settled).add(amount(pending)).subtract(amount(prevPending));
        return delta.signum() > 0 ? delta : BigDecimal.ZERO;
    }

    /**
     * @return the pending wager of the previous event that this event neither settles nor keeps pending, returned to
     *         the player; never below zero
     */
    public static BigDecimal calculateWithdrawn(BigDecimal settled, BigDecimal pending, BigDecimal prevPending)
    {
        BigDecimal withdrawn = amount(prevPending).subtract(amount(settled)).subtract(amount(pending));
        return withdrawn.signum() > 0 ? withdrawn : BigDecimal.ZERO;
    }

    /**
     * The game reports the vigorish (the house's commission) of its round so far. An event continues the round of the
     * previous event when that event left a wager pending; the vigorish already charged with the previous event is
     * then not charged again. The settled amounts do not change the rule.
     *
     * @return the vigorish charged with this event, never below zero
     */
    public static BigDecimal calculateVigorish(BigDecimal settled, BigDecimal pending, BigDecimal vigorish,
        BigDecimal prevSettled, BigDecimal prevPending, BigDecimal prevVig)
    {
        boolean continuesRound = amount(prevPending).signum() > 0;
        BigDecimal vig = continuesRound ? amount(vigorish).subtract(amount(prevVig)) : amount(vigorish);
        return vig.signum() > 0 ? vig : BigDecimal.ZERO;
    }

    /**
     * @return the amount rounded half up to whole cents
     */
    public static double toCurrency(double amount)
    {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static BigDecimal amount(BigDecimal value)
    {
        return value == null ? BigDecimal.ZERO : value;
    }
}
