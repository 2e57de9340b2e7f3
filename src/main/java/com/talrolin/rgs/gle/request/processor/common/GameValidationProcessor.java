/*
 * Validates the requested game by passing the player, game and network parameters to
 * GameValidationHandler. Nothing is returned or written to the maps here, so a failed check shows
 * only as an exception. A ProcessorException is rethrown as CriticalGLERtException and an
 * RGSManagerException as SystemGLERtException.
 */
package com.talrolin.rgs.gle.request.processor.common;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.handler.GameValidationHandler;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.gle.util.exception.SystemGLERtException;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.util.manager.RGSManagerException;

import java.util.Map;

/**
 * This processor is used to:
 * <ul>
 * <li>validate the requested game</li>
 * </ul>
 */
public class GameValidationProcessor extends AbstractProcessor
{
	/**
	 * Set in the constructor. It is protected, so subclasses can reach it.
	 */
	protected GameValidationHandler handler;

	/**
	 * Default constructor
	 */
	public GameValidationProcessor()
	{
		super();	
		
		handler = new GameValidationHandler();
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
			// A normal return means the game passed validation; any rejection reaches the callers
			// as one of the two wrapped exceptions below.
			handler.perform(playerParams, gameParams, nsParams);
		} 
		catch (ProcessorException e)
		{
			throw new CriticalGLERtException(e);
		} 
		catch (RGSManagerException e)
		{
			throw new SystemGLERtException(e);
		}

	}

}
