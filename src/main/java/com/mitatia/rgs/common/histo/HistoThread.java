/*
 * Plays simulated games on one thread through the game manager and counts per-state statistics
 * into histogram nodes reached through mHistoInfo. The run method starts from a refresh outcome,
 * then loops: it takes the state and input nodes through mHisto, optionally overrides input values
 * from a multiple-input record, sends the event, checks the outcome size if enabled, caches the
 * outcome and calls the four update methods. Only completed games add to coin totals and count as
 * runs. Totals are written once at the end, and each thread's finish is signalled on mHisto's
 * monitor. setRuns, and setMultipleInput if used, must be called before run.
 */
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
 * Keeps only the current state name and the largest outcome size itself; every counter it updates
 * lives in nodes obtained from mHistoInfo.
 */
public class HistoThread implements Runnable, IHistoResults {
	/**
	 * The number of completed games the thread will play.
	 */
	private int mRuns;
	
	/**
	 * Set to 1 if the input will be different for every run.
	 */
	private int mMultipleInput;
	
	/**
	 * Supplies the game manager, spec, player and config parameters, the per-state counting
	 * configs and the histogram node that the update methods write into.
	 */
	protected HistoInfo mHistoInfo;
	/**
	 * Supplies state and input extraction, the multiple-input records and the payout multiplier,
	 * and is the monitor used to signal completion.
	 */
	protected Histo mHisto;
	/**
	 * Set in run before each event and read by every update method to pick that state's config, so
	 * the update methods depend on run having set it first.
	 */
	protected String mStateName;
	
	/**
	 * Record the size of the largest outcome.
	 */
	private int mLargestOutcomeSize = 0;
	
	/**
	 * The max outcome size allowed before throwing a GameException.
	 * Only used if size checking is enabled.
	 */
	private int kMaxOutcomeSize = 32000;
	
	/**
	 * mRuns starts at 0, so run plays no games until setRuns is called.
	 */
	public HistoThread(HistoInfo histoInfo, Histo histo)
	{
		mHistoInfo = histoInfo;
		mHisto = histo;
	}

	@Override
	public void run() {
		String threadName = Thread.currentThread().getName();
		try {
			double coinIn = 0;
			double coinOut = 0;
			
			// The cache carries the latest outcome from one event to the next, and it is refilled
			// after every event below.
			IOutcomeCache cache = new SingleOutcomeCache();
			// The refresh outcome is only a starting point; its statechild gives the first state
			// and input.
			IDataNode outcome = mHistoInfo.getGameManager().handleRefresh(
					new GameSpec(mHistoInfo.getGameSpec()), mHistoInfo.getPlayerInfo(), cache, mHistoInfo.getConfigParams()).getChild("statechild");
			
			// only completed games count as a run
			int run = 0;
			while (run < mRuns) {
					
					// The state name comes from the state before the event, so the updates below
					// use the config of the state in which the input was chosen, not the state
					// that results.
					IDataNode previousStateNode = mHisto.getStateNode(outcome);
					mStateName = previousStateNode.getString("STATE");
					IDataNode inputNode = mHisto.getInputNode(previousStateNode);
					LogFacade
					.logTrace(HistoThread.class,
							"The current InputNode is ");
					LogFacade.logTrace(HistoThread.class, inputNode);
					// Only the value 1 turns on overriding; any other value sends the input
					// unchanged.
					if(mMultipleInput == 1){
						inputNode = modifyInputNode(inputNode, run);
						LogFacade
						.logTrace(HistoThread.class,
								"The new InputNode is");
						LogFacade.logTrace(HistoThread.class, inputNode);
					}
					
					outcome = mHistoInfo.getGameManager()
					.handleEvent(new GameSpec(mHistoInfo.getGameSpec()),
							mHistoInfo.getPlayerInfo(),
							new DefaultNSInfo(), inputNode,
							cache, mHistoInfo.getConfigParams())
					.getChild("statechild");
					
					// Size is the length of the outcome's compact text. The largest size is kept
					// even when it is under the limit, and going over kMaxOutcomeSize ends this
					// thread's whole loop through the GameException handler.
					if (mHistoInfo.getCheckSize())
					{
						int nodeSize = DataNodeToCompactText.getInstance().format(outcome.getChild("outcome")).length();
						if (nodeSize > mLargestOutcomeSize)
							{mLargestOutcomeSize = nodeSize;}
						if (nodeSize > kMaxOutcomeSize)
							{throw new GameException("Outcome size of "
									+ nodeSize + " is greater than max allowed of "
									+ kMaxOutcomeSize);}
					}
					// Storing the outcome lets the next handleEvent continue from this game state.
					cache.put(new GameSpec(mHistoInfo.getGameSpec()),
							outcome);
					IDataNode stateNode = mHisto.getStateNode(outcome);
					updateReels(stateNode);
					updatePayouts(stateNode);
					updateFormulae(stateNode);
					updateSums(stateNode);
					// Incomplete states are still counted by the updates above but do not advance
					// run. For example, two games settling 1.0 each and paying 0 and 3.0 print an
					// RTP of 3.0 / 2.0 = 1.5.
					if (GameUtils.isComplete(stateNode))
					{
						coinIn += outcome.getDouble("settled");
						coinOut += outcome.getDouble("payout");
						run++;
						// With trace on, every run is logged; otherwise progress is printed only
						// at displayRun intervals.
						if (LogFacade.isTraceEnabled(HistoThread.class)) {
							LogFacade.logTrace(HistoThread.class,
									"iteration " + run + ", "+ mStateName);
						} else if (displayRun(run)) {
							System.out.println(threadName + " - "
									+ run + " (RTP = " + (coinOut / coinIn) + ")");
						}
					}
			}
			// Reached only when all runs finish, so a failed thread writes no totals.
			updateEnd(coinIn, coinOut);
		} catch (GameException e) {
			LogFacade.logError(HistoThread.class, "Histo " + threadName
					+ " failed", e);
			// Each of the three handlers logs the failure and raises the shared error flag, and
			// the finally block still runs.
			Histo.gError = true;
		} catch (DataException e) {
			LogFacade.logError(HistoThread.class, "Histo " + threadName
					+ " failed", e);
			Histo.gError = true;
		} catch (IOException e) {
			LogFacade.logError(HistoThread.class, "Histo " + threadName
					+ " failed", e);
			Histo.gError = true;
		} finally {
			// Completion is counted even after a failure, under mHisto's lock, so a thread waiting
			// on mHisto is woken each time the count changes.
			synchronized (mHisto) {
				Histo.gNumComplete++;
				mHisto.notifyAll();
			}
		}
	}

	public IDataNode modifyInputNode(IDataNode inputNode, int runNumber) throws DataException {
		/*
		 * Builds a copy of inputNode in which every variable that is also
		 * specified in the current multiple input record takes the value
		 * from that record.
		 */
		
		int currentInputNumber = runNumber / mHisto.getInputSize(); // which of the multiple inputs records to take values from
		// The index is the run's position within a record of getInputSize entries. With a size of
		// 3 and run 7, currentInputNumber is 7 / 3 = 2, so child 7 - 6 = 1 is taken from the
		// multiple-input node for that run.
		IDataNode currentInputNode = (IDataNode) mHisto.getMultipleInputNode(runNumber).getChildren().get(runNumber - currentInputNumber*mHisto.getInputSize());
		System.out.println("Odds name - " + currentInputNode.getName());
		// The result is a fresh INPUT node, and inputNode itself is never changed.
		TreeDataNode newInputNode = new TreeDataNode();
		newInputNode = (TreeDataNode) newInputNode.newContext("INPUT", null);

		// For each top-level value, a same-named value in the record replaces it, and the first
		// match wins. Names found only in the record are not added, and every value is stored as a
		// string constant.
		IListMapIterator itr = inputNode.getAccessors().listMapIterator();
		while(itr.hasNext()){
			itr.next();
			String currentName = itr.getName();
			String currentValue = NodeAccessorPair.resolvePath(inputNode, currentName).getString();
			IListMapIterator multipleItr = currentInputNode.getAccessors().listMapIterator();
			while(multipleItr.hasNext()){
				multipleItr.next();
				String multipleName = multipleItr.getName();
				String multipleValue = NodeAccessorPair.resolvePath(currentInputNode, multipleName).getString();
				if(currentName.equals(multipleName)){
					currentValue = multipleValue;
					break;
				}
			}
			newInputNode.addAccessor(currentName, ConstantAccessorFactory.newAccessor(currentValue));
		}

		// A child with no same-named child in the record is added as the same object. Otherwise it
		// is rebuilt one level deep with the same override rule, and only its accessors are
		// copied, so that child's own nested children are not carried over.
		IListMapIterator nodeItr = inputNode.getChildren().listMapIterator();
		while(nodeItr.hasNext()){
			IDataNode currentNode = (IDataNode) nodeItr.next();
			String nodeName = nodeItr.getName();
			IDataNode multipleNode = currentInputNode.getChild(nodeName);

			if(multipleNode == null){
				newInputNode.addChild(nodeName, currentNode);
			}else{
				TreeDataNode newNode = new TreeDataNode();
				newNode = (TreeDataNode) newNode.newContext(nodeName, null );

				IListMapIterator itr2 = currentNode.getAccessors().listMapIterator();
				while(itr2.hasNext()){
					itr2.next();
					String currentName = itr2.getName();
					String currentValue = NodeAccessorPair.resolvePath(currentNode, currentName).getString();
					IListMapIterator multipleItr = multipleNode.getAccessors().listMapIterator();
					while(multipleItr.hasNext()){
						multipleItr.next();
						String multipleName = multipleItr.getName();
						String multipleValue = NodeAccessorPair.resolvePath(multipleNode, multipleName).getString();
						if(currentName.equals(multipleName)){
							currentValue = multipleValue;
							break;
						}
					}
					newNode.addAccessor(currentName, ConstantAccessorFactory.newAccessor(currentValue));
				}
				newInputNode.addChild(nodeName, newNode);
			}
		}

		return newInputNode;
	}

	/**
	 * Each child of the state's config is keyed by a path into the state node, and the resolved
	 * value names the counter to increment. END_ONLY set to nonzero skips states that are not
	 * complete.
	 */
	@Override
	public void updateReels(IDataNode stateNode) throws DataException,
			GameException {
		IDataNode reelCounts = (IDataNode) mHistoInfo.getReelCounts().get(
				mStateName);
		if(!GameUtils.isComplete(stateNode)
			&& reelCounts.getInt("END_ONLY", 0) != 0)
			{return;}
		IListMapIterator nodeIter = reelCounts.getChildren().listMapIterator();
		while (nodeIter.hasNext()) {
			IDataNode node = (IDataNode) nodeIter.next();
			String countPath = nodeIter.getName();
			String name = NodeAccessorPair.resolvePath(stateNode, countPath)
					.getString();
			// Empty or null values are counted under "null".
			if (name == null || name.equals(""))
				{name = "null";}
			// A value starting with a digit or minus is prefixed with an underscore, so "7"
			// becomes "_7" and "-1" becomes "_-1".
			if (Character.isDigit(name.charAt(0)) || name.charAt(0) == '-')
				{name = "_" + name;}
			IAccessor valueAccessor = node.getAccessor(name);
			// Each value that can occur must already exist as an accessor in the config, or
			// counting stops with a GameException.
			if(valueAccessor == null){
				LogFacade.logError(HistoThread.class, "Value not found for [" + name + "] + name [" + countPath + "]");
				throw new GameException("Value not found for [" + name + "] + name [" + countPath + "]");
			}
			Object obj = valueAccessor.getObject(node);
			if (obj == null) {
				valueAccessor.setInt(node, 0);
			}

			valueAccessor.setInt(node, valueAccessor.getInt(node) + 1);
		}
	}

	@Override
	public void updatePayouts(IDataNode stateNode) throws DataException,
			GameException {
		// Works like updateReels, but null, empty and single-space values are skipped rather than
		// counted, and only a leading digit gets the underscore prefix.
		IDataNode payouts = (IDataNode) mHistoInfo.getPayouts().get(mStateName);
		if(!GameUtils.isComplete(stateNode)
			&& payouts.getInt("END_ONLY", 0) != 0)
			{return;}
		IListMapIterator nodeIter = payouts.getChildren().listMapIterator();
		while (nodeIter.hasNext()) {
			IDataNode node = (IDataNode) nodeIter.next();
			String countPath = nodeIter.getName();
			String name = NodeAccessorPair.resolvePath(stateNode, countPath)
					.getString();
			if (name == null || name.length() == 0 || name.equals(" "))
				{continue;}
			if (Character.isDigit(name.charAt(0)))
				{name = "_" + name;}
			IAccessor valueAccessor = node.getAccessor(name);
			if(valueAccessor == null){
				LogFacade.logError(HistoThread.class,"Accessor named [" + name + "] not found."); 
				throw new GameException("Accessor named [" + name + "] not found.");
			}
			Object obj = valueAccessor.getObject(node);
			if (obj == null) {
				valueAccessor.setInt(node, 0);
			}
			// Each hit adds the payout multiplier, so with a multiplier of 2 a counter goes from 0
			// to 2.
			valueAccessor.setInt(node, valueAccessor.getInt(node) + 1 * mHisto.getPayoutMultiplier());
		}
	}

	@Override
	public void updateFormulae(IDataNode stateNode) throws DataException,
			GameException {
		// Formulae are optional per state, and a missing builder means nothing is counted.
		IBuilderNode formulaeBuilder = (IBuilderNode) mHistoInfo
				.getFormulaeBuilder().get(mStateName);
		if(formulaeBuilder == null)
			{return;}
		if(!GameUtils.isComplete(stateNode)
			&& formulaeBuilder.getInt("END_ONLY", 0) != 0)
			{return;}
		// The builder sees the state node under the name "State", and each accessor of the built
		// node yields a symbol.
		Map params = Collections.singletonMap("State", stateNode);
		IDataNode formulaeNode = TreeBuilder.build(formulaeBuilder, params);
		IDataNode state = mHistoInfo.getHistoNode().getChild(mStateName);
		IListMapIterator formulaeIter = formulaeNode.getAccessors()
				.listMapIterator();
		while (formulaeIter.hasNext()) {
			IAccessor formula = (IAccessor) formulaeIter.next();
			String countPath = formulaeIter.getName();
			// The counter node is named after the formula and created as an AutoCreateNode on
			// first use; the symbol's count in it is incremented.
			IDataNode node = state.getChild(countPath);
			if(node == null) {
				node = new AutoCreateNode();
				state.addChild(countPath, node);
			}
			String symbol = formula.getString(formulaeNode);
			if (symbol == null || symbol.length() == 0)
				{symbol = "null";}
			IAccessor valueAcc = node.getAccessor(symbol);
			Object obj = valueAcc.getObject(node);
			if (obj == null) 
				{valueAcc.setInt(node, 0);}
			valueAcc.setInt(node, valueAcc.getInt(node) + 1);
		}
	}

	/**
	 * Unlike the counters, sums add up doubles. Each built accessor gives a path into the state
	 * node, and its value is added to a field of the shared SUMS child named after the sum.
	 */
	public void updateSums(IDataNode stateNode) throws DataException,
			GameException {
		IBuilderNode sumsBuilder = (IBuilderNode) mHistoInfo
				.getSumsBuilder().get(mStateName);
		if(sumsBuilder == null)
			{return;}
		if(!GameUtils.isComplete(stateNode)
			&& sumsBuilder.getInt("END_ONLY", 0) != 0)
			{return;}
		Map params = Collections.singletonMap("State", stateNode);
		IDataNode sumsNode = TreeBuilder.build(sumsBuilder, params);
		IDataNode state = mHistoInfo.getHistoNode().getChild(mStateName);
		IListMapIterator sumsIter = sumsNode.getAccessors()
				.listMapIterator();
		while (sumsIter.hasNext()) {
			IAccessor formula = (IAccessor) sumsIter.next();
			IDataNode node = state.getChild("SUMS");
			if(node == null) {
				node = new AutoCreateNode();
				state.addChild("SUMS", node);
			}
			String symbol = formula.getString(sumsNode);
			if (symbol == null || symbol.length() == 0)
				{symbol = "null";}
			IAccessor valueAcc = node.getAccessor(sumsIter.getName());
			Object obj = valueAcc.getObject(node);
			if (obj == null) 
				{valueAcc.setDouble(node, 0);}
			// When the path does not resolve to an accessor, the field is still set to 0 on first
			// use but nothing is added.
			IAccessor outAcc = NodeAccessorPair.resolvePath(stateNode, symbol).getAccessor();
			if (outAcc != null) {
				valueAcc.setDouble(node, valueAcc.getDouble(node) + NodeAccessorPair.resolvePath(stateNode, symbol).getDouble());
			}
		}
	}
	
	/**
	 * Expects a TOTALS child to exist already. It also adds a MISCELLANEOUS child holding the
	 * largest outcome size, which stays 0 when size checking is off.
	 */
	@Override
	public void updateEnd(double coinIn, double coinOut)
			throws DataException, GameException {
		TreeDataNode totals = (TreeDataNode) mHistoInfo.getHistoNode().getChild("TOTALS");
		
		totals.addAccessor("COIN_IN", ConstantAccessorFactory
				.newAccessor(coinIn));
		totals.addAccessor("COIN_OUT", ConstantAccessorFactory
				.newAccessor(coinOut));
		
		TreeDataNode miscellaneous = (TreeDataNode) mHistoInfo.getHistoNode().addChild("MISCELLANEOUS", new TreeDataNode());
		miscellaneous.addAccessor("LARGEST_OUTCOME", ConstantAccessorFactory.newAccessor(mLargestOutcomeSize));
	}

	/**
	 * Returns true for every iteration below 10, then only at multiples of the iteration's
	 * power-of-ten band: 7 and 30 are shown, 25 is not, 500 is shown and 450 is not, 20000 is
	 * shown and 12000 is not.
	 */
	public static boolean displayRun(int iteration) {
		if (iteration >= 10000) {
			if (iteration % 10000 == 0)
				{return true;}
			else
				{return false;}
		} else if (iteration >= 1000) {
			if (iteration % 1000 == 0)
				{return true;}
			else
				{return false;}
		} else if (iteration >= 100) {
			if (iteration % 100 == 0)
				{return true;}
			else
				{return false;}
		} else if (iteration >= 10) {
			if (iteration % 10 == 0)
				{return true;}
			else
				{return false;}
		}
		return true;
	}

	@Override
	public void setRuns(int runs) {
		mRuns = runs;
	}
	
	/**
	 * Must be 1 for run to apply modifyInputNode.
	 */
	public void setMultipleInput(int multipleInput) {
		mMultipleInput = multipleInput;
	}
}
