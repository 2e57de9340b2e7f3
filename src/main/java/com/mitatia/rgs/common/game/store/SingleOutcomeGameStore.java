package com.mitatia.rgs.common.game.store;

import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.node.NodeUtils;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.spec.IGameSpec;
import com.mitatia.rgs.util.session.IPlayerInfo;

/**
 * A game store in memory for one player and one game (a histo thread, a tool): it holds the outcome of the last
 * event saved, and before any the initial state it was given.
 */
public class SingleOutcomeGameStore implements IGameStore
{
    private final IGameSpec mGameSpec;
    private final IPlayerInfo mPlayerInfo;
    private IDataNode mOutcome;

    /**
     * @param initState the outcome the game starts from (holding its <code>game</code> state node), null to start from
     *            the game's own initial state
     * @throws GameException when the initial state holds no game state
     */
    public SingleOutcomeGameStore(IGameSpec gameSpec, IPlayerInfo playerInfo, IDataNode initState) throws GameException
    {
        if (initState != null && NodeUtils.findFirstChild(initState, "game") == null)
        {
            throw new GameException("The initial state of " + (gameSpec == null ? null : gameSpec.getSoftwareId())
                + " holds no game state");
        }
        mGameSpec = gameSpec;
        mPlayerInfo = playerInfo;
        mOutcome = initState;
    }

    @Override
    public synchronized IDataNode loadGame(IGameSpec gameSpec, IPlayerInfo playerInfo)
    {
        return mOutcome;
    }

    @Override
    public synchronized void saveGame(SaveGameRequest request) throws GameException
    {
        if (request.getOutcome() == null)
        {
            throw new GameException("No outcome to save");
        }
        mOutcome = request.getOutcome();
        LogFacade.logTrace(SingleOutcomeGameStore.class, "Saved the outcome of player %s, wager %s",
            mPlayerInfo == null ? null : mPlayerInfo.getUniqueId(), request.getWager());
    }
}
