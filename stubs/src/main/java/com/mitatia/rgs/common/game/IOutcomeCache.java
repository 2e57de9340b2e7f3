/*
 * Stand-in for the game engine: the cache of the last outcome that the game manager plays on from.
 */
package com.mitatia.rgs.common.game;

import com.mitatia.framework.data.IDataNode;
import com.mitatia.rgs.util.game.spec.IGameSpec;

/**
 * Keeps the last outcome (state child) of a game, so that the game manager plays the next event from it without
 * loading the game's state from its store.
 */
public interface IOutcomeCache
{
    /**
     * @return the cached outcome of the game, null if none
     */
    IDataNode get(IGameSpec gameSpec);

    void put(IGameSpec gameSpec, IDataNode outcome);
}
