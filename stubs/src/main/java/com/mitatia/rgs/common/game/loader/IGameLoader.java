/*
 * Stand-in for the game engine: the loader of game models.
 */
package com.mitatia.rgs.common.game.loader;

import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.spec.IGameSpec;

/**
 * Gives the game model of a game.
 */
public interface IGameLoader
{
    /**
     * @return the game model (the data of its run file) as read, a builder
     * @throws GameException when there is no model for the game, or it cannot be read or is refused
     */
    IBuilderNode newBuilder(IGameSpec gameSpec) throws GameException;
}
