/*
 * Stand-in for the game engine: an outcome cache of one outcome.
 */
package com.mitatia.rgs.common.game;

import com.mitatia.framework.data.IDataNode;
import com.mitatia.rgs.util.game.spec.IGameSpec;

/**
 * An outcome cache of one game (one histo thread): it holds the outcome last put, for the game it was put for.
 */
public class SingleOutcomeCache implements IOutcomeCache
{
    private String mSoftwareId;
    private IDataNode mOutcome;

    @Override
    public synchronized IDataNode get(IGameSpec gameSpec)
    {
        return mOutcome != null && sameGame(gameSpec) ? mOutcome : null;
    }

    @Override
    public synchronized void put(IGameSpec gameSpec, IDataNode outcome)
    {
        mSoftwareId = gameSpec == null ? null : gameSpec.getSoftwareId();
        mOutcome = outcome;
    }

    private boolean sameGame(IGameSpec gameSpec)
    {
        String softwareId = gameSpec == null ? null : gameSpec.getSoftwareId();
        return mSoftwareId == null ? softwareId == null : mSoftwareId.equals(softwareId);
    }
}
