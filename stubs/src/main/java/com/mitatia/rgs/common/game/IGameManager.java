/*
 * Stand-in for the game engine: what the game manager does for the server and the histo tools.
 */
package com.mitatia.rgs.common.game;

import com.mitatia.framework.data.IDataNode;
import com.mitatia.rgs.common.game.params.IParams;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.spec.IGameSpec;
import com.mitatia.rgs.util.session.IPlayerInfo;
import com.mitatia.rgs.util.session.ns.INSInfo;

/**
 * Plays the events of a player's game. An answer is a node whose child <code>statechild</code> is the outcome: its
 * values <code>settled</code>, <code>pending</code> and <code>payout</code> (in the currency) and its child
 * <code>outcome/game</code>, the game's state node.
 */
public interface IGameManager
{
    /**
     * @return the game information of the game's model
     */
    IDataNode getGameInfo(IGameSpec gameSpec) throws GameException;

    /**
     * @return the answer holding the game's current outcome: the cached one, else the stored one, else the initial one
     */
    IDataNode handleRefresh(IGameSpec gameSpec, IPlayerInfo playerInfo, IOutcomeCache cache, IParams configParams)
        throws GameException;

    /**
     * Plays the player's input on the game's current outcome and saves the new outcome in the game store.
     *
     * @return the answer holding the new outcome
     * @throws GameException when the bet is out of the limits, or the game cannot be played
     */
    IDataNode handleEvent(IGameSpec gameSpec, IPlayerInfo playerInfo, INSInfo nsInfo, IDataNode input,
        IOutcomeCache cache, IParams configParams) throws GameException;
}
