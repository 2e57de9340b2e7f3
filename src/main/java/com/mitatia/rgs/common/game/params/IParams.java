package com.mitatia.rgs.common.game.params;

/**
 * The configuration parameters that the game manager plays a game with: the currency, the bet limits and the denom.
 */
public interface IParams {

    String getCurrencyCode();

    /** @return the denom: the money of one coin */
    double getConversion();

    /** @return the minimum bet, in coins */
    double getMinCoin();

    /** @return the maximum bet, in coins */
    double getMaxCoin();
}
