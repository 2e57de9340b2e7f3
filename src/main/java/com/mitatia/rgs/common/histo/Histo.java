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
 * Command-line simulation harness that builds a game loader once, runs the histo script across one
 * or more threads, then merges each thread's result tree and writes it as XML.
 */
public class Histo extends AbstractHisto
{
	/*
	 * Members
	 */

	// for thread synchronization
	protected static int gNumComplete = 0;

	// check state check size support
	protected int mCheckSize = 1;
	
	// allow thread to signal fatal error
	protected static boolean gError = false;

	// parser for the xml files
	private XMLToDataNode mParser = null;

	// xml file containing the game model
	private String mGameXML;

	// xml script file for histo
	private String mScriptXML;

	// number of iterations to run
	private int mRuns;
	
	// hold a value if your histo use multiple input file
	private int mMultipleInput=0;

	// output file to publish results file
	private String mOutFile;

	// the loader used
	protected IGameLoader mGameLoader = null;

	// spec of the game being simulated
	protected IDataNode mGameSpec = null;

	/*
	 * 'histo-builder' is the builder used by all the threads to simulate the required outcomes
	 */
	protected IBuilderNode mHistoBuilder = null;

	/*
	 * 'constant-state' is the if the outcome-builder doesn't contain the 'INITIAL_STATE'
	 * 'constant-state' is used to simulate the INITIAL_STATE
	 */
	protected IDataNode mConstantState = null;

	/*
	 * mInputBuilder is a table of builders we get 'mInputBuilder' from  'histo-builder'
	 */
	protected HashMap mInputBuilder = new HashMap();

	// for multiple input
	private String mMultipleInputFileName;
	protected IBuilderNode mMultipleInputNode = null;
	private int mCurrentInputNumber = 0;
	public int mInputSize =0;

	protected static void checkUsage(String[] args)
	{
		// parseStandardArgs reads args[0] to args[3] unchecked, so fewer than four args stops the
		// process with status 1 here.
		if (args.length < 4)
		{
			System.err.println("Usage: java " + Histo.class.getName() + " <run-file || game-model-id> <histo-file>"
					+ " <iterations> <out-file>" + " [game specific args]");

			System.exit(1);
		}
	}

	/**
	 * Initializes this object by setting properties.
	 * @param	args Common and game specific parameters.
	 */
	protected void init(String[] args) throws GameException
	{
		// Set the data parser
		setParser(args);

		// Parse args, including standard and those derived specific classes
		parseStandardArgs(args);
	}

	/**
	 * Parse standard arguments common to all games.
	 */
	final protected void parseStandardArgs(String[] args)
	{
		setGameXML(args[0]);
		setScriptXML(args[1]);
		// A non-numeric iteration count throws NumberFormatException, which is not wrapped as a
		// GameException.
		setRuns(Integer.parseInt(args[2]));
		setOutFile(args[3]);
	}

	/**
	 * Creates the loader used for each thread.
	 */
	public void createLoader() throws GameException
	{
		try
		{
			// The spec must be built first because the loader is created from it.
			mGameSpec   = buildGameSpec(mGameXML);
			mGameLoader = buildGameLoader(mGameSpec,
					SecurityUtil.getInstance().getModelPublicKey());
		}
		catch(DataException e)
		{
			throw new GameException(e);
		}		
		catch(IOException e)
		{
			throw new GameException(e);
		}		
		catch(GeneralSecurityException e)
		{
			throw new GameException(e);
		}
	}

	/**
	 *  Creates the builder used to simulate outcomes.
	 *  @param args  Common and game specific parameters.
	 */
	protected void createHistoBuilder(String[] args) throws GameException
	{
		// Parse the similuated outcome file
		try
		{
			// With exactly four args, the last arg is the out file, so an out file whose name
			// contains ".xsl" is also taken as a stylesheet.
			String lastArg = args[args.length - 1];

			// The match is on ".xsl" anywhere in the name, not only as a suffix.
			if(lastArg.lastIndexOf(".xsl") != -1)
			{
				TransformerFactory tFactory =
					TransformerFactory.newInstance();

				// Create a transformer for the stylesheet.
				Transformer transformer =
					tFactory.newTransformer(new StreamSource(lastArg));
				// pass the game file
				transformer.setParameter("runfile", getGameXML());
				// Iterations go in as a string; extra args are passed under their own index, so
				// the first one is "arg4".
				transformer.setParameter("iterations", String.valueOf(getRuns()));
				// pass along all the other args
				for (int i = 4; i<args.length; i++)
					transformer.setParameter("arg"+i, args[i]);

				// Transform the source XML into memory.
				ByteArrayOutputStream out = new ByteArrayOutputStream();

				transformer.transform(
						new StreamSource(new FileInputStream(getScriptXML())),
						new StreamResult(out) );

				// The script file is the XSLT source and the last arg is the stylesheet; only the
				// transformed text is parsed.
				mHistoBuilder = getParser().parse(out.toString());
			}
			else
			{
				mHistoBuilder  = getParser().parseFile(getScriptXML());
			}

		}
		catch(DataException e)
		{
			throw new GameException(e);
		}
		catch(TransformerException e)
		{
			throw new GameException(e);
		}
		catch(IOException e)
		{
			throw new GameException(e);
		}

	}
	
	/**
	 *  Parses the script XML and runs the histo.
	 *  @param args  Common and game specific parameters.
	 *  @return IDataNode results of Histo.
	 *  @throws  GameException Will pass up any base exception as a GameException
	 */
	public IDataNode run(String[] args) throws GameException
	{
		try 
		{
			HistoThread      curThread      = null;
			HistoInfo        histoInfo      = null;
			HistoInfo[]      infoArray      = null;
			IDataNode        stateNode      = null;
			IDataNode        reelCounts     = null;
			IDataNode        payouts        = null;
			TreeDataNode     histoNode      = null;
			IGameManager     gameManager    = null;
			IBuilderNode     stateBuilder   = null;
			IBuilderNode     builder        = null;
			IDataNode        threadInfo     = null;
			IDataNode        mHistoInfo     = null;
			String           name           = null;
			IPlayerInfo      playerInfo     = null;
			int              numThreads     = 1;
			int              runsPer        = 0; 
			int              remainder      = 0;
			HashMap          reelsMap       = null;
			HashMap          payoutsMap     = null;
			HashMap          formulaeMap    = null;
			HashMap          sumsMap        = null;
			IParams          configParams   = null;
			
			Integer          threadInt      = null;
			Thread           currentThread  = null;
			ThreadGroup      histoGroup     = null;

			// Create the builder used to simulate outcomes
			createHistoBuilder(args);

			// THREAD_INFO is optional; when present, both NUM_THREADS and CHECK_SIZE are read from
			// it.
			threadInfo = mHistoBuilder.getChild("THREAD_INFO");
			mHistoInfo = mHistoBuilder.getChild("HISTO_INFO");
			
			if( mHistoInfo != null ) 
			{
				if( mHistoInfo.getAccessor("MULTIPLE_INPUT") != null )
				{
					mMultipleInput = mHistoInfo.getInt("MULTIPLE_INPUT");
				}
			}
			
			if( threadInfo != null )
			{
				numThreads = 
					threadInfo.getInt("NUM_THREADS");
				mCheckSize = threadInfo.getInt("CHECK_SIZE");
			}

			// Example: 1000 runs over 3 threads gives 333 each plus a remainder of 1. NUM_THREADS
			// of 0 throws ArithmeticException here.
			runsPer    = mRuns / numThreads;
			remainder  = mRuns - (numThreads * runsPer);
			infoArray  = new HistoInfo[numThreads];
			histoGroup = new ThreadGroup("Histo Threads");

			// Each thread gets its own player info, game manager, result tree and state maps, but
			// mInputBuilder is one map shared by all, refilled with the same entries on each pass.
			for( int threadCount = 0; threadCount < numThreads; threadCount++ )
			{
				playerInfo     = getNewPlayerInfo(); 
				gameManager    = new GameManager(mGameLoader, getGameStore( playerInfo ) );
				histoNode      = new TreeDataNode();
				histoNode      = (TreeDataNode)histoNode.newContext("root",null);

				// Create the HistoInfo accessors
				histoNode.addAccessor("RUNS",ConstantAccessorFactory.newAccessor(mRuns));

				// store args in results tree "ARG0" == first arg
				for (int i = 0; i < args.length; ++i)
					histoNode.addAccessor("ARG"+i,ConstantAccessorFactory.newAccessor(args[i]));

				histoNode.addChild("GAME_INFO", gameManager.getGameInfo( new GameSpec(mGameSpec) ) );
				histoNode.addChild("TOTALS", new TreeDataNode());

				reelsMap       = new HashMap();
				payoutsMap     = new HashMap();
				formulaeMap    = new HashMap();
				sumsMap        = new HashMap();

				// RESULT_DATA/STATES must be present; each child's name keys every per-state map
				// and names a child of the result tree.
				for (IListMapIterator iterator =
					mHistoBuilder.getChild("RESULT_DATA").getChild("STATES")
						.getChildren().listMapIterator(); iterator.hasNext();)
				{
					stateBuilder = (IBuilderNode) iterator.next();
					name         = iterator.getName();
					reelCounts   = TreeBuilder.build( (IBuilderNode)stateBuilder.getChild("REEL_COUNTS"));

					reelsMap.put(name, reelCounts);
					// The same reelCounts and payouts instances are passed both to the maps and to
					// the state node.
					payouts   = TreeBuilder.build( (IBuilderNode)stateBuilder.getChild("PAYOUTS"));
					payoutsMap.put(name, payouts);

					// INPUT is stored even when absent, as null; FORMULAE and SUMS are stored only
					// when present, so a missing key means the state has none.
					mInputBuilder.put(name, stateBuilder.getChild("INPUT"));
					builder = (IBuilderNode) stateBuilder.getChild("FORMULAE");

					if( builder != null )
					{
						formulaeMap.put(name, builder);
					}

					builder = (IBuilderNode) stateBuilder.getChild("SUMS");

					if( builder != null )
					{
						sumsMap.put(name, builder);
					}

					stateNode = new TreeDataNode();
					stateNode.addChild("REEL_COUNTS", reelCounts);
					stateNode.addChild("PAYOUTS", payouts);
					histoNode.addChild(name, stateNode);
				} // < for-each state 
				
				/*
				 * Set the config params for the game, and check
				 * for any config file
				 */
				configParams = new Params("FPY", 
						1.0, 1E06, 1.0);		
				
				// args[5], when given and non-empty, names a config file; otherwise, or when it
				// yields no node, the default FPY params above stay in use.
				if( args.length > 5 )
				{
					if( args[5].length() > 0 )
					{
						LogFacade.logTrace( Histo.class, 
								"Loading config from: [" + args[5] + "]" );
						IDataNode configNode = 
							new CashFileParams(args[5]).getDataNode();
						
						if( configNode != null )
						{
							configParams = new Params( configNode );
						}
						else
						{
							LogFacade.logError( Histo.class, 
									"Config file: [" + args[5] + "] not found" );
						}
					}
				}
								
				// Thread names are numbered from 1.
				threadInt = new Integer((threadCount+1));
				histoInfo = new HistoInfo(histoNode);
				histoInfo.setReelCounts( reelsMap );
				histoInfo.setPayouts( payoutsMap );
				histoInfo.setInputBuilder( mInputBuilder );
				histoInfo.setFormulaeBuilder( formulaeMap );
				histoInfo.setSumsBuilder( sumsMap );
				histoInfo.setGameManager( gameManager );
				histoInfo.setConfigParams( configParams);
				histoInfo.setGameSpec( mGameSpec );
				histoInfo.setPlayerInfo(playerInfo);
				
				if( mCheckSize == 0 )
				{
					histoInfo.setCheckSize( false );
				}
				
				infoArray[threadCount] = histoInfo;
				curThread  = new HistoThread( histoInfo, this );
				curThread.setMultipleInput(mMultipleInput);

				// Only the first thread takes the remainder, so the thread totals add back up to
				// mRuns.
				if( threadCount > 0 )
				{
					curThread.setRuns( runsPer );
				}
				else
				{
					curThread.setRuns( runsPer + remainder );
				}

				currentThread  = new Thread(histoGroup, curThread,
						"Thread " + threadInt.toString());
				currentThread.start();
			} // < for-each thread

			// for each thread check if complete
			synchronized( this )
			{
				// Looping on the count covers wakeups that occur before every thread has finished;
				// an interrupt is ignored and the wait resumes.
				while( gNumComplete != numThreads )
				{
					try 
					{ 
						this.wait();
					}
					catch(InterruptedException exception){}
				}
			}

			if(gError)
			{
				// histo thread failed
				throw new GameException("Histo Thread Failed."
						+ "See thread stack");
			}

			// A single thread's tree is returned as is, without passing through the merge.
			if( numThreads > 1 )
			{
				return( processResults(infoArray) );
			}
			else
			{
				return( infoArray[0].getHistoNode() );
			}
		}
		catch(DataException e)
		{
			throw new GameException(e);
		}
		catch (NumberedException e)
		{
			throw new GameException(e);
		} // catch
	}

	/**
	 * Get a new playerInfo object for this thread
	 */
    protected IPlayerInfo getNewPlayerInfo()
    	throws NumberedException
    {
		IPlayerInfo playerInfo = new DefaultPlayerInfo();
		playerInfo.setLimitStrategy( new FreePlayLimits() );
    	return( playerInfo );
    }

	/**
	 * Returns constant-state as it stands; each game store takes its initial state from this.
	 */
	protected IDataNode getInitState() throws DataException, IOException
	{
		return mConstantState;
	}
	
	/**
	 *  A support method for deciding the node we will need for a given outcome
	 */
	protected IDataNode getStateNode(IDataNode outcome)
	{
		// The state node is the first child named "game".
		return( NodeUtils.findFirstChild(outcome, "game") );
	}

	/**
	 * Builds the input node for the state named by the node's "STATE" value.
	 * <PUBLIC>
	 * <IN>PARAM_NODE:
	 *    "STATE"  = (String)
	 * </PUBLIC>
	 */
	protected IDataNode getInputNode(IDataNode stateNode)
	throws GameException, DataException, IOException
	{
		// STATE must name a state under STATES; any other name gets a null builder from the map.
		String stateName = stateNode.getString("STATE");
		return( TreeBuilder.build(
				(IBuilderNode) mInputBuilder.get(stateName)
				,getInputParams(stateNode) ) );
	}


	/**
	 * <PUBLIC>
	 * <IN>PARAM_NODE:
	 *    "STATE"  = (String)
	 * </PUBLIC>
	 */
	protected Map getInputParams(IDataNode stateNode) throws DataException
	{
		// A fresh RNGParams is made on each call, with the table named after the state.
		Map params = new HashMap();
		String stateName = stateNode.getString("STATE");

		// Create the RNGParams for the state
		RNGParams rngParams = new RNGParams();
		RNGServiceInfo info = new RNGServiceInfo();

		rngParams.setTableName(stateName);

		params.put("RngServiceInfo", info);
		params.put("rngdata", rngParams);
		params.put("PreviousState", stateNode);

		return params;
	}

	/**
	 *  Get a new game store for this thread.   By overriding this method, you
	 *  can provide diferent game stores for your histo.
	 */
	protected IGameStore getGameStore( IPlayerInfo playerInfo )
		throws GameException, NumberedException
	{
		try 
		{
			// Called once per thread, so each store gets its own GameSpec wrapper and player info.
			return new SingleOutcomeGameStore( new GameSpec(mGameSpec),
					playerInfo, getInitState() );
		}
		catch (DataException e) 
		{
			throw new GameException(e);
		}
		catch (IOException e) 
		{
			throw new GameException(e);
		}
	}

	/**
	 * Uses RGS command-line standard entry point args
	 */
	protected void setParser(String[] args)
	{
		mParser = XMLGame.newGameParser();
		// The args are set on the factory before its instance is added as a parser source.
		CommandLineAccessorFactory.setArgs(args);
		mParser.addSource(CommandLineAccessorFactory.getInstance());
	}

	/**
	 * Returns the xml game file.
	 * @return mGameXML  file name
	 */
	protected String getGameXML()
	{
		return( mGameXML );
	}

	private void setGameXML( String gameXML )
	{
		mGameXML = gameXML;
	}

	/**
	 * Returns the xml script file
	 * @return mScriptXML script file
	 */
	protected String getScriptXML()
	{
		return( mScriptXML );
	}

	private void setScriptXML( String scriptXML )
	{
		mScriptXML = scriptXML;
	}	

	/**
	 * Returns the runs.
	 * @return mRuns  the number of runs
	 */
	protected int getRuns()
	{
		return( mRuns );
	}

	private void setRuns( int runs )
	{
		mRuns = runs;
	}

	/**
	 * Returns the output file.
	 * @return mOutfile  name of output file
	 */
	protected String getOutFile()
	{
		return( mOutFile );
	}

	private void setOutFile( String outFile )
	{
		mOutFile = outFile;
	}

	protected XMLToDataNode getParser()
	{
		return( mParser );
	}

	protected int getPayoutMultiplier()
	{
		return(1);
	}

	/**
	 * Process multithreads results by adding them up.
	 * @param resultsArray  HistoInfo [] containing each threads results
	 * @return The total results
	 */
	protected IDataNode processResults(HistoInfo[] resultsArray)
	throws DataException
	{
		// Root accessors such as RUNS and ARGn come from the first thread only and are frozen as
		// string constants, because they are equal in every thread.
		IDataNode      sourceNode = resultsArray[0].getHistoNode();
		IDataNode      node       = null;
		TreeDataNode   destNode   = null;
		IDataNode      currentNode= null;
		String         name       = null;
		String         value      = null;

		destNode  = new TreeDataNode();
		destNode  = (TreeDataNode)destNode.newContext("root",null);

		//Set the destinations accessors from the first result set
		IListMapIterator sourceIter = sourceNode.getAccessors().listMapIterator();

		while( sourceIter.hasNext() )
		{
			sourceIter.next();
			name   = sourceIter.getName();
			value  = 
				NodeAccessorPair.resolvePath(sourceNode, name).getString();

			destNode.addAccessor(name, ConstantAccessorFactory.newAccessor(value));
		}

		// Every thread's children are merged into the destination. GAME_INFO and MISCELLANEOUS are
		// copied, so later threads overwrite earlier ones; all other children are summed.
		for (int results = 0; results < resultsArray.length; results++)
		{
			sourceNode = resultsArray[results].getHistoNode();
			sourceIter = sourceNode.getChildren().listMapIterator();

			while( sourceIter.hasNext() )
			{
				currentNode = (IDataNode) sourceIter.next();
				name        = sourceIter.getName();
				node        = destNode.getChild(name);

				if(node == null)
				{
					node = new AutoCreateNode();
					destNode.addChild(name,node);
				}

				// GAME_INFO and MISCELLANEOUS are copied rather than summed
				if( name.equals("GAME_INFO") ||
						name.equals("MISCELLANEOUS") )
				{
					sumTreeValues(node,currentNode,false);
				}
				else
				{
					sumTreeValues(node,currentNode,true);
				}
			}
		}

		return( destNode );
	}

	/**
	 * Sum nodes values recursively
	 */
	protected void sumTreeValues(IDataNode destNode, IDataNode sourceNode, boolean sumAccessors)
	throws DataException
	{
		IListMultiMap      sourceMap    = sourceNode.getAccessors();
		IListMapIterator    sourceIter   = sourceMap.listMapIterator();

		IAccessor             sourceAccessor = null;
		IAccessor             destAcc        = null;
		IDataNode            currentSource  = null;
		String              name           = null;
		int                   value          = 0;
		int                   lastValue      = 0;
		IDataNode           currentDest    = null;
		Object             obj            = null;

		// sum the accessors
		while( sourceIter.hasNext() )
		{
			sourceAccessor =
				(IAccessor)sourceIter.next();
			name           = sourceIter.getName();
			destAcc        = destNode.getAccessor(name);

			if(sumAccessors)
			{
				// In sum mode, source values that are null are skipped, leaving the destination
				// unchanged.
				if( sourceAccessor.getObject(sourceNode) != null )
					AccessorSumProcessor.sum(destNode,destAcc, sourceNode, sourceAccessor);
			}
			else if ( !name.equals("LARGEST_OUTCOME") )
				AccessorCopyProcessor.copy(destNode,destAcc, sourceNode, sourceAccessor);
			else
			{
				// we are dealing with the LARGEST_OUTCOME
				value = NodeAccessorPair.resolvePath(sourceNode, name).getInt();
				obj = destAcc.getObject(destNode);
				if( obj==null )
					destAcc.setInt(destNode,value);
				else
				{
					lastValue = destAcc.getInt(destNode);
					if( value > lastValue )
						destAcc.setInt(destNode,value);
				}
			}
		}

		// Get the childrens accessors
		sourceMap  = sourceNode.getChildren();
		sourceIter = sourceMap.listMapIterator();

		// Loop through all children and sum thier values
		while( sourceIter.hasNext() )
		{
			currentSource = (IDataNode) sourceIter.next();
			name          = sourceIter.getName();
			currentDest   = destNode.getChild(name);

			// If there isn't one adding the right node, add one
			if(currentDest == null)
			{
				// A child missing from the destination is created, so nodes that appear in any
				// thread reach the merged output.
				currentDest = new AutoCreateNode();
				destNode.addChild(name,currentDest);
			}

			// Make the recursive call with new nodes
			sumTreeValues(currentDest,currentSource,sumAccessors);
		}

		return;
	}

	protected void outputResults(IDataNode results) throws GameException
	{
		try
		{
			// Output is indented with two spaces and uses newline line breaks.
			new DataNodeToXML("  ","\n").formatFile(results, getOutFile());
		}
		catch(DataException e)
		{
			throw new GameException(e);
		}
		catch(IOException e)
		{
			throw new GameException(e);
		}
	}

	@Override
	public void runHisto(String[] args)
		throws GameException
	{
		try
		{
			IDataNode      results    = null;

			checkUsage(args);
			init(args);
			createLoader();
			// The seed file path is relative to the working directory; when it cannot be read, the
			// default seeding is used instead.
			File file = new File("../../histoseed");
			if(file.canRead())
			{
				LogFacade.logInfo(Histo.class, "Loading seed from histoseed file");
				seedRNG(new FileReader("../../histoseed"));
			}
			else
				seedRNG();

			// The seeds are logged so that a run can be repeated.
			LogFacade.logInfo(Histo.class,
					"FCG Seed: [" + RNG.getInstance().getFCGSeed().getHexString() + "]");
			LogFacade.logInfo(Histo.class,
					"MG1 Seed: [" + Long.toHexString(RNG.getInstance().getMG1()) + "]");
			LogFacade.logInfo(Histo.class,
					"MG2 Seed: [" + Long.toHexString(RNG.getInstance().getMG2()) + "]");
			// Order matters: usage check, init, loader and seeding must all precede run().
			results = run(args);
			outputResults(results);
		}
		catch(IOException e)
		{
			throw new GameException(e);
		} 


	}
	public String getMultipleInputFileName() {
		return mMultipleInputFileName;
	}
	public void setMultipleInputFileName(String multipleInputFileName) {
		mMultipleInputFileName = multipleInputFileName;
	}
	/**
	 * @param totalInputCount the mInputSize to set
	 */
	public void setInputSize(int totalInputCount) {
		this.mInputSize = totalInputCount;
	}
	/**
	 * @return the mInputSize
	 */
	public int getInputSize() {
		return mInputSize;
	}
	public void setCurrentInputNumber(int currentInputNumber) {
		mCurrentInputNumber = currentInputNumber;
	}
	public int getCurrentInputNumber() {
		return mCurrentInputNumber;
	}
	public void setMultipleInputNode(IBuilderNode multipleInputNode) {
		mMultipleInputNode = multipleInputNode;
	}
	
	public IBuilderNode getMultipleInputNode(int run) {
		 // Example: with an input size of 100, runs 0 to 99 map to 1 and runs 100 to 199 map to 2,
		 // which loads the name plus "2.xml". An input size of 0 throws ArithmeticException.
		 int currentInputNumber = (run/getInputSize())+1;
		
		// The current number starts at 0, so the first call always loads; later calls reparse only
		// when the number changes.
		if (getCurrentInputNumber() != currentInputNumber){
			setCurrentInputNumber(currentInputNumber);
					try{ 
						mMultipleInputNode = null;
						setMultipleInputNode(
								XMLGame.newGameParser().parseFile(getMultipleInputFileName()+currentInputNumber +".xml"));
						
						} 
					catch (Exception e)
					{
						LogFacade.logError( Histo.class, "Histo failed", e );
						// A missing or bad input file ends the whole process, not just one thread.
						System.exit(1);
					}
		}
		return mMultipleInputNode;
	}
	
	public static void main(String[] args)
	{
		try
		{
			staticInit();
			new Histo().runHisto(args);
			// An explicit exit ends the process even if non-daemon threads remain.
			System.exit(0);
		}
		catch(Exception e)
		{
			LogFacade.logError( Histo.class, "Histo failed", e );
			System.exit(1);
		} 
	}
	public int getMultipleInput() {
		return mMultipleInput;
	}
	public void setMultipleInput(int multipleInput) {
		mMultipleInput = multipleInput;
	}
}
