package com.mitatia.rgs.common.data.random.rngproxy;

/**
 * The RNG parameters of a game's request.
 */
public interface IRNGParams {

    /**
     * @return 1 when the game draws from the seeded number generator (SNG), else 0
     */
    int getSNGEnabled();
}
