package com.talrolin.gle.game;

/**
 * Base of the game parameters given to the game engine; a subclass adapts the server's own parameters.
 */
public abstract class AbstractGameParams implements IGameParams {

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [gameId=" + getGameId() + ", currencyCode=" + getCurrencyCode()
                + ", denomAmount=" + getDenomAmount() + ", minimumBetAmount=" + getMinimumBetAmount()
                + ", maximumBetAmount=" + getMaximumBetAmount() + "]";
    }
}
