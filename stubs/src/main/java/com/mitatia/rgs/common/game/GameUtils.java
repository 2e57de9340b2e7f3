/*
 * Stand-in for the game engine: helpers of the game engine that the server and the histo tools use.
 */
package com.mitatia.rgs.common.game;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.security.KeyStoreUtil;
import com.mitatia.framework.util.ReferenceGenerator;
import com.mitatia.rgs.common.game.loader.IGameLoader;
import com.mitatia.rgs.common.game.loader.XMLGameLoader;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.Collections;

/**
 * Game helpers: whether a game state is complete, the reference generator, and the chain of game loaders.
 */
public final class GameUtils
{
    private GameUtils()
    {
    }

    /**
     * @param stateNode the game node of an outcome
     * @return true when the game the node is the state of is complete (its <code>COMPLETE</code> is true)
     */
    public static boolean isComplete(IDataNode stateNode)
    {
        try
        {
            return stateNode != null && "true".equalsIgnoreCase(stateNode.getString(XMLGame.kComplete, "false"));
        }
        catch (DataException e)
        {
            return false;
        }
    }

    public static ReferenceGenerator getReferenceGenerator()
    {
        return ReferenceGenerator.getReferenceGenerator();
    }

    /**
     * Makes the loader of the game models of a source.
     *
     * @param source   where the models are read
     * @param modelKey the model key store that verifies the models' signatures; null loads models unchecked
     * @param next     the loader asked for the games the source has no model of (may be null)
     * @throws GeneralSecurityException when the model key store holds no certificate to verify with
     */
    public static IGameLoader newLoaderChain(IGameSource source, KeyStoreUtil modelKey, IGameLoader next)
        throws GeneralSecurityException
    {
        if (modelKey != null)
        {
            KeyStore keyStore = modelKey.getKeyStore();
            boolean certificate = false;
            for (String alias : Collections.list(keyStore.aliases()))
            {
                certificate |= keyStore.getCertificate(alias) != null;
            }
            if (!certificate)
            {
                throw new KeyStoreException("The model key store holds no certificate to verify game models with");
            }
        }
        return new XMLGameLoader(source, modelKey, next);
    }
}
