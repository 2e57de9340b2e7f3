package com.mitatia.rgs.util.game.spec;

import com.mitatia.framework.data.IDataNode;

/**
 * The specification of a game as a player launched it: the skin, the game and its pay model (software id),
 * the denomination, currency and minimum bet, and the client type.
 */
public interface IGameSpec {

    /**
     * @return the spec as a data node (accessors softwareid, skincode, modelid, denomid, familyid, gametitle, gameid,
     *         gamename, currencycode, minimumbet, clienttype, prevstateloadind, jackpottype, gametype)
     */
    IDataNode getDataNode();

    String getSkinCode();

    String getSoftwareId();

    int getModelId();

    int getGameId();

    String getGameName();

    int getDenomId();

    double getMinimumBet();

    /**
     * @return the presentation (client) type of the game
     */
    String getGamePresType();

    /**
     * @return true if the game loads the previous state of the player's game
     */
    boolean isLoadPrevState();

    String getJackpotType();

    String getGameType();
}
