/*
 * Delegates to GameInProgressHandler with the player, game and network parameters plus the session
 * and result maps. When a "gameInfo" entry is in the result map afterwards, it switches the game
 * to game-in-progress play mode. It also saves the in-progress transaction id, its original
 * session id and its partition in the session map for later steps. A ProcessorException becomes
 * CriticalGLERtException.
 */
package com.talrolin.rgs.gle.request.processor.common;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.handler.GameInProgressHandler;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.common.util.GameSessionUtil;
import com.mitatia.rgs.util.game.data.src.dao.GameInfo;
import com.mitatia.rgs.util.manager.seed.PlayModeChoice;

import java.util.Map;

/**
 * This processor is used to
 * 	<ul>
 * 		<li> find the game in progress info for the current game. </li> <br>
 * 		<li> store its transaction id and original session id in session, for later use. </li> <br>
 *  </ul>
 */
public class GameInProgressProcessor extends AbstractProcessor
{
	/**
	 * Set in the constructor. It is protected, so subclasses can reach it.
	 */
	protected GameInProgressHandler handler;

	/**
	 * Default constructor
	 */
	public GameInProgressProcessor()
	{
		super();	
		
		handler = new GameInProgressHandler();
	}
	
	@Override
	protected void process(Map<String, String> parmMap, Map<String, String[]> parmArrayMap, Map<String, Object> attributeMap, Map<String, Object> sessionMap, Map<String, Object> resultMap,
			Object nsmessageContext)
	{
		PlayerParams playerParams = (PlayerParams)resultMap.get("PlayerParams");
		NSParams nsParams = (NSParams)resultMap.get("NSParams");
		GameParams gameParams = (GameParams)resultMap.get("GameParams");

		try
		{
			handler.perform(playerParams, gameParams, nsParams, sessionMap, resultMap);
			// Read only after perform, so an entry the handler placed in the result map is seen. A
			// null entry leaves the play mode and the session map unchanged.
			GameInfo gameInfo = (GameInfo)resultMap.get("gameInfo");
			if (gameInfo != null)
			{
				gameParams.setPlayModeChoice(PlayModeChoice.GIP);
				sessionMap.put("GipTxnId", gameInfo.getTxnId());
				sessionMap.put("GipTxnidOrgSessionId", gameInfo.getSessionId());
                // The partition is stored in the session against the same transaction id that was
                // saved above.
                GameSessionUtil.setGameTxnPartition(sessionMap, gameInfo.getTxnId(), gameInfo.getGameTxnPartition());
			}
		} 
		catch (ProcessorException e)
		{
			throw new CriticalGLERtException(e);
		} 
	}

}
