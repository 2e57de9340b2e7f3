package com.mitatia.rgs.common.histo.v2;

import com.talrolin.rgs.gle.params.SoftwareId;
import com.talrolin.rgs.gle.util.exception.GLEException;
import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.access.XMLConfigLoader;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.security.SecurityUtil;
import com.mitatia.framework.util.exception.NumberedException;
import com.mitatia.framework.util.log.ILogger;
import com.mitatia.rgs.cash.game.params.Params;
import com.mitatia.rgs.common.game.GameManager;
import com.mitatia.rgs.common.game.GameUtils;
import com.mitatia.rgs.common.game.IGameManager;
import com.mitatia.rgs.common.game.IGameSource;
import com.mitatia.rgs.common.game.SingleFileGameSource;
import com.mitatia.rgs.common.game.loader.CachingGameLoader;
import com.mitatia.rgs.common.game.loader.IGameLoader;
import com.mitatia.rgs.common.game.store.SingleOutcomeGameStore;
import com.mitatia.rgs.common.rng.AutoSeed;
import com.mitatia.rgs.common.rng.RNG;
import com.mitatia.rgs.common.session.ns.DefaultNSInfo;
import com.mitatia.rgs.common.session.player.DefaultPlayerInfo;
import com.mitatia.rgs.common.util.Logger;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.spec.GameSpec;
import com.mitatia.rgs.util.game.spec.IGameSpec;
import com.mitatia.rgs.util.session.IPlayerInfo;
import com.mitatia.rgs.util.session.limits.FreePlayLimits;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * This class encapsulates all the specifics of aggregating the data 
 * objects required to analyze a specific compiled older game.
 */
public class FileLoader implements IHistoLoader, HistoConstants {
    
    // HISTO Parameter XML Element Names.
    public static final String kRunFileName = "RUN_FILE";
    public static final String kMathFileName = "MATH_FILE";
    public static final String kParamsFileName = "PARAMS_FILE";
    public static final String kOutFileName = "OUT_FILE";
    public static final String kHideArgs = "HIDE_ARGS";
    public static final String kFileParams = "FILE_PARAMS";
    public static final String kFileName = "xmlfile";
    
    // Advanced Player Objects.
    private Element mMath;                  // Math Tables
    private Element mHistoParams;           // Histo Parameters.
    private IGameSpec mGameSpec;            // The Game Spec here is just a dummy object.
    private IGameLoader mGameLoader;        // Game Loader.
    
    // Logging.
    private static ILogger gLogger = Logger.getInstance(FileLoader.class);
    
    /*
     * Construction.
     */
    public FileLoader(Element params, OutputStream display) {
        // Any failure, including an unreadable file or a failed run, is only logged. The
        // constructor still returns normally.
        try {
            // Build Histo Parameters.
            mHistoParams = buildParameters(params);
            
            // Load Math Files.
            mMath = XMLUtil.parse(XMLUtil.getString(
                    params, kMathFileName)).getDocumentElement();
            
            // Create Export File.
            String outFileName = XMLUtil.getString(params, kOutFileName);
            // The output file is created or truncated before any game data loads, so a failed run
            // can leave it empty. This method does not close the stream.
            FileOutputStream outFile = new FileOutputStream(outFileName);
            
            // Seed Random Number Generator.
            RNG.getInstance().seed(new AutoSeed());
            
            // Create Game Manager.
            gLogger.logDebug("Creating Game Manager.");
            // Order matters here. buildGameManager reads both mGameSpec and mGameLoader, and
            // buildGameLoader reads mHistoParams, which is set first.
            mGameSpec = buildGameSpec();
            mGameLoader = buildGameLoader();
            
            // Run Histo Analysis.
            gLogger.logDebug("Loading Histo Manager.");
            // Arguments are hidden only when HIDE_ARGS equals 1. A missing element defaults to 0.
            boolean hideArgs = XMLUtil.getInt(params, kHideArgs, 0) == 1;
            new HistoManager(this,
                    mHistoParams,
                    buildGameManager(new DefaultPlayerInfo()).getGameInfo(mGameSpec), 
                        outFile,
                        display,
                        hideArgs).run();
        } catch (Exception e) {
            gLogger.logError(e);
        }
    }

    /*
     * Build Game Loader.
     */
    private IGameLoader buildGameLoader() throws DataException, GeneralSecurityException, IOException {
        // The run-file path comes from the FILE_PARAMS copy of the command-line elements that
        // buildParameters made.
        IGameSource gameSource = new SingleFileGameSource(XMLUtil.getString(
                mHistoParams, kFileParams + "/" + kRunFileName));
        // The game source is checked with the model public key, and the chain is wrapped so loaded
        // models are cached.
        IGameLoader loader = GameUtils.newLoaderChain(gameSource, SecurityUtil.getInstance().getModelPublicKey(), null);
        loader = new CachingGameLoader(loader);
        return loader;
    }
    
    /*
     * Build Game Manager.
     */
    private IGameManager buildGameManager(IPlayerInfo playerInfo) throws GameException {
        try {
            IGameManager gameManager = new GameManager(mGameLoader, new SingleOutcomeGameStore(mGameSpec, playerInfo, null));
            return gameManager;
        } catch (NumberedException e) {
            throw new GameException(e);
        }
    }
    
    /*
     * Build Game Spec.
     */
    private IGameSpec buildGameSpec() throws GameException {
        try {
            // Retrieve the software id from the run file name.
            String fileName = XMLUtil.getString(mHistoParams, kFileParams + "/" + kRunFileName);
            // The software id runs from "200-" up to, but not including, "-run.xml". For example,
            // "models/200-1234-001-run.xml" gives "200-1234-001". If either marker is missing,
            // substring throws StringIndexOutOfBoundsException, which is not a GLEException and so
            // reaches the constructor's handler.
            String softwareId = fileName.substring(fileName.indexOf("200-"), fileName.indexOf("-run.xml"));
            SoftwareId sId = new SoftwareId(softwareId);
            String familyId = sId.getFamilyId();
            String gameTitle = sId.getGameTitle();
            
            // Only the software id, family id and game title depend on the run file. All other
            // spec fields are fixed.
            IGameSpec gameSpec = new GameSpec("TESTSKIN", //$NON-NLS-1$
                    0, //$NON-NLS-1$
                    softwareId, //$NON-NLS-1$
                    familyId, //$NON-NLS-1$
                    gameTitle, //$NON-NLS-1$
                    1, //$NON-NLS-1$
                    "", //$NON-NLS-1$
                    0, //$NON-NLS-1$
                    "GBP", //$NON-NLS-1$
                    1.0, //$NON-NLS-1$
                    "FLSH", //$NON-NLS-1$
                    "Y"); //$NON-NLS-1$
            
            LogFacade.logTrace(getClass(), new Object[] {gameSpec.getDataNode()});
            
            return gameSpec;
        } catch (GLEException e) {
            throw new GameException(e);
        }
    }

    /* 
     * Build Histo Parameters.
     */
    private Element buildParameters(Element params) throws GameException {
        try {
            // Build a new Document root element from the run parameters
            // document and the histo run params document.
            
            // Load Parameter File.
            String paramsFileName = XMLUtil.getString(params, kParamsFileName);
            Element paramsFile = XMLUtil.parse(paramsFileName).getDocumentElement();
            
            // Construct Special Histo Parameters Document.
            Element histoParams = XMLUtil.createDocument(kHistoParameters).getDocumentElement();
            // The combined document holds FILE_PARAMS, a copy of all command-line elements,
            // followed by the RUN_PARAMETERS node from the params file.
            XMLUtil.copyChildren(XMLUtil.createElement(histoParams, kFileParams), params);
            XMLUtil.append(histoParams, XMLUtil.getNode(paramsFile, kRunParameters));
            
            // Pull out any special Histo arguments that may have been
            // supplied in the input xml file. This could be useful to pass
            // information into the Histo Analyzer that would not be
            // pertinent for the run file's processing. eg Outcome percents
            // during analysis.
            Node histoArgsNode = XMLUtil.getNode(paramsFile, kHistoArgs);
            // The histo arguments node is optional and is appended only when the params file has
            // one.
            if (histoArgsNode != null) {
                XMLUtil.append(histoParams, histoArgsNode);
            }
            
            return histoParams;
        } catch (ParserConfigurationException e) {
            throw new GameException(e);
        } catch (SAXException e) {
            throw new GameException(e);
        } catch (IOException e) {
            throw new GameException(e);
        }
    }

    /*
     * Create Histo Thread.
     */
    public HistoThread createHistoThread(int iterations) throws Exception {
        gLogger.logDebug("Creating Histo Thread: " + iterations + " Iterations.");
        
        // Create Game Histo.
        String histoClass = XMLUtil.getString(mHistoParams,
                kRunParameters + "/" + kHistoClassName);
        // The class name from the run parameters is prefixed with kGamePackage. The class needs a
        // public no-argument constructor and must implement IGameHisto, or reflection or the cast
        // throws.
        Class gameClass = Class.forName(kGamePackage + histoClass);
        IGameHisto gameHisto = (IGameHisto) gameClass.getConstructor(new Class[0]).newInstance(new Object[0]);
        
        // Player Info. We assume that we enable free play for the purpose of running Histo.
        IPlayerInfo playerInfo = new DefaultPlayerInfo();
        // Every histo thread plays under free-play limits, with its own game manager built from
        // this player info.
        playerInfo.setLimitStrategy(new FreePlayLimits());
        
        // Configuration Parameters. 
        return new HistoThread(iterations, buildGameManager(playerInfo), mGameSpec, 
            new Params("FPY", 1.0, 1e6, 1.0),
                playerInfo, new DefaultNSInfo(), gameHisto, mHistoParams, mMath);
    }

    /**
     * Application entry point.
     */
    public static void main(String[] args) {
        // Verify the correct number of command line arguments.
        try {
            // Exactly five arguments are accepted. Any other count prints usage and returns
            // without a non-zero exit status.
            if (args.length != 5) {
                System.out.println(
                        "Usage: java " + FileLoader.class.getName() +
                        " <run-file> <math-file>" +
                        " <histo-params> <out-file>" +
                        " <hide-args>");
                return;
            }
            
            // Create a tmp xml document to hold all the histo parameters
            // that will be processed during the histo anaylsis. The real
            // parameters will be separated from the arguments.
            Document document = XMLUtil.createDocument("params");
            Element params = document.getDocumentElement();
            // These element names must match the constants the constructor and buildParameters
            // read back.
            XMLUtil.createTextElement(params, kRunFileName, args[0]);
            XMLUtil.createTextElement(params, kMathFileName, args[1]);
            XMLUtil.createTextElement(params, kParamsFileName, args[2]);
            XMLUtil.createTextElement(params, kOutFileName, args[3]);
            XMLUtil.createTextElement(params, kHideArgs, args[4]);
            
            // Attempt to Load Histo Configuration Bundle.
            try {
                // A failure to load the bundle is only printed, and the histo still runs.
                Logger.setBundle(kHistoBundle);
                XMLConfigLoader.loadBundle(kHistoBundle);
            } catch (Exception e) {
                System.out.println(e.toString());
            }
            
            // Begin Histo.
            new FileLoader(params, System.out);
        } catch (ParserConfigurationException e) {
            // Only document creation can fail here, because the constructor catches its own
            // exceptions.
            System.out.println(e.toString());
        }
   }
}
