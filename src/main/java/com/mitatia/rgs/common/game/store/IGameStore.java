package com.mitatia.rgs.common.game.store;

import com.mitatia.framework.data.IDataNode;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.spec.IGameSpec;
import com.mitatia.rgs.util.session.IPlayerInfo;

/**
 * Where the game manager keeps the state of a player's game between events.
 */
public interface IGameStore
{
    /**
     * @return the outcome of the player's last saved event of the game, null when the player has none
     * @throws GameException when the state cannot be read
     */
    IDataNode loadGame(IGameSpec gameSpec, IPlayerInfo playerInfo) throws GameException;

    /**
     * Saves the outcome of an event as the player's game state.
     *
     * @throws GameException when the state cannot be saved
     */
    void saveGame(SaveGameRequest request) throws GameException;
}
