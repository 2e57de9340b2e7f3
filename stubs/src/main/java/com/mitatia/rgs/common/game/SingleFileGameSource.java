/*
 * Stand-in for the game engine: the game source of one game model file.
 */
package com.mitatia.rgs.common.game;

import com.mitatia.rgs.util.game.spec.IGameSpec;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A game source that gives one model file (a run file) for every game asked.
 */
public class SingleFileGameSource implements IGameSource
{
    private final String mFileName;

    public SingleFileGameSource(String fileName)
    {
        mFileName = fileName;
    }

    @Override
    public Reader open(IGameSpec gameSpec) throws IOException
    {
        return new InputStreamReader(Files.newInputStream(Paths.get(mFileName)), StandardCharsets.UTF_8);
    }

    @Override
    public String getName(IGameSpec gameSpec)
    {
        return mFileName;
    }
}
