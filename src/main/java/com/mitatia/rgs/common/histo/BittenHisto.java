package com.mitatia.rgs.common.histo;

import com.mitatia.framework.collections.IListMapIterator;
import com.mitatia.framework.collections.IListMultiMap;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.accessor.AccessorCopyProcessor;
import com.mitatia.framework.data.accessor.NodeAccessorPair;
import com.mitatia.framework.data.accessor.commandline.CommandLineAccessorFactory;
import com.mitatia.framework.data.accessor.constant.ConstantAccessorFactory;
import com.mitatia.framework.data.node.AutoCreateNode;
import com.mitatia.framework.data.node.NodeUtils;
import com.mitatia.framework.data.node.TreeBuilder;
import com.mitatia.framework.data.node.TreeDataNode;
import com.mitatia.framework.data.text.xml.DataNodeToXML;
import com.mitatia.framework.data.text.xml.XMLToDataNode;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.security.SecurityUtil;
import com.mitatia.framework.util.exception.NumberedException;
import com.mitatia.rgs.cash.game.params.CashFileParams;
import com.mitatia.rgs.cash.game.params.Params;
import com.mitatia.rgs.cash.game.params.RNGParams;
import com.mitatia.rgs.common.data.accessor.AccessorSumProcessor;
import com.mitatia.rgs.common.data.random.rngproxy.RNGServiceInfo;
import com.mitatia.rgs.common.game.GameManager;
import com.mitatia.rgs.common.game.IGameManager;
import com.mitatia.rgs.common.game.XMLGame;
import com.mitatia.rgs.common.game.loader.IGameLoader;
import com.mitatia.rgs.common.game.params.IParams;
import com.mitatia.rgs.common.game.store.IGameStore;
import com.mitatia.rgs.common.game.store.SingleOutcomeGameStore;
import com.mitatia.rgs.common.rng.RNG;
import com.mitatia.rgs.common.session.player.DefaultPlayerInfo;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.spec.GameSpec;
import com.mitatia.rgs.util.session.IPlayerInfo;
import com.mitatia.rgs.util.session.limits.FreePlayLimits;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * The base histo code
 */
public class BittenHisto extends AbstractHisto {
    protected static int gNumComplete = 0;
    protected int mCheckSize = 1;
    protected static boolean gError = false;

    private XMLToDataNode mParser = null;
    private String mGameXML;
    private String mScriptXML;
    private int mRuns;
    private int mMultipleInput = 0;
    private String mOutFile;
    protected IGameLoader mGameLoader = null;
    protected IDataNode mGameSpec = null;
    protected IBuilderNode mHistoBuilder = null;
    // Call getInitState() instead of accessing mConstantState directly
    protected IDataNode mConstantState = null;
    protected HashMap mInputBuilder = new HashMap();
    private String mMultipleInputFileName;
    protected IBuilderNode mMultipleInputNode = null;

    private int mCurrentInputNumber = 0;
    public int mInputSize = 0;
    /**
     * Check the arguments for the minimum number required
     * @param args -- command line arguments
     */
    protected static void checkUsage(String[] args) {
        // Fewer than four arguments prints usage and exits with status 1.
        if( args.length < 4 ) {
            System.err.println("Usage: java " + BittenHisto.class.getName() + " <run-file || game-model-id> <histo-file>"
                    + " <iterations> <out-file>" + " [game specific args]");
            System.exit(1);
        }
    }

    /**
     * Initialize the histo parser based on the arguments
     * @param args -- Command line arguments
     * @throws GameException -- if an error occurs
     */
    protected void init(String[] args) throws GameException {
        setParser(args);
        parseStandardArgs(args);
    }

    /**
     * Parse the first four arguments to the program
     * @param args -- command line arguments
     */
    protected final void parseStandardArgs(String[] args) {
        setGameXML(args[0]);
        setScriptXML(args[1]);
        // A non-numeric iteration count throws NumberFormatException. It is not caught as
        // GameException, so it reaches main, which logs it and exits with status 1.
        setRuns(Integer.parseInt(args[2]));
        setOutFile(args[3]);
    }

    /**
     * Initialize the game loader
     * @throws GameException -- if an error occurs
     */
    public void createLoader() throws GameException {
        try {
            mGameSpec = buildGameSpec(mGameXML);
            mGameLoader = buildGameLoader(mGameSpec, SecurityUtil.getInstance().getModelPublicKey());
        } catch (DataException e) {
            throw new GameException(e);
        } catch (IOException e) {
            throw new GameException(e);
        } catch (GeneralSecurityException e) {
            throw new GameException(e);
        }
    }

    /**
     * Instantiate histo builder
     * @param args -- Command line arguments
     * @throws GameException -- if an error occurs
     */
    @SuppressWarnings("boxing")
    protected void createHistoBuilder(String[] args) throws GameException {
        StreamSource xsl = null;

         try {
            // The last argument is treated as a stylesheet when ".xsl" appears anywhere in it, so
            // a name like "x.xslt" also matches. With exactly four arguments the last argument is
            // the out-file, so an out-file name containing ".xsl" also triggers the transform.
            String xslname = args[args.length - 1];
            if( xslname.lastIndexOf(".xsl") != -1 ) {
                TransformerFactory tFactory = TransformerFactory.newInstance();

                // Load the XSL stylesheet
                xsl = new StreamSource(xslname);
                Transformer transformer = tFactory.newTransformer(xsl);
                transformer.setParameter("runfile", getGameXML());
                transformer.setParameter("iterations", String.valueOf(getRuns()));

                // Arguments from index 4 on become stylesheet parameters arg4, arg5 and so on. The
                // stylesheet name itself, being the last argument, is passed as well.
                for( int i = 4; i < args.length; ++i ) {
                    transformer.setParameter("arg" + i, args[i]);
                }

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                transformer.transform(new StreamSource(new FileInputStream(getScriptXML())),
                        new StreamResult(out));
                // The transformed script is parsed from memory, and
                // ByteArrayOutputStream.toString() decodes it with the platform default charset.
                mHistoBuilder = getParser().parse(out.toString());
            } else {
                mHistoBuilder = getParser().parseFile(getScriptXML());
            }
        } catch (DataException e) {
            throw new GameException(e);
        } catch (TransformerException e) {
            throw new GameException(e);
        } catch (IOException e) {
            throw new GameException(e);
        }
    }

    /**
     * Handles running the histo code with n child threads.
     * @return returns a data node with the histo results
     * @throws GameException -- if an error occurs
     */
    public IDataNode run(String[] args) throws GameException {
        try {
        	createHistoBuilder(args);

            int numThreads = 1;
            IDataNode threadInfo = mHistoBuilder.getChild("THREAD_INFO");

            IDataNode mHistoInfo = mHistoBuilder.getChild("HISTO_INFO");

            // MULTIPLE_INPUT is read only when the accessor exists. Otherwise mMultipleInput stays
            // at 0.
            if (mHistoInfo!=null){
            	IAccessor multipleInputAcc=mHistoInfo.getAccessor("MULTIPLE_INPUT");
            	if (multipleInputAcc!=null){
            		mMultipleInput=mHistoInfo.getInt("MULTIPLE_INPUT");
            	}
            }

            // When THREAD_INFO is present, both NUM_THREADS and CHECK_SIZE are read from it.
            // Without it the run uses one thread and mCheckSize stays 1.
            if (threadInfo != null) {
                numThreads = threadInfo.getInt("NUM_THREADS");
                mCheckSize = threadInfo.getInt("CHECK_SIZE");
            }

            // Splits the total runs evenly across threads, and the leftover goes to the first
            // thread. For example, 10 runs on 3 threads gives runsPer 3 and remainder 1, so thread
            // 1 runs 4 and the others run 3. A NUM_THREADS of 0 makes this division throw
            // ArithmeticException.
            int runsPer = mRuns / numThreads;
            int remainder = mRuns - (runsPer * numThreads);
            HistoInfo[] infoArray = new HistoInfo[numThreads];

            ThreadGroup histoGroup = new ThreadGroup("Histo Threads");
            for (int threadCount = 0; threadCount < numThreads; threadCount++) {
                IPlayerInfo playerInfo = getNewPlayerInfo();
                IGameManager gameManager = new GameManager(mGameLoader, getGameStore(playerInfo));

                TreeDataNode histoNode = new TreeDataNode();
                histoNode = (TreeDataNode)histoNode.newContext("root", null);

                // RUNS holds the total iteration count, not the thread's share.
                histoNode.addAccessor("RUNS", ConstantAccessorFactory.newAccessor(mRuns));

                for (int i = 0; i < args.length; i++) {
                    histoNode.addAccessor("ARG" + i, ConstantAccessorFactory.newAccessor(args[i]));
                }

                histoNode.addChild("GAME_INFO", gameManager.getGameInfo(new GameSpec(mGameSpec)));
                histoNode.addChild("TOTALS", new TreeDataNode());

                HashMap reelsMap = new HashMap();
                HashMap payoutsMap = new HashMap();
                HashMap formulaeMap = new HashMap();
                HashMap sumsMap = new HashMap();
                // RESULT_DATA and its STATES child must exist in the histo script. Without them
                // this chain throws NullPointerException.
                IListMapIterator iterator = mHistoBuilder.getChild("RESULT_DATA").getChild("STATES").getChildren().listMapIterator();
                while (iterator.hasNext()) {
                    IBuilderNode stateBuilder = (IBuilderNode)iterator.next();

                    String name = iterator.getName();
                    IBuilderNode builder = (IBuilderNode)stateBuilder.getChild("REEL_COUNTS");
                    // REEL_COUNTS and PAYOUTS are built again for each thread, so each thread
                    // holds its own result trees. processResults merges them afterwards.
                    IDataNode reelCounts = TreeBuilder.build(builder);
                    reelsMap.put(name, reelCounts);

                    builder = (IBuilderNode)stateBuilder.getChild("PAYOUTS");
                    IDataNode payouts = TreeBuilder.build(builder);
                    payoutsMap.put(name, payouts);

                    // mInputBuilder is a field shared by all threads. Each pass of the thread loop
                    // puts the same state names back into it, and every HistoInfo gets this one
                    // map. The reel, payout, formula and sum maps are new for each thread.
                    mInputBuilder.put(name, stateBuilder.getChild("INPUT"));

                    builder = (IBuilderNode)stateBuilder.getChild("FORMULAE");
                    if (builder != null) {
                        formulaeMap.put(name, builder);
                    }

                    builder = (IBuilderNode)stateBuilder.getChild("SUMS");
                    if (builder != null) {
                        sumsMap.put(name, builder);
                    }

                    TreeDataNode state = new TreeDataNode();
                    state.addChild("REEL_COUNTS", reelCounts);
                    state.addChild("PAYOUTS", payouts);

                    histoNode.addChild(name, state);
                }

                // Default parameters
                IParams configParams = new Params("FPY", 1.00, 1e6, 1.0);

                // Check if we're using a parameters file
                if (args.length > 5 && args[5].length() > 0) {
                    LogFacade.logTrace(BittenHisto.class, "Loading config from: [" + args[5] + "]");

                    IDataNode configNode = (new CashFileParams(args[5])).getDataNode();
                    if (configNode != null) {
                        configParams = new Params(configNode);
                    } else {
                        LogFacade.logError(BittenHisto.class, "Config file: [" + args[5] + "] not found");
                    }
                }

                // Thread names are numbered from 1.
                Integer threadInt = Integer.valueOf(threadCount + 1);

                HistoInfo histoInfo = new HistoInfo(histoNode);
                histoInfo.setReelCounts(reelsMap);
                histoInfo.setPayouts(payoutsMap);
                histoInfo.setInputBuilder(mInputBuilder);
                histoInfo.setFormulaeBuilder(formulaeMap);
                histoInfo.setSumsBuilder(sumsMap);
                histoInfo.setGameManager(gameManager);
                histoInfo.setConfigParams(configParams);
                histoInfo.setGameSpec(mGameSpec);
                histoInfo.setPlayerInfo(playerInfo);

                // A CHECK_SIZE of 0 turns off the check-size setting on every thread's HistoInfo.
                // Any other value leaves the HistoInfo default.
                if (mCheckSize == 0) {
                	histoInfo.setCheckSize(false);
                }
                infoArray[ threadCount ] = histoInfo;

                BittenHistoThread histoThread = new BittenHistoThread(histoInfo, this);
                histoThread.setMultipleInput(mMultipleInput);
                // Only the first thread takes the remainder, so the thread run counts always add
                // up to mRuns.
                if( threadCount > 0 ) {
                    histoThread.setRuns(runsPer);
                } else {
                    histoThread.setRuns(runsPer + remainder);
                }

                Thread currentThread = new Thread(histoGroup, histoThread, "Thread " + threadInt.toString());
                currentThread.start();
            }

            // Blocks until the static completion counter equals the thread count. The loop
            // re-checks the count after every wake-up and ignores interrupts, so an early or
            // spurious wake-up does not return before all threads are done.
            synchronized (this) {
                while (gNumComplete != numThreads) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // Ignore this one
                    }
                }
            }

            // The static error flag is checked only after every thread has finished, so one failed
            // thread still waits for the others before the run aborts.
            if (gError) {
                throw new GameException("Histo Thread Failed.See thread stack");
            }

            // With one thread its histo node is returned as is. Only multiple threads are merged
            // through processResults.
            if (numThreads > 1) {
                return processResults(infoArray);
            } else {
                return infoArray[0].getHistoNode();
            }

        } catch (DataException e) {
            throw new GameException(e);
        } catch (NumberedException e) {
            throw new GameException(e);
        }
    }

    /**
     * @return returns the player information from the histo
     * @throws NumberedException -- if an error occurs
     */
    protected IPlayerInfo getNewPlayerInfo() throws NumberedException {
        IPlayerInfo player = new DefaultPlayerInfo();
        player.setLimitStrategy(new FreePlayLimits());
        return player;
    }

    /**
     * Returns the initial game state node
     * @return the initial game state node
     * @throws DataException
     * @throws IOException
     */
    protected IDataNode getInitState() throws DataException, IOException {
        // NOTE:  You would implement this if you want to load
        // in the initial node from an xml file, prefill the
        // initial node with some the game, or just dynamically
        // generate the initial game state node

        //Return the initial game state
        return this.mConstantState;
    }

    /**
     * Used to assuming the game returns the current state in
     * the game state node.  This will need to be changed if
     * that'isn't the case.
     * @param outcome IDataNode containing the outcome node
     * @return the state node containing the current state
     */
    protected IDataNode getStateNode(IDataNode outcome) {
        // Takes the first child named "game" from the outcome.
        return NodeUtils.findFirstChild(outcome, "game");
    }

    /**
     * Used to build the input data node for the state play() call
     * @param stateNode The current game state
     * @return the input data node for play
     * @throws GameException
     * @throws DataException
     * @throws IOException
     */
    protected IDataNode getInputNode(IDataNode stateNode)
           throws GameException, DataException, IOException {

        // STATE must name one of the states under STATES. An unknown name looks up a null builder.
        String stateName = stateNode.getString("STATE");

        return TreeBuilder.build((IBuilderNode)mInputBuilder.get(stateName),
                getInputParams(stateNode));
    }

    /**
     * Used to fill the parameter passed to the input builder
     * when building an input node.  This needs to be overridden
     * to set up any data referenced in the input parameters
     * @param stateNode The current game state
     * @return all of the parameters needed by inputBuilder
     * @throws DataException
     */
    protected Map getInputParams(IDataNode stateNode) throws DataException {
        Map params = new HashMap();

        String stateName = stateNode.getString("STATE");

        RNGParams rngParams = new RNGParams();
        RNGServiceInfo info = new RNGServiceInfo();
        // The RNG table name is the current state's name.
        rngParams.setTableName(stateName);

        params.put("RngServiceInfo", info);
        params.put("rngdata", rngParams);
        params.put("PreviousState", stateNode);

        return params;
    }

    /**
     * Used to specify the type of game store being used
     * @param playerInfo the player information
     * @return A singleoutcome game store by default
     * @throws GameException
     * @throws NumberedException
     */
    protected IGameStore getGameStore(IPlayerInfo playerInfo)
        throws GameException, NumberedException {

        try {
            // Each thread's store starts from getInitState(), which returns mConstantState. That
            // field is null unless a subclass sets it.
            return new SingleOutcomeGameStore(new GameSpec(mGameSpec), playerInfo, getInitState());
        } catch (DataException e) {
            throw new GameException(e);
        } catch (IOException e) {
            throw new GameException(e);
        }
    }

    /**
     * Setup the parser with the appropriate command line arguments
     * @param args -- command line arguments
     */
    protected void setParser(String[] args){
        // The command-line accessor source is registered on the parser so scripts parsed through
        // it can resolve the program arguments. It must run before createHistoBuilder parses the
        // script.
        mParser = XMLGame.newGameParser();
        CommandLineAccessorFactory.setArgs(args);
        mParser.addSource(CommandLineAccessorFactory.getInstance());
    }

    /**
     * Get the game xml accessor
     * @return game xml accessor
     */
    protected String getGameXML(){
        return mGameXML;
    }

    /**
     * Set the game xml accessor
     * @param gameXML -- game xml accessor
     */
    private void setGameXML(String gameXML){
        mGameXML = gameXML;
    }

    /**
     * Get the script xml accessor
     * @return script xml accessor
     */
    protected String getScriptXML(){
        return mScriptXML;
    }

    /**
     * Set the script xml accessor
     * @param scriptXML -- script xml accessor
     */
    private void setScriptXML(String scriptXML){
        mScriptXML = scriptXML;
    }

    /**
     * Get the number of runs
     * @return number of runs
     */
    protected int getRuns(){
        return mRuns;
    }

    /**
     * Set the number of runs
     * @param runs -- number of runs
     */
    private void setRuns(int runs){
        mRuns = runs;
    }

    /**
     * Get the output filename
     * @return output filename
     */
    protected String getOutFile(){
        return mOutFile;
    }

    /**
     * Set the output filename
     * @param outFile -- output filename
     */
    private void setOutFile(String outFile){
        mOutFile = outFile;
    }

    /**
     * Retrieve the parser used to grab values
     * @return parser
     */
    protected XMLToDataNode getParser(){
        return mParser;
    }

    /**
     * Multiply all payouts by this value
     * Only useful for games that have payouts < 1 bit
     * that will result in no wins otherwise.
     * @return 1 by default
     */
    protected int getPayoutMultiplier(){
        return 1;
    }
    /**
     * Combined the thread data nodes into one
     * @param resultsArray -- array containing thread data nodes
     * @return single data node with all of the results combined
     * @throws DataException
     */
    protected IDataNode processResults(HistoInfo[] resultsArray) throws DataException {
        // Root accessors are taken from the first thread's node only and stored as constant
        // strings. Accessors that exist only on other threads' roots are not carried over.
        IDataNode sourceNode = resultsArray[0].getHistoNode();
        TreeDataNode destNode = new TreeDataNode();
        destNode = (TreeDataNode)destNode.newContext("root", null);
        IDataNode currentNode, node;
        String name;

        // Some accessors do not belong in the output file. This is a good
        // thing to remove in subclasses
        IListMapIterator sourceIter = sourceNode.getAccessors().listMapIterator();
        while (sourceIter.hasNext()) {
            sourceIter.next();
            name = sourceIter.getName();
            String value = NodeAccessorPair.resolvePath(sourceNode, name).getString();
            destNode.addAccessor(name, ConstantAccessorFactory.newAccessor(value));
        }

        for (int results = 0; results < resultsArray.length; results++) {
            sourceNode = resultsArray[results].getHistoNode();

            sourceIter = sourceNode.getChildren().listMapIterator();
            while (sourceIter.hasNext()) {
                currentNode = (IDataNode)sourceIter.next();
                name = sourceIter.getName();
                node = destNode.getChild(name);

                if (null == node) {
                    node = new AutoCreateNode();
                    destNode.addChild(name, node);
                }

                // GAME_INFO and MISCELLANEOUS subtrees are copied rather than summed. All other
                // children have their accessors summed across threads.
                if (name.equals("GAME_INFO") || name.equals("MISCELLANEOUS"))  {
                    sumTreeValues(node, currentNode, false);
                } else {
                    sumTreeValues(node, currentNode, true);
                }
            }
        }

        return destNode;
    }

    /**
     * Recursively sum the statistics from each node
     * @param destNode -- destination data node
     * @param sourceNode -- source data node
     * @param sumAccessors -- flag to specify whether to sum or copy accessors
     * @throws DataException -- if an error occurs
     */
    @SuppressWarnings("boxing")
    protected void sumTreeValues(IDataNode destNode, IDataNode sourceNode, boolean sumAccessors)
            throws DataException {
        IAccessor destAcc;
        String name;
        IAccessor sourceAccessor;
        IListMultiMap sourceMap;
        IListMapIterator sourceIter;
        IDataNode currentSource;
        IDataNode node;

        sourceMap = sourceNode.getAccessors();
        sourceIter = sourceMap.listMapIterator();
        while (sourceIter.hasNext()) {
            sourceAccessor = (IAccessor)sourceIter.next();
            name = sourceIter.getName();
            destAcc = destNode.getAccessor(name);
            
            if (sumAccessors) {
                // Source accessors whose value is null are skipped, so they add nothing to the
                // sum.
                if (sourceAccessor.getObject(sourceNode) != null) {
                	AccessorSumProcessor.sum(destNode, destAcc, sourceNode, sourceAccessor);
                }
            } else{
                // LARGEST_OUTCOME reflects the single result for a single
                // run, so it is meaningless in the combined results. Instead,
                // combine the results into a single result for the entire histo.
                if (!name.equals("LARGEST_OUTCOME")) {
                	AccessorCopyProcessor.copy(destNode, destAcc, sourceNode, sourceAccessor);
                } else {
                    // LARGEST_OUTCOME keeps the maximum across threads. For example, values of 50
                    // and 120 give 120. The first value seen is stored as is.
                    int value = NodeAccessorPair.resolvePath(sourceNode, name).getInt();
                    Object obj = destAcc.getObject(destNode);
                    if( obj == null ) {
                        destAcc.setInt(destNode, value);
                    } else {
                        int lastValue = destAcc.getInt(destNode);

                        if( value > lastValue ) {
                            destAcc.setInt(destNode, value);
                        }
                    }
                }
            }
        }

        sourceMap = sourceNode.getChildren();
        sourceIter = sourceMap.listMapIterator();
        while (sourceIter.hasNext()) {
            currentSource = (IDataNode)sourceIter.next();
            name = sourceIter.getName();
            node = destNode.getChild(name);

            // Missing destination children are created as AutoCreateNode. The recursion keeps the
            // same sum or copy mode for the whole subtree.
            if (null == node) {
            	node = new AutoCreateNode();
                destNode.addChild(name, node);
            }
            sumTreeValues(node,currentSource,sumAccessors);
        }
    }

    /**
     * Dump the final results to the output file
     * @param results -- resulting data node after runs
     * @throws GameException -- if an error occurs
     */
    protected void outputResults(IDataNode results) throws GameException {
        try {
            DataNodeToXML formatter = new DataNodeToXML("  ", "\n");
            formatter.formatFile(results, getOutFile());
        } catch (DataException e) {
            throw new GameException(e);
        } catch (IOException e) {
            throw new GameException(e);
        }
    }

    /**
     * Perform all init and run of the base histo code
     * @param args -- command line arguments
     * @throws GameException -- if an error occurs
     * {@inheritDoc}
     */
    @Override
    public void runHisto(String[] args) throws GameException {
        try {
            checkUsage(args);
            init(args);
            createLoader();

            IDataNode results = null;
            // The seed file path is resolved against the working directory, two levels up. If that
            // file can't be read, the RNG is seeded by the no-argument seedRNG().
            File file = new File("../../histoseed");

            if (file.canRead()) {
                LogFacade.logInfo(BittenHisto.class, "Loading seed from histoseed file");
                seedRNG(new FileReader("../../histoseed"));
            } else {
                seedRNG();
            }

            // The seeds are logged after seeding and before any thread runs.
            LogFacade.logInfo(BittenHisto.class, "FCG Seed: [" + RNG.getInstance().getFCGSeed().getHexString() + "]");
            LogFacade.logInfo(BittenHisto.class, "MG1 Seed: [" + Long.toHexString(RNG.getInstance().getMG1()) + "]");
            LogFacade.logInfo(BittenHisto.class, "MG2 Seed: [" + Long.toHexString(RNG.getInstance().getMG2()) + "]");

            results = run(args);
            outputResults(results);

        } catch (IOException e) {
            throw new GameException(e);
        }
    }

    /**
     * Get the filename of the input xml file containing multiple inputs
     * @return filename
     */
    public String getMultipleInputFileName() {
        return mMultipleInputFileName;
    }

    /**
     * Set the filename of the input xml file containing multiple inputs
     * @param multipleInputFileName filename
     */
    public void setMultipleInputFileName(String multipleInputFileName) {
        mMultipleInputFileName = multipleInputFileName;
    }

    /**
     * Set the total input number
     * @param totalInputCount number of inputs
     */
    public void setInputSize(int totalInputCount) {
        mInputSize = totalInputCount;
    }

    /**
     * Get the total input number
     * @return number of inputs
     */
    public int getInputSize() {
        return mInputSize;
    }

    /**
     * Set the current input number
     * @param currentInputNumber number of current inputs
     */
    public void setCurrentInputNumber(int currentInputNumber) {
        mCurrentInputNumber = currentInputNumber;
    }

    /**
     * Get the current input number
     * @return number of current inputs
     */
    public int getCurrentInputNumber() {
        return mCurrentInputNumber;
    }

    /**
     * Set the multiple input xml document node
     * @param multipleInputNode xml document node
     */
    public void setMultipleInputNode(IBuilderNode multipleInputNode) {
        mMultipleInputNode = multipleInputNode;
    }

    /**
     * Gets the multiple input xml document node based on the input and run number
     * @param run number of run to get input for
     */
    public IBuilderNode getMultipleInputNode(int run) {
        // get the input number (ie. input file extension) based on the run number and total input number
        int currentInputNumber = (run/getInputSize()) + 1;

        // check if we need to load the new multiple input xml file
        if (getCurrentInputNumber() != currentInputNumber) {
            // The file number is run / getInputSize() + 1. For example, an input size of 1000 and
            // run 2500 load file 3, named getMultipleInputFileName() + "3.xml". The file is
            // reparsed only when that number changes. Because mCurrentInputNumber starts at 0, the
            // first call always loads a file. An input size of 0 makes the division throw
            // ArithmeticException.
            setCurrentInputNumber(currentInputNumber);
            try {
                // unload mMultipleInputNode so should be released and available to be GC'd
                mMultipleInputNode = null;
                // parse and load new input file
                setMultipleInputNode(XMLGame.newGameParser().parseFile(getMultipleInputFileName()+currentInputNumber+".xml"));
            }
            catch (Exception e) {
                // Any parse failure ends the whole process with status 1 instead of returning to
                // the caller.
                LogFacade.logError(BittenHisto.class, "Histo failed", e);
                System.exit(1);
            }
        }

        return mMultipleInputNode;
    }

    /**
     * Main entry point for biten histo
     * @param args -- command line arguments
     */
    public static void main(String[] args) {
        try {
            BittenHisto.staticInit();
            BittenHisto histo = new BittenHisto();
            histo.runHisto(args);
            // The exit is explicit, so the process ends with status 0 once results are written.
            System.exit(0);
        } catch (Exception e) {
            LogFacade.logError(BittenHisto.class, "Histo failed", e);
            System.exit(1);
        }
    }

    /**
     * Get the flag to specify whether to run the histo using multiple inputs
     * @return whether to run using multiple inputs
     */
    public int getMultipleInput() {
    	return mMultipleInput;
    }

    /**
     * Set the flag to specify whether to run the histo using multiple inputs
     * @param multipleInput whether to run using multiple inputs
     */
    public void setMultipleInput( int multipleInput ) {
    	mMultipleInput = multipleInput;
    }
}
