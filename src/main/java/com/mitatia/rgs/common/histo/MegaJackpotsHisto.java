/*
 * Runs a multithreaded histogram simulation of a game model and writes the tallies as XML. main
 * seeds the RNG, createLoader builds the game spec and loader, and run parses the histo script
 * (optionally through an XSL stylesheet). run then gives each thread its own result tree, player,
 * game manager and config, and starts MegaJackpotsHistoThread workers. The calling thread waits on
 * this object until gNumComplete equals the thread count; with several threads, processResults
 * merges the trees. Shared per-instance state includes mInputBuilder, the cached multiple-input
 * node and four counters exposed through increment methods.
 */
package com.mitatia.rgs.common.histo;

import com.mitatia.framework.collections.IListMapIterator;
import com.mitatia.framework.collections.IListMultiMap;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.accessor.AccessorCopyProcessor;
import com.mitatia.framework.data.accessor.NodeAccessorPair;
import com.mitatia.framework.data.accessor.constant.ConstantAccessorFactory;
import com.mitatia.framework.data.node.AutoCreateNode;
import com.mitatia.framework.data.node.NodeUtils;
import com.mitatia.framework.data.node.TreeBuilder;
import com.mitatia.framework.data.node.TreeDataNode;
import com.mitatia.framework.data.text.xml.DataNodeToXML;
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

public class MegaJackpotsHisto extends Histo {

	/**
	 * Exits the JVM with status 1 when fewer than four arguments are given, so the rest of the
	 * class can index args[0] to args[3] without checking.
	 */
	protected static void checkUsage(String[] args) {
		if (args.length < 4) {
			System.err.println("Usage: java " + Histo.class.getName()
					+ " <run-file || game-model-id> <histo-file>"
					+ " <iterations> <out-file>" + " [game specific args]");
			System.exit(1);
		}
	}

	protected void init(String[] args) throws GameException {
		setParser(args);
		parseStandardArgs(args);
	}

	public void createLoader() throws GameException {
		try {
			mGameSpec = buildGameSpec(getGameXML());
			mGameLoader = buildGameLoader(mGameSpec,
					SecurityUtil.getInstance().getModelPublicKey());
		} catch (DataException e) {
			throw new GameException(e);
		} catch (IOException e) {
			throw new GameException(e);
		} catch (GeneralSecurityException e) {
			throw new GameException(e);
		}
	}

	protected void createHistoBuilder(String[] args) throws GameException {
		try {
			// checkUsage has already guaranteed at least four arguments, so the last element
			// always exists.
			String lastArg = args[args.length - 1];
			// a trailing stylesheet argument transforms the histo script before parsing
			if (lastArg.lastIndexOf(".xsl") != -1) {
				TransformerFactory tFactory = TransformerFactory.newInstance();
				Transformer transformer = tFactory.newTransformer(new StreamSource(lastArg));
				transformer.setParameter("runfile", getGameXML());
				transformer.setParameter("iterations", String.valueOf(getRuns()));
				// Arguments from index 4 onward become stylesheet parameters arg4, arg5 and so on;
				// with five arguments only arg4 is set, and it is the stylesheet path itself.
				for (int i = 4; i < args.length; i++) {
					transformer.setParameter("arg" + i, args[i]);
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				transformer.transform(new StreamSource(new FileInputStream(getScriptXML())),
						new StreamResult(out));
				// The transformed text is parsed instead of the script file, and the early return
				// keeps the untransformed parse below from overwriting it.
				mHistoBuilder = getParser().parse(out.toString());
				return;
			}
			mHistoBuilder = getParser().parseFile(getScriptXML());
		} catch (DataException e) {
			throw new GameException(e);
		} catch (TransformerException e) {
			throw new GameException(e);
		} catch (IOException e) {
			throw new GameException(e);
		}
	}

	@Override
	public IDataNode run(String[] args) throws GameException {

		try {
			createHistoBuilder(args);
			// Defaults to one thread when the script has no THREAD_INFO node; mCheckSize then
			// keeps whatever value it already had.
			int numThreads = 1;
			IDataNode threadInfo = mHistoBuilder.getChild("THREAD_INFO");
			IDataNode histoInfoNode = mHistoBuilder.getChild("HISTO_INFO");
			// MULTIPLE_INPUT is read only when HISTO_INFO carries that accessor, otherwise
			// mMultipleInput stays 0 and is passed as 0 to every thread.
			if (histoInfoNode != null && histoInfoNode.getAccessor("MULTIPLE_INPUT") != null) {
				mMultipleInput = histoInfoNode.getInt("MULTIPLE_INPUT");
				this.setMultipleInput(mMultipleInput);
			}
			if (threadInfo != null) {
				numThreads = threadInfo.getInt("NUM_THREADS");
				mCheckSize = threadInfo.getInt("CHECK_SIZE");
			}
			// NUM_THREADS must be positive since it is the divisor; for example 10 runs on 3
			// threads gives runsPer 3 and remainder 1, so thread 0 runs 4 and the others run 3
			// each.
			int runsPer = getRuns() / numThreads;
			int remainder = (getRuns() - (runsPer * numThreads));

			HistoInfo[] infoArray = new HistoInfo[numThreads];
			ThreadGroup histoGroup = new ThreadGroup("Histo Threads");

			for (int threadCount = 0; threadCount < numThreads; threadCount++) {
				// Each thread gets its own player info, game store and game manager, so worker
				// threads never share game state.
				IPlayerInfo playerInfo = getNewPlayerInfo();
				IGameManager gameManager = new GameManager(mGameLoader,
						this.getGameStore(playerInfo));

				// copy outcome header
				TreeDataNode histoNode = new TreeDataNode();
				// newContext returns the node that actually receives the header accessors and
				// children, so histoNode is replaced by that "root" context.
				histoNode = (TreeDataNode) histoNode.newContext("root", null);
				histoNode.addAccessor("RUNS", ConstantAccessorFactory
						.newAccessor(getRuns()));
				// Every command-line argument is recorded as a constant ARG0, ARG1 and so on in
				// the result header.
				for (int i = 0; i < args.length; i++) {
					histoNode.addAccessor("ARG" + i, ConstantAccessorFactory
							.newAccessor(args[i]));
				}

				histoNode.addChild("GAME_INFO", gameManager
						.getGameInfo(new GameSpec(mGameSpec)));
				histoNode.addChild("TOTALS", new TreeDataNode());
				HashMap reelsMap = new HashMap();
				HashMap payoutsMap = new HashMap();
				HashMap formulaeMap = new HashMap();
				HashMap sumsMap = new HashMap();
				// For each named state under RESULT_DATA/STATES, REEL_COUNTS and PAYOUTS are built
				// fresh per thread, while FORMULAE and SUMS are optional and stored only when
				// present. mInputBuilder is rewritten with the same keys on every pass, so all
				// threads receive the same map.
				IListMapIterator iterator = mHistoBuilder.getChild("RESULT_DATA")
						.getChild("STATES").getChildren().listMapIterator();
				while (iterator.hasNext()) {
					IBuilderNode stateNode = (IBuilderNode) iterator.next();
					String name = iterator.getName();
					IBuilderNode builder = (IBuilderNode) stateNode
							.getChild("REEL_COUNTS");
					IDataNode reelCounts = TreeBuilder.build(builder);
					reelsMap.put(name, reelCounts);

					builder = (IBuilderNode) stateNode.getChild("PAYOUTS");
					IDataNode payouts = TreeBuilder.build(builder);
					payoutsMap.put(name, payouts);
					mInputBuilder.put(name, stateNode.getChild("INPUT"));
					
					builder = (IBuilderNode) stateNode.getChild("FORMULAE");
					if (builder != null) {
						formulaeMap.put(name, builder);
					}

					builder = (IBuilderNode) stateNode.getChild("SUMS");
					if (builder != null) {
						sumsMap.put(name, builder);
					}

					TreeDataNode state = new TreeDataNode();
					state.addChild("REEL_COUNTS", reelCounts);
					state.addChild("PAYOUTS", payouts);
					histoNode.addChild(name, state);
				}

				// make defaults
				IParams configParams = new Params("FPY", 1.00, 1000000.0, 1.00);

				// check args.length
				if (args.length > 5 && args[5].length() > 0) {
					// A non-empty sixth argument names a config file; when CashFileParams yields
					// no node, an error is logged and the FPY defaults above stay in force.
					LogFacade.logTrace(Histo.class, "Loading config from: ["
							+ args[5] + "]");
					IDataNode configNode = new CashFileParams(args[5])
							.getDataNode();
					if (configNode != null) {
						// use Params to transform config
						configParams = new Params(configNode);
					} else {
						LogFacade.logError(Histo.class, "Config file: ["
								+ args[5] + "] not found");
					}
				}

				Integer threadInt = new Integer(threadCount + 1);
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
				// A CHECK_SIZE of 0 turns size checking off for the thread; any other value leaves
				// the HistoInfo setting untouched.
				if (mCheckSize == 0) {
					histoInfo.setCheckSize(false);
				}

				infoArray[threadCount] = histoInfo;
				MegaJackpotsHistoThread histoThread = new MegaJackpotsHistoThread(histoInfo, this);
				histoThread.setMultipleInput(mMultipleInput);
				// Only the first thread takes the remainder, so the per-thread run counts always
				// add up to getRuns().
				if (threadCount > 0) {
					histoThread.setRuns(runsPer);
				} else {
					histoThread.setRuns(runsPer + remainder);
				}
				Thread currentThread = new Thread(histoGroup, histoThread,
						"Thread " + threadInt.toString());
				currentThread.start();
			}

			// The loop rechecks the completion count after every wake-up, so spurious or
			// interrupted wake-ups simply resume waiting.
			synchronized (this) {
				while (gNumComplete != numThreads) {
					try {
						wait();
					} catch (InterruptedException ie) { /* Do nothing */
					}
				}
			}

			// A failure recorded in gError by any thread fails the whole histo after all threads
			// have finished.
			if (gError) {
				throw new GameException("Histo Thread Failed."
						+ "See thread stack");
			}

			// A single thread's tree is returned as it is; merging happens only with two or more
			// threads.
			if (numThreads > 1) {
				return processResults(infoArray);
			}
			return infoArray[0].getHistoNode();

		} catch (DataException e) {
			throw new GameException(e);
		} catch (NumberedException e) {
			throw new GameException(e);
		}
	}

	protected IPlayerInfo getNewPlayerInfo() throws NumberedException {
		IPlayerInfo info = new DefaultPlayerInfo();
		info.setLimitStrategy(new FreePlayLimits());
		return info;
	}

	/**
	 * Every game store created by getGameStore starts from this same mConstantState node.
	 */
	protected IDataNode getInitState() throws DataException, IOException {
		return mConstantState;
	}

	protected IDataNode getStateNode(IDataNode outcome) {
		return NodeUtils.findFirstChild(outcome, "game");
	}

	/**
	 * Looks up the builder that run stored in mInputBuilder under the outcome's STATE name, so run
	 * must have populated the map before this is called.
	 */
	protected IDataNode getInputNode(IDataNode stateNode)
			throws GameException, DataException, IOException {
		String stateName = stateNode.getString("STATE");
		return TreeBuilder.build((IBuilderNode) mInputBuilder.get(stateName),
				getInputParams(stateNode));
	}

	/**
	 * Supplies the build parameters: a fresh RNGServiceInfo, RNG params whose table name is the
	 * state name, and the previous state node under PreviousState.
	 */
	protected Map getInputParams(IDataNode stateNode) throws DataException {
		Map params = new HashMap();
		String stateName = stateNode.getString("STATE");
		RNGParams rngParams = new RNGParams();
		RNGServiceInfo info = new RNGServiceInfo();
		rngParams.setTableName(stateName);
		params.put("RngServiceInfo", info);
		params.put("rngdata", rngParams);
		params.put("PreviousState", stateNode);
		return params;
	}

	protected IGameStore getGameStore(IPlayerInfo playerInfo)
			throws GameException, NumberedException {
		try {
			return new SingleOutcomeGameStore(new GameSpec(mGameSpec),
					playerInfo, getInitState());
		} catch (DataException e) {
			throw new GameException(e);
		} catch (IOException e) {
			throw new GameException(e);
		}
	}

	/**
	 * Header accessors come only from the first thread's tree; the children of every thread's tree
	 * are then merged into a new root, creating AutoCreateNode children where the destination
	 * lacks one.
	 */
	protected IDataNode processResults(HistoInfo[] resultsArray)
			throws DataException {
		// need to walk the tree sum table.accessors.event
		IDataNode sourceNode = resultsArray[0].getHistoNode();
		TreeDataNode destNode = new TreeDataNode();
		destNode = (TreeDataNode) destNode.newContext("root", null);
		// copy over header accessor values
		IListMapIterator sourceIter = sourceNode.getAccessors()
				.listMapIterator();
		IDataNode currentNode = null;
		while (sourceIter.hasNext()) {
			sourceIter.next();
			String name = sourceIter.getName();
			// Each header value is resolved as a string, so numeric header accessors become string
			// constants in the merged tree.
			String value = NodeAccessorPair.resolvePath(sourceNode, name)
					.getString();
			destNode.addAccessor(name, ConstantAccessorFactory.newAccessor(value));
		}
		// sum up the tree values
		for (int results = 0; results < resultsArray.length; results++) {
			sourceNode = resultsArray[results].getHistoNode();
			sourceIter = sourceNode.getChildren().listMapIterator();
			while (sourceIter.hasNext()) {
				currentNode = (IDataNode) sourceIter.next();
				String name = sourceIter.getName();
				IDataNode node = destNode.getChild(name);
				if (node == null) {
					node = new AutoCreateNode();
					destNode.addChild(name, node);
				}

				// GAME_INFO and MISCELLANEOUS hold descriptive values that would be meaningless if
				// added, so they are copied; every other top-level child is summed across threads.
				if (name.equals("GAME_INFO") || name.equals("MISCELLANEOUS")) {
					sumTreeValues(node, currentNode, false);
				} else {
					sumTreeValues(node, currentNode, true);
				}
			}
		}
		return destNode;
	}

	/**
	 * Walks the source tree depth first, applying the same sum or copy mode to its accessors and
	 * then recursing into each child, creating missing destination children as AutoCreateNode.
	 */
	protected void sumTreeValues(IDataNode destNode, IDataNode sourceNode,
			boolean sumAccessors) throws DataException {

		IListMultiMap sourceMap = sourceNode.getAccessors();
		IListMapIterator sourceIter = sourceMap.listMapIterator();
		IAccessor sourceAccessor = null;
		while (sourceIter.hasNext()) {
			sourceAccessor = (IAccessor) sourceIter.next();
			String name = sourceIter.getName();
			IAccessor destAcc = destNode.getAccessor(name);
			if (sumAccessors) {
				// In sum mode, source accessors whose value is null are skipped, leaving the
				// destination untouched.
				if (sourceAccessor.getObject(sourceNode) != null) {
					AccessorSumProcessor.sum(destNode, destAcc, sourceNode,
							sourceAccessor);
				}
			} else {
				if (!name.equals("LARGEST_OUTCOME")) {
					AccessorCopyProcessor.copy(destNode, destAcc, sourceNode,
							sourceAccessor);
				} else {
					// LARGEST_OUTCOME keeps the maximum across threads: with thread values 500,
					// 300 and 800, the first sets 500, 300 is ignored and 800 replaces it.
					int value = NodeAccessorPair.resolvePath(sourceNode, name)
							.getInt();
					Object obj = destAcc.getObject(destNode);
					if (obj == null) {
						destAcc.setInt(destNode, value);
					} else {
						int lastValue = destAcc.getInt(destNode);
						if (value > lastValue) {
							destAcc.setInt(destNode, value);
						}
					}
				}
			}
		}

		sourceMap = sourceNode.getChildren();
		sourceIter = sourceMap.listMapIterator();
		while (sourceIter.hasNext()) {
			IDataNode currentSource = (IDataNode) sourceIter.next();
			String name = sourceIter.getName();
			IDataNode node = destNode.getChild(name);
			if (node == null) {
				node = new AutoCreateNode();
				destNode.addChild(name, node);
			}
			sumTreeValues(node, currentSource, sumAccessors);
		}
	}

	protected void outputResults(IDataNode results) throws GameException {

		try {
			// Writes the tree as XML indented by two spaces per level with newline line breaks.
			DataNodeToXML formatter = new DataNodeToXML("  ", "\n");
			formatter.formatFile(results, getOutFile());
		} catch (DataException e) {
			throw new GameException(e);
		} catch (IOException e) {
			throw new GameException(e);
		}
	}

	public void runHisto(String[] args) throws GameException {
		try {
			checkUsage(args);
			init(args);
			createLoader();

			// Seeds from a histoseed file two directories above the working directory when it is
			// readable, otherwise from seedRNG's default; the three seeds are logged in hex either
			// way.
			File file = new File("../../histoseed");
			if (file.canRead()) {
				LogFacade.logInfo(Histo.class,
						"Loading seed from histoseed file");
				seedRNG(new FileReader("../../histoseed"));
			} else {
				seedRNG();
			}

			LogFacade.logInfo(Histo.class, "FCG Seed: ["
					+ RNG.getInstance().getFCGSeed().getHexString() + "]");
			LogFacade.logInfo(Histo.class, "MG1 Seed: ["
					+ Long.toHexString(RNG.getInstance().getMG1()) + "]");
			LogFacade.logInfo(Histo.class, "MG2 Seed: ["
					+ Long.toHexString(RNG.getInstance().getMG2()) + "]");
			IDataNode results = run(args);
			outputResults(results);
		} catch (IOException e) {
			throw new GameException(e);
		}
	}

	/**
	 * Re-exposes the superclass accessor as public.
	 */
	public String getMultipleInputFileName() {
		return super.getMultipleInputFileName();
	}

	/**
	 * Re-exposes the superclass setter as public.
	 */
	public void setMultipleInputFileName(String multipleInputFileName) {
		super.setMultipleInputFileName(multipleInputFileName);
	}

	public void setInputSize(int totalInputCount) {
		mInputSize = totalInputCount;
	}

	public int getInputSize() {
		return mInputSize;
	}

	public void setMultipleInputNode(
			IBuilderNode multipleInputNode) {
		mMultipleInputNode = multipleInputNode;
	}
	
	/**
	 * The input file index is run / inputSize + 1, so with an input size of 1000, runs 0 to 999
	 * use file 1 and run 1500 uses file 2, loaded as the base name plus "2.xml". A file is parsed
	 * only when the index changes; a parse failure exits the JVM. setInputSize must receive a
	 * positive value first, since it is the divisor.
	 */
	public IBuilderNode getMultipleInputNode(int run) {
		int currentInputNumber = (run/(getInputSize()))+1;
		if (getCurrentInputNumber() != currentInputNumber) {
			setCurrentInputNumber(currentInputNumber);
			try {
				mMultipleInputNode = null;
				setMultipleInputNode(XMLGame.newGameParser().parseFile(getMultipleInputFileName() + currentInputNumber + ".xml"));
			} catch (Exception e) {
				LogFacade.logError(Histo.class, "Histo failed", e);
				System.exit(1);
			}
		}

		return mMultipleInputNode;
	}

	/**
	 * Copied into each worker thread in run; the four counters below start at 0 and change only
	 * through their increment methods.
	 */
	private int mMultipleInput = 0;
	private int mMjBaseNatural = 0;
	private int mMjBaseOddsLeveling = 0;
	private int mMjFreeSpinNatural = 0;
	private int mMjFreeSpinOddsLeveling = 0;

	/**
	 * @return the int mMjBaseNatural
	 */
	public int getMjBaseNatural() {
		return mMjBaseNatural;
	}
	
	/**
	 * Increment mMjBaseNatural.
	 */
	public void incrementMjBaseNatural() {
		++mMjBaseNatural;
	}

	/**
	 * @return the int mMjBaseOddsLeveling
	 */
	public int getMjBaseOddsLeveling() {
		return mMjBaseOddsLeveling;
	}
	
	/**
	 * Increment mMjBaseOddsLeveling.
	 */
	public void incrementMjBaseOddsLeveling() {
		++mMjBaseOddsLeveling;
	}

	/**
	 * @return the int mMjFreeSpinNatural
	 */
	public int getMjFreeSpinNatural() {
		return mMjFreeSpinNatural;
	}
	
	/**
	 * Increment mMjFreeSpinNatural.
	 */
	public void incrementMjFreeSpinNatural() {
		++mMjFreeSpinNatural;
	}

	/**
	 * @return the int mMjFreeSpinOddsLeveling
	 */
	public int getMjFreeSpinOddsLeveling() {
		return mMjFreeSpinOddsLeveling;
	}
	
	/**
	 * Increment mMjFreeSpinOddsLeveling.
	 */
	public void incrementMjFreeSpinOddsLeveling() {
		++mMjFreeSpinOddsLeveling;
	}
	
	/**
	 * staticInit runs before the instance is built; the process exits with 0 on success and 1
	 * after logging any exception.
	 */
	public static void main(String[] args) {
		try {
			staticInit();
			MegaJackpotsHisto game = new MegaJackpotsHisto();
			game.runHisto(args);
			System.exit(0);
		} catch (Exception e) {
			LogFacade.logError(Histo.class, "Histo failed", e);
			System.exit(1);
		}
	}
}
