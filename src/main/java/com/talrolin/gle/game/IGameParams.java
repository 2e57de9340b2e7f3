package com.talrolin.gle.game;

import java.math.BigDecimal;
import java.util.Set;

/**
 * The game parameters that the game engine and the random number proxies are given for a play: the game (its software
 * id), the currency and language, the denom, the bet limits and the bet multipliers.
 */
public interface IGameParams {

    /**
     * @return the id of the game played: its software id
     */
    String getGameId();

    String getCurrencyCode();

    String getLanguageCode();

    BigDecimal getDenomAmount();

    BigDecimal getMinimumBetAmount();

    BigDecimal getMaximumBetAmount();

    BigDecimal getMinimumSideBetAmount();

    BigDecimal getMaximumSideBetAmount();

    Set<Integer> getBetMultipliers();

    int getDefaultBetMultiplier();

    BigDecimal getAwardCapValue();
}
