/*
 * Exposes one shared instance that forwards every IGameRegProcessor call to a database-backed
 * processor. The private constructor fixes that processor when the class loads, so callers of
 * getInstance and callers of gInstance use the same delegate.
 */
package com.mitatia.rgs.common.tools.game.reg;

import com.mitatia.rgs.util.exception.GameException;

import java.util.List;
import java.util.Map;

/**
* The Class GameRegManager Helper class for accessing the GameRegDAO
*/
public class GameRegManager implements IGameRegProcessor
{
	public static final GameRegManager gInstance = new GameRegManager();

	private IGameRegProcessor mSource;

	private GameRegManager() throws InternalError
	{
		try
		{
			mSource = new DbGameRegProcessor();
		}
		catch(Exception e)
		{
			// Any failure while building the delegate becomes an InternalError, which makes
			// initialization of this class fail instead of leaving it without a source.
			throw new InternalError(e.toString());
		}
	}

	private IGameRegProcessor getSource()
	{
		return mSource;
	}

	public static GameRegManager getInstance()
	{
		return gInstance;
	}

	public List<Map<String, Object>> getFreePlayGames(String pSkinCode) throws GameException
	{
		return getSource().getFreePlayGames(pSkinCode);
	}

	public List<Map<String, Object>> getPlayers() throws GameException
	{
		return getSource().getPlayers();
	}

	public List<Map<String, Object>> getSkinCodes() throws GameException
	{
		return getSource().getSkinCodes();
	}

}
