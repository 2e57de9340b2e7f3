/*
 * Stand-in for the game engine: where the game loader reads game models from.
 */
package com.mitatia.rgs.common.game;

import com.mitatia.rgs.util.game.spec.IGameSpec;

import java.io.IOException;
import java.io.Reader;

/**
 * Gives the text of the game model (run file) of a game.
 */
public interface IGameSource
{
    /**
     * @return a reader of the model of the game, null when this source has none for it
     * @throws IOException when the model cannot be read
     */
    Reader open(IGameSpec gameSpec) throws IOException;

    /**
     * @return the name of the model of the game (a file name), for messages
     */
    String getName(IGameSpec gameSpec);
}
