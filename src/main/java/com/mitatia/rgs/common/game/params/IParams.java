package com.mitatia.rgs.common.game.params;

/**
 * The configuration parameters that the game manager plays a game with: the currency, the bet limits and the denom.
 */
public interface IParams {

    String getCurrencyCode();

    double getMinimumBet();

    double getMaximumBet();

    double getDenomAmount();
}
