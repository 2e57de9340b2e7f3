/*
 * Holds one simulation thread's working set. Histo.run fills one per thread (its results tree,
 * per-state result nodes and builders, game manager, config params, spec and player info) and
 * hands it to a HistoThread. After all threads finish, Histo reads each results tree back through
 * getHistoNode.
 */
package com.mitatia.rgs.common.histo;

import com.mitatia.framework.data.IDataNode;
import com.mitatia.rgs.common.game.IGameManager;
import com.mitatia.rgs.common.game.params.IParams;
import com.mitatia.rgs.util.session.IPlayerInfo;

import java.util.HashMap;

public class HistoInfo 
{
	/**
	 * Keyed by state name; Histo.run stores here the same REEL_COUNTS node it adds under that
	 * state's child of the results tree.
	 */
	private HashMap mReelCounts;
	private HashMap mPayouts;
	/**
	 * Histo.run passes one map shared by every thread, while the reel, payout, formulae and sums
	 * maps are built anew per thread.
	 */
	private HashMap mInputBuilder;
	private HashMap mFormulaeBuilder;
	private HashMap mSumsBuilder;
	private IGameManager mGameManager;
	private IParams    mConfigParams;
	private IDataNode  mGameSpec;
	private IDataNode mHistoNode;
	private IPlayerInfo mPlayerInfo;
	
	/*
	 *  Flag - used to check if we are going to check for 
	 *  serialized size of data node.
	 */
	private boolean mCheckSize = true;
	
	/**
	 * Constructs the class.
	 * @param histoNode IDataNode - a singular histo node.  This will become a part of a tree contining the results.
	 */
	public HistoInfo ( IDataNode histoNode ) 
	{
		// With one thread this tree is returned as the result; with several, processResults sums
		// the trees, copying GAME_INFO and MISCELLANEOUS instead.
		mHistoNode = histoNode; 
	}

	public void setReelCounts( HashMap reelCounts )
	{
		mReelCounts = reelCounts;
	}
	
	public HashMap getReelCounts()	
	{
		return( mReelCounts );
	}
	
	public void setPayouts( HashMap payouts )
	{
		mPayouts = payouts;
	}
	
	public HashMap getPayouts()
	{
		return( mPayouts );
	}
	
	public void setPlayerInfo( IPlayerInfo playerInfo )
	{
		mPlayerInfo = playerInfo;
	}
	
	public IPlayerInfo getPlayerInfo()
	{
		return( mPlayerInfo );
	}
	
	public void setInputBuilder( HashMap inputBuilder )
	{
		mInputBuilder = inputBuilder;
	}
	
	public HashMap getInputBuilder()
	{
		return( mInputBuilder );
	}
	
	public void setFormulaeBuilder( HashMap formulaeBuilder )
	{
		mFormulaeBuilder = formulaeBuilder;
	}
	
	public HashMap getFormulaeBuilder()
	{
		return( mFormulaeBuilder );
	}
	
	public void setSumsBuilder( HashMap sumsBuilder )
	{
		mSumsBuilder = sumsBuilder;
	}
	
	public HashMap getSumsBuilder()
	{
		return( mSumsBuilder );
	}
	
	public void setGameManager( IGameManager gameManager )
	{
		mGameManager = gameManager;
	}
	
	public IGameManager getGameManager()
	{
		return( mGameManager );
	}
	
	public void setConfigParams( IParams configParams )
	{
		mConfigParams = configParams;
	}
	
	public IParams getConfigParams()
	{
		return( mConfigParams );
	}
	
	public void setGameSpec( IDataNode gameSpec )
	{
		mGameSpec = gameSpec;
	}
	
	public IDataNode getGameSpec()
	{
		return( mGameSpec );
	}
	
	public IDataNode getHistoNode()
	{
		return( mHistoNode );
	}
	
	/**
	 * Histo.run sets this false only when THREAD_INFO gives CHECK_SIZE as 0.
	 */
	public void setCheckSize( boolean checkSize )
	{
		mCheckSize = checkSize;
	}
	
	public boolean getCheckSize()
	{
		return( mCheckSize );
	}
}
