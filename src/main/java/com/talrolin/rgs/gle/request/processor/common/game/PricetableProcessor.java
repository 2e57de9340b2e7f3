/*
 * Routes a price-table request to one of two handlers. The GameParams already stored in the result
 * map supplies a software id, and GameUtil decides from it whether the commercial handler or the
 * WLA handler builds the table. Both handlers are created with the processor. Each receives the
 * same six request arguments unchanged, so whatever the chosen handler puts into result is what
 * the caller sees.
 */
package com.talrolin.rgs.gle.request.processor.common.game;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.common.game.handler.CommercialEInstantGamePricetableHandler;
import com.talrolin.rgs.gle.request.processor.common.game.handler.IEInstantGamePricetableHandler;
import com.talrolin.rgs.gle.request.processor.common.game.handler.WLAEInstantGamePricetableHandler;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.game.GameUtil;

import java.util.Map;

/**
 * Pricetable Processor is used to create price table for the GDE game though two possibilities:
 * <br/> 1) from RGS side for WLA eInstant, 2) from ODE side for commercial eInstant
 *
 */
public class PricetableProcessor extends AbstractProcessor {
	/**
	 * Fields are set once at construction and not reassigned here, so every request through one
	 * processor instance uses the same two handler objects.
	 */
	private IEInstantGamePricetableHandler wlaEInstantGamePricetableHandler = new WLAEInstantGamePricetableHandler();
	private IEInstantGamePricetableHandler commercialEInstantGamePricetableHandler = new CommercialEInstantGamePricetableHandler();
	
	@Override
	protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes,
						   Map<String, Object> session, Map<String, Object> result, Object lock) 
    {
		// An earlier step must have stored GameParams under its simple class name. A missing entry
		// makes the software-id call below throw a NullPointerException.
		GameParams gameParams = (GameParams)result.get(GameParams.class.getSimpleName());
		NSParams nsParams = (NSParams)result.get(NSParams.class.getSimpleName());
		PlayerParams playerParams = (PlayerParams)result.get(PlayerParams.class.getSimpleName());
		
		// Any software id that GameUtil does not report as commercial falls through to the WLA
		// handler.
		if(GameUtil.isCommercial(gameParams.getSoftwareId().toString())) {
			LogFacade.logDebug(PricetableProcessor.class, "Launching a Commercial eInstant game.]");
			commercialEInstantGamePricetableHandler.process(header, parameters, attributes, session, result, lock);
		} else {
			LogFacade.logDebug(PricetableProcessor.class, "Launching a WLA eInstant game.");
			wlaEInstantGamePricetableHandler.process(header, parameters, attributes, session, result, lock);
		}
	}
}
