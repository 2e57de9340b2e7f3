/*
 * Stand-in for the game engine: the loader of game models from XML run files, verifying their signatures.
 */
package com.mitatia.rgs.common.game.loader;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.text.xml.XMLToDataNode;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.security.KeyStoreUtil;
import com.mitatia.rgs.common.data.validation.DataNodeSigner;
import com.mitatia.rgs.common.game.IGameSource;
import com.mitatia.rgs.common.game.XMLGame;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.spec.IGameSpec;

import java.io.IOException;
import java.io.Reader;
import java.security.GeneralSecurityException;

/**
 * Reads game models from the XML run files of a source. With a model key store, a run file must be signed
 * ({@link DataNodeSigner}, key set {@value #kModelKeySet}) and its signature valid, else it is refused; without
 * one, the data of a run file is taken as it is (signed or not).
 */
public class XMLGameLoader implements IGameLoader
{
    public static final String kModelKeySet = "modelKeySet";

    private final IGameSource mSource;
    private final KeyStoreUtil mModelKey;
    private final IGameLoader mNext;

    /**
     * @param next the loader asked for games the source has no model of (may be null)
     */
    public XMLGameLoader(IGameSource source, KeyStoreUtil modelKey, IGameLoader next)
    {
        mSource = source;
        mModelKey = modelKey;
        mNext = next;
    }

    /**
     * @param modelKey the model key store (the parser is the same for every key store; may be null)
     * @return the parser of run files
     */
    public static XMLToDataNode newGameParser(KeyStoreUtil modelKey)
    {
        return XMLGame.newGameParser();
    }

    @Override
    public IBuilderNode newBuilder(IGameSpec gameSpec) throws GameException
    {
        String name = mSource.getName(gameSpec);
        try (Reader reader = mSource.open(gameSpec))
        {
            if (reader == null)
            {
                if (mNext == null)
                {
                    throw new GameException("No game model for " + gameSpec.getSoftwareId());
                }
                return mNext.newBuilder(gameSpec);
            }
            IDataNode runFile = newGameParser(mModelKey).parse(reader);
            if (mModelKey != null)
            {
                new DataNodeSigner(mModelKey, true, kModelKeySet).verify(runFile);
            }
            else if (DataNodeSigner.getSignature(runFile) == null)
            {
                LogFacade.logWarning(XMLGameLoader.class, "Game model %s is not signed and no model key is set", name);
            }
            LogFacade.logDebug(XMLGameLoader.class, "Game model %s loaded", name);
            return (IBuilderNode) DataNodeSigner.getData(runFile);
        }
        catch (GeneralSecurityException e)
        {
            throw new GameException("Game model " + name + " refused: " + e.getMessage(), e);
        }
        catch (DataException e)
        {
            throw new GameException("Game model " + name + " cannot be read: " + e.getMessage(), e);
        }
        catch (IOException e)
        {
            throw new GameException("Game model " + name + " cannot be read: " + e.getMessage(), e);
        }
    }
}
