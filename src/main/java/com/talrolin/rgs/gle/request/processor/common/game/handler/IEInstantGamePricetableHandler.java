package com.talrolin.rgs.gle.request.processor.common.game.handler;

import java.util.Map;

/**
 * This interface is used to handle pricetable related request for different i-gaming instant games scheme.
 */
public interface IEInstantGamePricetableHandler {

	/**
	 * The master process method which is needed to be implemented for each game scheme.
	 */
	public void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes, Map<String, Object> session, Map<String, Object> result, Object lock);
}
