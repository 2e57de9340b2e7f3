package com.mitatia.rgs.common.game.jackpot;

/**
 * A jackpot that a game transaction took part in: its kind and whether the transaction won it.
 */
public interface IJackpot
{
    JackpotTypeEnum getJackpotType();

    /**
     * @return true when the transaction won the jackpot
     */
    boolean isWin();
}
