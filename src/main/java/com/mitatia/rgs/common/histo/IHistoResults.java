package com.mitatia.rgs.common.histo;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.rgs.util.exception.GameException;

/**
 * This interface defines the methods needed for returning data pulled from the output node.
 */ 
public interface IHistoResults{

	/**
	 * Sets the number of runs to perform.
	 * @param runs the number of runs.
	 */
	public void setRuns(int runs);

	/**
	 * Pulls data from the output node after each game states and uses it to display values for different outcomes.
	 * It only needs to add the accessors. It is called after each game state.
	 * @param stateNode - the current game output node.
	 */
	public void updateReels(IDataNode stateNode) throws DataException, GameException;

	/**
	 * Pulls data from the output node after each game states and uses it to display values for different outcomes.
	 * It only needs to add the accessors. It is called after each game state.
	 * @param stateNode - the current game output node.
	 */
	public void updatePayouts(IDataNode stateNode) throws DataException, GameException;

	/**
	 * Pulls data from the output node after each game states and uses it to display values for different outcomes.
	 * It only needs to add the accessors. It is called after each game state.
	 * @param stateNode - the current game output node.
	 */
	public void updateFormulae(IDataNode stateNode) throws DataException, GameException;
	
	/**
	 * Records the totals once all runs are done.
	 * @param coinIn - the total amount settled.
	 * @param coinOut - the total amount paid out.
	 */
	public void updateEnd(double coinIn, double coinOut) throws DataException, GameException;
}
