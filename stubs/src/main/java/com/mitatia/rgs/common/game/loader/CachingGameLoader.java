/*
 * Stand-in for the game engine: a game loader that keeps the models it loaded.
 */
package com.mitatia.rgs.common.game.loader;

import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.spec.IGameSpec;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads each game's model once through its loader and gives the same model after, by software id.
 */
public class CachingGameLoader implements IGameLoader
{
    private final IGameLoader mLoader;
    private final Map<String, IBuilderNode> mModels = new ConcurrentHashMap<String, IBuilderNode>();

    public CachingGameLoader(IGameLoader loader)
    {
        mLoader = loader;
    }

    @Override
    public IBuilderNode newBuilder(IGameSpec gameSpec) throws GameException
    {
        String key = String.valueOf(gameSpec.getSoftwareId());
        IBuilderNode model = mModels.get(key);
        if (model == null)
        {
            synchronized (this)
            {
                model = mModels.get(key);
                if (model == null)
                {
                    model = mLoader.newBuilder(gameSpec);
                    mModels.put(key, model);
                }
            }
        }
        return model;
    }
}
