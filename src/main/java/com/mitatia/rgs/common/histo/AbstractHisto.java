package com.mitatia.rgs.common.histo;

import com.mitatia.framework.access.XMLConfigLoader;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.accessor.constant.ConstantAccessorFactory;
import com.mitatia.framework.data.node.TreeDataNode;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.security.KeyStoreUtil;
import com.mitatia.framework.util.exception.NumberedException;
import com.mitatia.rgs.common.game.GameUtils;
import com.mitatia.rgs.common.game.IGameSource;
import com.mitatia.rgs.common.game.SingleFileGameSource;
import com.mitatia.rgs.common.game.loader.CachingGameLoader;
import com.mitatia.rgs.common.game.loader.IGameLoader;
import com.mitatia.rgs.common.rng.AutoSeed;
import com.mitatia.rgs.common.rng.RNG;
import com.mitatia.rgs.common.rng.exception.RNGException;
import com.mitatia.rgs.common.util.RgsCommonEnvUtil;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.GameConstants;
import com.talrolin.gle.manager.EngineManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.math.BigInteger;
import java.security.GeneralSecurityException;

/**
 * This class provides the basic data flow to perform a histogram.
 */
public abstract class AbstractHisto implements GameConstants {
    /*** The name of the xml root node. */
    public static final String kRootNode = "root";
    public static final String kHistoBundle = "toolconfig";
    public static final String kFileName = "xmlfile";

    protected static void staticInit() throws GameException {
        try {
            XMLConfigLoader.loadBundle(kHistoBundle);
        } catch (DataException e) {
            throw new GameException(e);
        } catch (IOException e) {
            throw new GameException(e);
        }
    }

    protected AbstractHisto() {
        super();
    }

    /**
     * Runs a histogram with the specified args for an IGame.
     * 
     * @param args the histogram arguments
     * @throws GameException if the histogram fails
     */
    public abstract void runHisto(String[] args) throws GameException;

    /**
     * Do basic initialization required to use JDBC including loading CONFIG files.
     * 
     */
    protected void jdbcInit() throws GameException {
        try {
            RgsCommonEnvUtil.initialize();
        } catch (NumberedException e) {
            throw new GameException(e);
        }
    }

    /**
     * Seeds the RNG using <code>AutoSeed</code>
     */
    public void seedRNG() throws GameException {
        try {
            RNG.getInstance().seed(new AutoSeed());
        } catch (RNGException re) {
            throw new GameException(re);
        }
    }

    /**
     * Seeds the RNG from the given reader. The given input should have three lines - seed1, seed2, and seed3, each of which is in hexadecimal. This
     * is passed into RNG.seed.
     */
    public void seedRNG(Reader reader) throws GameException {
        try {
            BufferedReader in = new BufferedReader(reader);
            BigInteger seed1 = new BigInteger(in.readLine(), 16);
            long seed2 = Long.parseLong(in.readLine(), 16);
            long seed3 = Long.parseLong(in.readLine(), 16);
            RNG.getInstance().seed(seed1, seed2, seed3);
        } catch (RNGException re) {
            throw new GameException(re);
        } catch (IOException ioe) {
            throw new GameException(ioe);
        }
    }

    /**
     * Takes a game xml file name or software ID and builds the appropriate top level game information accessors which will be used to fetch pertinent
     * data during the testing process.
     * 
     * @param gameXML Makes the game spec node.
     * @return The top level game spec data node
     */
    public IDataNode buildGameSpec(final String gameXML) throws GameException {
        try {
            TreeDataNode gameSpec = new TreeDataNode();
            int modelID = 0;
            String familyID = null;
            String softwareID = null;
            String skinCode = "";
            String gameTitle;
            final int denomID = 0;
            int gameID = 1;
            String gameName = "";
            String currencyCode = "GBP";
            double minimumBet = 1.0;
            String prevStateLoadInd = "Y";
            String clientType = "FLSH";

            // The game spec is built either from a software ID, looking up the
            // pay model, or from an xml file to load the game from.
            if (gameXML.lastIndexOf(".xml") == -1) {
                jdbcInit();
                modelID = DataManager.getInstance().getPaymodelId(gameXML);
                softwareID = gameXML;
                LogFacade.logTrace(AbstractHisto.class, "The software id from the xml name is " + softwareID);
            } else {
                gameSpec.addAccessor(kFileName, ConstantAccessorFactory.newAccessor(gameXML));
                modelID = 0;
                LogFacade.logTrace(AbstractHisto.class, "The gamexml is " + gameXML);
                softwareID = gameXML.substring(gameXML.lastIndexOf('-') - 12, gameXML.lastIndexOf('-'));
            }

            familyID = softwareID.substring(softwareID.lastIndexOf('-') - 4, softwareID.lastIndexOf('-'));
            gameTitle = softwareID.substring(softwareID.indexOf('-') + 1, softwareID.lastIndexOf('-') + 2);

            // Log the relevant game data.
            LogFacade.logError(AbstractHisto.class, "Software ID of game [" + softwareID + "]");
            LogFacade.logTrace(AbstractHisto.class, "modelID  of game [" + modelID + "]");
            LogFacade.logTrace(AbstractHisto.class, "familyID  of game [" + familyID + "]");
            LogFacade.logTrace(AbstractHisto.class, "gameTitle  of game [" + gameTitle + "]");

            // Set the final data nodes accessors.
            gameSpec.addAccessor("softwareid", ConstantAccessorFactory.newAccessor(softwareID));
            gameSpec.addAccessor("skincode", ConstantAccessorFactory.newAccessor(skinCode));
            gameSpec.addAccessor("modelid", ConstantAccessorFactory.newAccessor(modelID));
            gameSpec.addAccessor("denomid", ConstantAccessorFactory.newAccessor(denomID));
            gameSpec.addAccessor("familyid", ConstantAccessorFactory.newAccessor(familyID));
            gameSpec.addAccessor("gametitle", ConstantAccessorFactory.newAccessor(gameTitle));
            gameSpec.addAccessor("gameid", ConstantAccessorFactory.newAccessor(gameID));
            gameSpec.addAccessor("gamename", ConstantAccessorFactory.newAccessor(gameName));
            gameSpec.addAccessor("currencycode", ConstantAccessorFactory.newAccessor(currencyCode));
            gameSpec.addAccessor("minimumbet", ConstantAccessorFactory.newAccessor(minimumBet));
            gameSpec.addAccessor("clienttype", ConstantAccessorFactory.newAccessor(clientType));
            gameSpec.addAccessor("prevstateloadind", ConstantAccessorFactory.newAccessor(prevStateLoadInd));

            return gameSpec;
        } catch (DataException e) {
            throw new GameException(e);
        }
    }

    /**
     * Creates the game loader for the xml file or the software ID named in the game spec.
     * 
     * @param gameSpec Node containing the game spec.
     * @param encryption encryption utility
     * @return game loader
     */
    public IGameLoader buildGameLoader(IDataNode gameSpec, KeyStoreUtil encryption) throws GameException {
        try {
            String xmlFile = gameSpec.getString(kFileName, null);
            String softwareId = gameSpec.getString("softwareid", null);
            IGameLoader gLoader;
            IGameSource source = null;

            if (xmlFile != null) {
                // Load the xml file directly.
                source = new SingleFileGameSource(xmlFile);
            } else if (softwareId != null) {
                // Load the game model of the software ID.
                source = new EngineManager.ResourceGameSource();
            } else {
                throw new GameException("No software ID or file name specified");
            }

            gLoader = GameUtils.newLoaderChain(source, encryption, null);
            gLoader = new CachingGameLoader(gLoader);

            return gLoader;
        } catch (DataException dex) {
            throw new GameException(dex);
        } catch (GeneralSecurityException gsex) {
            throw new GameException(gsex);
        }
    }

}
