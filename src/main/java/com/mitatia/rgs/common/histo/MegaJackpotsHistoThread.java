package com.mitatia.rgs.common.histo;

import com.mitatia.framework.collections.IListMapIterator;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.accessor.NodeAccessorPair;
import com.mitatia.framework.data.accessor.constant.ConstantAccessorFactory;
import com.mitatia.framework.data.node.AutoCreateNode;
import com.mitatia.framework.data.node.TreeBuilder;
import com.mitatia.framework.data.node.TreeDataNode;
import com.mitatia.framework.data.text.compact.DataNodeToCompactText;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.common.game.GameUtils;
import com.mitatia.rgs.common.game.IOutcomeCache;
import com.mitatia.rgs.common.game.SingleOutcomeCache;
import com.mitatia.rgs.common.session.ns.DefaultNSInfo;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.spec.GameSpec;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * <p>Thread class used by Histo. Do multithread histos by running multiple instances of this class 
 * against a common HistoInfo and Histo object.</p>
 *
 */
public class MegaJackpotsHistoThread implements Runnable, IHistoResults
{
    /*
     *  Private instance variables
     */
    private int mRuns;
    /**
     * Only the value 1 takes per-run inputs from the multiple input records. Any other value sends
     * the input node as built.
     */
    private int mMultipleInput;
    
    /*
     * Integer for the size of the largest outcome aggregated over all the runs
     */
    private int mLargestOutcomeSize = 0;
    
    /*
     * Integer for max allowed outcome size
     */
    private int kMaxOutcomeSize = 32000;
    
    /*
     * Protected instance variables
     */
    protected HistoInfo mHistoInfo;
    /**
     * Also the object whose monitor this thread notifies when it ends, and the holder of the four
     * megajackpots counters.
     */
    protected MegaJackpotsHisto mHisto;
    protected String mStateName;

    /**
     *  Constructor.
     * 
     *  @param histoInfo
     *      HistoInfo object containing run configuration data needed to run a single Histo thread
     *      to run.
     *  @param histo
     *      The Histo to record results too.
     */
    public MegaJackpotsHistoThread(HistoInfo histoInfo, MegaJackpotsHisto histo)
    {
        mHistoInfo = histoInfo;
        mHisto = histo;
    }
    
    @Override
    public void run()
    {
        String name = Thread.currentThread().getName();
        
        try
        {
            double coinIn = 0.0;
            double coinOut = 0.0;
            
            //Setup a cache object
            IOutcomeCache cache = new SingleOutcomeCache();
            
            // The refresh gives the starting outcome. Each later event is built from the state of
            // the outcome before it.
            IDataNode outcome = mHistoInfo.getGameManager().handleRefresh(
                    new GameSpec(mHistoInfo.getGameSpec()), mHistoInfo.getPlayerInfo(), cache,
                    mHistoInfo.getConfigParams()).getChild("statechild");

            
            // i only advances once a wager is complete
            for (int i = 0; i < mRuns; )
            {
                // Get the state node and name
                IDataNode stateNode = mHisto.getStateNode(outcome);
                // This is the state before the event, so the update methods file their counts
                // under the state the input was made in, not the state it led to.
                mStateName = stateNode.getString("STATE");
                
                IDataNode inputNode = mHisto.getInputNode(stateNode);
                
                // Logging here goes under the HistoThread class, as every log call in this class
                // does.
                LogFacade.logTrace(HistoThread.class,"The current InputNode is ", new Object[]{});
                LogFacade.logTrace(HistoThread.class,new Object[]{inputNode});
                
                //If single input, a copy of the one got from input node will return.
                //If multiple input, modified copy of the input node will return.
                if(mMultipleInput==1) // mMultipleInput is a flag to decide if it is single input node run or multiple input node run.
                	{
                	    //if it is a multiple input node run, input node needs to be modified.
                		inputNode = modifyInputNode(inputNode, i); 
                		LogFacade.logTrace(HistoThread.class,"The new InputNode is", new Object[]{});
                		LogFacade.logTrace(HistoThread.class,new Object[]{inputNode});
                	}
                // Pass event node
                outcome = mHistoInfo.getGameManager().handleEvent(
                        new GameSpec(mHistoInfo.getGameSpec()), mHistoInfo.getPlayerInfo(), new DefaultNSInfo(), inputNode, 
                        cache, mHistoInfo.getConfigParams()).getChild("statechild");
                // The size is the length of the compact text of the "outcome" child. The largest
                // size is recorded before the limit check, but a throw skips updateEnd, so
                // LARGEST_OUTCOME is only written when every run passes.
                if ( mHistoInfo.getCheckSize() )
                {
                    // Get the size of the outcome
                    int nodeSize = DataNodeToCompactText.getInstance().format(outcome.getChild("outcome")).length();
                    
                    // Check if this outcome is larger than what we have already recorded
                    if(nodeSize > mLargestOutcomeSize)
                    {
                        mLargestOutcomeSize = nodeSize;
                    }

                    // Check to see if this outcome is too large
                    if(nodeSize > kMaxOutcomeSize)
                    {
                        throw new GameException("Outcome size of " + nodeSize + " is greater than max allowed of " + kMaxOutcomeSize);
                    }
                }
                
                // Put the new outcome in the cache
                cache.put(new GameSpec(mHistoInfo.getGameSpec()), outcome);
                
                // Get the state node
                stateNode = mHisto.getStateNode(outcome);

                // The cache now holds this outcome for the next handleEvent. The counts read the
                // new state but are keyed by mStateName from the state before it.
                updateReels(stateNode);
                updatePayouts(stateNode);
                updateFormulae(stateNode);
                updateSums(stateNode);
                
                /*
                 * Update Megajackpots data
                 */
                IDataNode wagersChild = stateNode.getChild("wagers");
                // All three flags default to 0, so an outcome without these fields records no
                // megajackpots hit.
                IDataNode payLineChild = null;
                int megajackpotsHit = 0;
                int megajackpotsHitDuringBonus = 0;
                int mjExtraWin = 0;
                try
                {
                	// A missing wagers or PAYLINE node, or a missing key, ends these reads at the
                	// failing step. Values read before the failure keep what they read, and those
                	// after stay 0.
                	payLineChild = wagersChild.getChild("PAYLINE");
                	megajackpotsHit = payLineChild.getInt("MEGAJACKPOTS_HIT");
                	megajackpotsHitDuringBonus = payLineChild.getInt("MEGAJACKPOTS_HIT_DURING_BONUS");
                	mjExtraWin = payLineChild.getInt("MJ_EXTRA_WIN");
                }
                
                catch (Exception exception)
                {
                    //Do nothing
                }

                
      
                // This is checked on every event, not only on a completed game. The printed i
                // counts completed games before this one, and the RTP shows NaN or Infinity while
                // coinIn is still 0.
                if(megajackpotsHit==1) //If MJ Hit
                {
                	// A MEGAJACKPOTS_HIT_DURING_BONUS of 0 files the hit as base game; any other
                	// value files it as free spin. Inside each branch, an MJ_EXTRA_WIN of 1 marks
                	// odds leveling and any other value counts as natural.
                	if(megajackpotsHitDuringBonus==0) //MJ Hit on BASE game
                	{           		
                		if(mjExtraWin==1)
                		{
		                	mHisto.incrementMjBaseOddsLeveling();
		                	System.out.println(name + " - " + i +  " (RTP=" + (coinOut/coinIn) + ")" + " MEGAJACKPOTS HIT WITH ODDS LEVELING!!!");
                		}
                		else
                		{
		                	mHisto.incrementMjBaseNatural();
		                	System.out.println(name + " - " + i +  " (RTP=" + (coinOut/coinIn) + ")" + " MEGAJACKPOTS HIT!!!");
                		}
                	}
                	else
                	{
                		if(mjExtraWin==1)
                		{
                			mHisto.incrementMjFreeSpinOddsLeveling();
		                	System.out.println(name + " - " + i +  " (RTP=" + (coinOut/coinIn) + ")" + " MEGAJACKPOTS HIT WITH ODDS LEVELING DURING FREE SPIN!!!");
                		}
                		else
                		{
                			mHisto.incrementMjFreeSpinNatural();
		                	System.out.println(name + " - " + i +  " (RTP=" + (coinOut/coinIn) + ")" + " MEGAJACKPOTS HIT DURING FREE SPIN!!!");
                		}
                	}
                }
                
                // If the wager is complete update the total amounts
                if ( GameUtils.isComplete(stateNode) )
                {
                    // Coin totals and the run count move only on a completed game.
                    coinIn += outcome.getDouble("settled");
                    coinOut += outcome.getDouble("payout");
                    
                    i++;
                    
                    if(LogFacade.isTraceEnabled(HistoThread.class))
                    {
                        LogFacade.logTrace(HistoThread.class, "iteration " + i + ", " + mStateName, new Object[] { });
                    }
                    else if(displayRun(i))
                    {
                        // The progress line adds the four counters: base natural, base odds
                        // leveling, free spin natural and free spin odds leveling.
                        System.out.println(name + " - " + i + " (RTP = " + (coinOut/coinIn)+") - " + 
                        		"MJBN=" + mHisto.getMjBaseNatural() +  ", " +
                        		"MJBO=" + mHisto.getMjBaseOddsLeveling() +  ", " +
                        		"MJFSN=" + mHisto.getMjFreeSpinNatural() +  ", " +            		
                        		"MJFSO=" + mHisto.getMjFreeSpinOddsLeveling()); 
                    }
                }
            }
            
            updateEnd(coinIn, coinOut);
        }
        catch ( GameException gException )
        {
            // A checked failure ends the loop and sets the shared Histo.gError flag, so updateEnd
            // is not reached.
            LogFacade.logError(HistoThread.class, "Histo " + name + " failed", new Object[] { gException });
            Histo.gError = true;
        }
        catch ( DataException dException )
        {
            LogFacade.logError(HistoThread.class, "Histo " + name + " failed", new Object[] { dException });
            Histo.gError = true;
        }
        catch ( IOException ioException )
        {
            LogFacade.logError(HistoThread.class, "Histo " + name + " failed", new Object[] { ioException });
            Histo.gError = true;
        }
        finally
        {
            // notifyAll needs the monitor of mHisto. This block also runs after a failure or an
            // unchecked exception, so waiters always see this thread finish.
            synchronized ( mHisto )
            {
                Histo.gNumComplete++;
                mHisto.notifyAll();
            }
        }
    }
    
    /**
     * With an input size of 4, run 10 takes child 10 - 2*4 = 2, which is i mod size, of the record
     * group returned for run 10. Names match exactly and the first match wins. Only names already
     * in inputNode are written, and every value is carried as a string constant.
     */
    public IDataNode modifyInputNode(IDataNode inputNode, int i) throws DataException{
    	int currentInputNumber = i/mHisto.getInputSize();
    	IDataNode currentInputNode = (IDataNode) mHisto.getMultipleInputNode(i).getChildren().get(i-currentInputNumber*mHisto.getInputSize());
    	System.out.println("Odds name - "+currentInputNode.getName());
    	TreeDataNode newInputNode = new TreeDataNode();
    	newInputNode = (TreeDataNode) newInputNode.newContext("INPUT", null);

    	IListMapIterator listMapIter = inputNode.getAccessors().listMapIterator();
		while (listMapIter.hasNext())
		{	
		    listMapIter.next();
			String currentName = listMapIter.getName();
			String currentValue = NodeAccessorPair.resolvePath(inputNode, currentName).getString();
			
			IListMapIterator multipleItr = currentInputNode.getAccessors().listMapIterator();
			while (multipleItr.hasNext()){
				multipleItr.next();
				String multipleName= multipleItr.getName();
				String multipleValue =  NodeAccessorPair.resolvePath(currentInputNode, multipleName).getString();
				if(currentName.equals(multipleName))
					{currentValue=multipleValue; break;
					}
			}
			newInputNode.addAccessor(currentName,ConstantAccessorFactory.newAccessor(currentValue));			
		}
		
		// Children with no namesake in the record pass through unchanged. A matched child is
		// rebuilt from its accessors only, so its own children are not carried over.
		IListMapIterator nodeItr = inputNode.getChildren().listMapIterator(); 
		while (nodeItr.hasNext())
		{
			IDataNode currentNode = (IDataNode) nodeItr.next();
		    String currentNodeName = nodeItr.getName();
		    IDataNode multipleNode = currentInputNode.getChild(currentNodeName);
		    if(multipleNode==null) 
				newInputNode.addChild(currentNodeName, currentNode);
			else
			{
				TreeDataNode newNode = new TreeDataNode();
				newNode = (TreeDataNode) newNode.newContext(currentNodeName, null);
				IListMapIterator listMapIter5 = currentNode.getAccessors().listMapIterator();
				while (listMapIter5.hasNext())
				{	
				    listMapIter5.next();
					String currentName = listMapIter5.getName();
					String currentValue = NodeAccessorPair.resolvePath(currentNode, currentName).getString();

					
					IListMapIterator multipleItr = multipleNode.getAccessors().listMapIterator();
					while (multipleItr.hasNext()){
					    multipleItr.next();
						String multipleName= multipleItr.getName();
						String multipleValue =  NodeAccessorPair.resolvePath(multipleNode, multipleName).getString();					    
						if(currentName.equals(multipleName)) 
						{currentValue =multipleValue; break;
						}
					}
					newNode.addAccessor(currentName,ConstantAccessorFactory.newAccessor(currentValue));
				}
				
				newInputNode.addChild(currentNodeName, newNode);
			}		     
		    
		}
    	return newInputNode;
    }
 
   /**
     *  Method to update the reel data based on this state.
     *  
     *  @param stateNode
     *      The data that contains the result data for this run.
     *
     * @throws GameException 
     */
    @Override
    public void updateReels(IDataNode stateNode) throws DataException, GameException
    {
        IDataNode reelCounts = (IDataNode) mHistoInfo.getReelCounts().get(mStateName);
        
        // A state is counted on every event unless END_ONLY is nonzero. In that case it is counted
        // only on the completing event.
        if ( GameUtils.isComplete(stateNode) || (reelCounts.getInt("END_ONLY", 0) == 0) )
        {
            IListMapIterator listMapIter = reelCounts.getChildren().listMapIterator();
            while (listMapIter.hasNext())
            {
                IDataNode node = (IDataNode) listMapIter.next();
                String countPath = listMapIter.getName();    
                
                // Get the value from the data node
                String value = NodeAccessorPair.resolvePath(stateNode, countPath).getString();
                if ( (value == null) || (value.equals("")) )
                {
                    value = "null";
                }
                
                // For example, "5" becomes "_5" and "-1" becomes "_-1". Null and empty values
                // above are counted under "null".
                if ( Character.isDigit(value.charAt(0)) || value.charAt(0)=='-') //If it's a number then add an underscore so not to interfere with DataXML
                {
                    value = "_" + value;
                }
        
                // Get the reel count based on the value
                IAccessor valueAccessor = node.getAccessor(value);
        
                //Check that the count value was actually found
                if ( valueAccessor == null)
                {
                    // A value with no counter is logged and skipped, and the run goes on.
                    LogFacade.logError(HistoThread.class, "Value not found for [" + value + "] + name [" + countPath + "]", new Object[] { });
                    continue;
                }
     
                // If the value was null, init it
                Object obj = valueAccessor.getObject(node);
                
                if ( obj == null)
                {
                    valueAccessor.setInt(node, 0);
                }
                
                // Increment the count
                valueAccessor.setInt(node, (valueAccessor.getInt(node) + 1));
            }
        }
    }
    

    /**
     *  Method to update the payout data based on this state.
     *  
     *  @param stateNode
     *      The data that contains the result data for this run.
     *
     * @throws GameException 
     */
    @Override
    public void updatePayouts(IDataNode stateNode) throws DataException, GameException
    {
        IDataNode payouts = (IDataNode) mHistoInfo.getPayouts().get(mStateName);
        
        if ( GameUtils.isComplete(stateNode) || (payouts.getInt("END_ONLY", 0) == 0) )
        {
            IListMapIterator listMapIter = payouts.getChildren().listMapIterator();
            while (listMapIter.hasNext())
            {
                IDataNode node = (IDataNode) listMapIter.next();
                String countPath = listMapIter.getName();
    
                // Get the symbol string from the data node
                String value = NodeAccessorPair.resolvePath(stateNode, countPath).getString();
    
                // Null, empty and single-space values are not counted. Only a leading digit is
                // prefixed below; a leading '-' is looked up as it stands.
                if ( (value == null) || (value.length() == 0) || (value.equals(" ")) )
                {
                    continue;
                }
                
                if ( Character.isDigit(value.charAt(0)))
                {
                    value = "_" + value;
                }
        
                // Get the symbol count value based on the symbol string
                IAccessor valueAccessor = node.getAccessor(value);
        
                //Check that the count value is not null
                if (valueAccessor == null)
                {
                    // An unknown symbol is logged and skipped, and the run goes on.
                    LogFacade.logError(HistoThread.class, "Accessor named [" + value + "] not found.", new Object[] { });
                    continue;
                }
     
                // If null then initialize the value
                Object obj = valueAccessor.getObject(node);
                
                // A counter with no value starts at 0. Each hit then adds the payout multiplier,
                // e.g. 3 per hit for a multiplier of 3.
                if ( obj == null)
                {
                    valueAccessor.setInt(node, 0);
                }
        
                //Increment the count
                valueAccessor.setInt(node, (valueAccessor.getInt(node) + 1*mHisto.getPayoutMultiplier()));
            }
        }
    }
    
    /*
     * Method to update the formulae data based on the state
     * 
     * @param stateNode
     *      The data that contains the result data for this run
     * 
     * @throws Gameexception 
     */
    @Override
    public void updateFormulae(IDataNode stateNode) throws DataException, GameException
    {
        IBuilderNode formulaeBuilder = (IBuilderNode) mHistoInfo.getFormulaeBuilder().get(mStateName);
        
        // States with no formulae configured are never counted. END_ONLY works as for reels.
        if ( formulaeBuilder != null && (GameUtils.isComplete(stateNode) || 
                (formulaeBuilder.getInt("END_ONLY", 0) == 0)) )
        {
            Map params = Collections.singletonMap("State", stateNode);
            
            // The formulae are evaluated with the state node bound as "State". Each result names
            // the bucket counted under the child named after its formula, and an empty result
            // counts as "null".
            IDataNode formulaeNode = TreeBuilder.build(formulaeBuilder, params);
            
            IDataNode state = mHistoInfo.getHistoNode().getChild(mStateName);
            
            IListMapIterator formulaeIter = formulaeNode.getAccessors().listMapIterator();
            while ( formulaeIter.hasNext() )
            {
                IAccessor formula = (IAccessor) formulaeIter.next();
                String countPath = formulaeIter.getName();
                
                IDataNode node = state.getChild(countPath);
                //If node is null create it
                if(node == null)
                {
                    node = new AutoCreateNode();
                    state.addChild(countPath, node);
                }
                
                String symbol = formula.getString(formulaeNode);
                
                if ( (symbol == null) || (symbol.length() == 0) )
                {
                    symbol = "null";
                }
                
                IAccessor valueAcc = node.getAccessor(symbol);
                Object obj = valueAcc.getObject(node);
                if ( obj == null )
                {
                    valueAcc.setInt(node, 0);
                }
                
                valueAcc.setInt(node, (valueAcc.getInt(node) + 1));
            }
        }
    }
    
    /*
     * Method to update sums based on the state
     */
    public void updateSums(IDataNode stateNode) throws DataException, GameException
    {
        IBuilderNode sumsBuilder = (IBuilderNode) mHistoInfo.getSumsBuilder().get(mStateName);
        
        if ( sumsBuilder != null && (GameUtils.isComplete(stateNode) || 
                (sumsBuilder.getInt("END_ONLY", 0) == 0)) )
        {
            Map params = Collections.singletonMap("State", stateNode);
            
            // Each sum's result is a path into the state node, and the number found there is added
            // under SUMS with the sum's name.
            IDataNode sumsNode = TreeBuilder.build(sumsBuilder, params);
            
            IDataNode state = mHistoInfo.getHistoNode().getChild(mStateName);
            
            IListMapIterator sumsIter = sumsNode.getAccessors().listMapIterator();
            while ( sumsIter.hasNext() )
            {
                IAccessor formula = (IAccessor) sumsIter.next();
                IDataNode node = state.getChild("SUMS");
                //If node is null create it
                if(node == null)
                {
                    node = new AutoCreateNode();
                    state.addChild("SUMS", node);
                }
                
                String symbol = formula.getString(sumsNode);
                
                if ( (symbol == null) || (symbol.length() == 0) )
                {
                    symbol = "null";
                }
                               
                IAccessor valueAcc = node.getAccessor(sumsIter.getName());
            	Object obj = valueAcc.getObject(node);
            	if ( obj == null )
            	{
            		valueAcc.setDouble(node, 0.0);
            	}
            	
            	// If the path has no accessor, the total stays at its set-up value of 0 and
            	// nothing is added.
            	IAccessor outAcc = NodeAccessorPair.resolvePath(stateNode, symbol).getAccessor();
            	if(outAcc != null)
            	{
            		valueAcc.setDouble(node, (valueAcc.getDouble(node) + NodeAccessorPair.resolvePath(stateNode, symbol).getDouble()));
            	}
            }
        }
    }

    /**
     * @param coinIn
     * @param coinOut
     * @throws GameException 
     */
    @Override
    public void updateEnd(double coinIn, double coinOut) throws DataException, GameException
    {
        // Written once, after all runs. A failed thread never reaches here.
        TreeDataNode totals = (TreeDataNode) mHistoInfo.getHistoNode().getChild("TOTALS");
        
        totals.addAccessor("COIN_IN", ConstantAccessorFactory.newAccessor(coinIn));
        totals.addAccessor("COIN_OUT", ConstantAccessorFactory.newAccessor(coinOut));
        
        TreeDataNode misc = (TreeDataNode) mHistoInfo.getHistoNode().addChild("MISCELLANEOUS", new TreeDataNode());

        // Add the largest outcome size
        misc.addAccessor("LARGEST_OUTCOME", ConstantAccessorFactory.newAccessor(mLargestOutcomeSize));
    }

    /**
     *  Helper method to decide if the current results should be displayed.
     *  
     *  @param run
     *      The current number of iterations.
     *  @return
     */
    public static boolean displayRun(int run)
    {
        // Every run below 10 prints, then every 10th below 100, every 100th below 1000, every
        // 1000th below 10000 and every 10000th after that. So 7, 30 and 2000 print, while 25, 1500
        // and 15000 do not.
        if (run >= 10000)
        {
            if ((run%10000) == 0)
            {
                return true;
            }
            return false;
        }
        else if (run >= 1000)
        {
            if ((run%1000) == 0)
            {
                return true;
            }
            return false;
        }
        else if (run >= 100)
        {
            if ((run%100) == 0)
            {
                return true;
            }
            return false;
        }
        else if (run >= 10)
        {
            if ((run%10) == 0)
            {
                return true;
            }
            return false;
        }
        else
        {
            return true;
        }
    }

    @Override
    public void setRuns(int runs)
    {
        // Zero or less skips the loop, so updateEnd writes totals of 0.
        mRuns = runs;
    }
    
    public void setMultipleInput(int multipleInput)
    {
        mMultipleInput = multipleInput;
    }
    
}
