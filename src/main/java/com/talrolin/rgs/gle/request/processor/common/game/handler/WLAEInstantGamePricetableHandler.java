/*
 * Builds reveal details and grid-price maps for WLA instant games from grids returned by
 * LotteryGridsCache, not from the paytable. The requested multiplier and spot pairs are copied
 * into an indexed list in iteration order. The cache is queried with the same collection, and the
 * i-th grid it returns is keyed with the i-th pair and that grid's own grid number.
 * getGridPriceMapInRgsSide maps each "multiplier_spot" key to the grid id carried by that value.
 */
package com.talrolin.rgs.gle.request.processor.common.game.handler;

import com.talrolin.framework.datagrid.exception.DataGridException;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.ode.cache.LotteryGridsCache;
import com.talrolin.rgs.util.dto.PrizeDetailsDTO;
import com.talrolin.rgs.util.dto.RevealDetailDTO;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.value.BetMultiplierSpotValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is to handler pricetable related data for WLA instant games.
 */
public class WLAEInstantGamePricetableHandler extends AbstractEInstantGamePricetableHandler {

	/* (non-Javadoc)
	 * @see com.talrolin.rgs.gle.request.processor.common.game.handler.AbstractEInstantGamePricetableHandler#retrieveRevealDetailDtoList(com.talrolin.rgs.gle.params.GameParams, com.talrolin.rgs.gle.params.NSParams, com.talrolin.rgs.gle.params.PlayerParams, java.util.Collection, java.util.List)
	 */
	@Override
	protected LinkedHashMap<String, RevealDetailDTO> retrieveRevealDetailDtoList(GameParams gameParams, NSParams nsParams, PlayerParams playerParams, Collection<BetMultiplierSpotValue> betMultiplierSpotValues, List<PrizeDetailsDTO> prizeTableInPaytableHelper) throws DataGridException {

		LinkedHashMap<String, RevealDetailDTO> result = new LinkedHashMap<String, RevealDetailDTO>();

		// A Collection has no index access, so the pairs are copied into a list to allow pairing
		// with the cache result by position.
		List<BetMultiplierAndSpot> betMultiplierAndSpotList = new ArrayList<BetMultiplierAndSpot>();
		for (BetMultiplierSpotValue betMultiplierSpot : betMultiplierSpotValues) { // order matters
			BetMultiplierAndSpot entry = new BetMultiplierAndSpot();
			entry.betMultiplier = betMultiplierSpot.mBetMultiplier;
			entry.spot = betMultiplierSpot.mSpot;
			betMultiplierAndSpotList.add(entry);
		}

		List<RevealDetailDTO> odeResult = LotteryGridsCache.getInstance().getGrids(nsParams.getSkinCode(), gameParams.getSoftwareId(), playerParams.getChannel(), gameParams.getPresentationType(),
				playerParams.getCurrencyCode(), betMultiplierSpotValues, gameParams.getModelId());

		// This relies on the cache returning grids in the same order as the input and no more of
		// them than there are pairs. An extra grid makes get(i) throw IndexOutOfBoundsException,
		// and fewer grids leave the trailing pairs without an entry.
		for (int i = 0; i < odeResult.size(); i++) { // order matters

			RevealDetailDTO odeResultElement = odeResult.get(i);
			BetMultiplierAndSpot betmultiplierAndSpot = betMultiplierAndSpotList.get(i);

			// The grid number comes from the cached element, so keys can differ per pair, unlike
			// the single configured grid used for commercial games.
			String key = generateMatchedPrizeDetailsMapKey(gameParams, betmultiplierAndSpot.betMultiplier, new Long(betmultiplierAndSpot.spot), odeResultElement.getLotteryGridNumber());
			result.put(key, odeResultElement);
			LogFacade.logDebug(CommercialEInstantGamePricetableHandler.class, "WLA - Put item to reveal details map, key: " + key + ", " + "value: " + odeResultElement.toString(), new Object[0]);
		}

		return result;

	}

	/* (non-Javadoc)
	 * @see com.talrolin.rgs.gle.request.processor.common.game.handler.AbstractEInstantGamePricetableHandler#getGridPriceMapInRgsSide(java.util.Collection)
	 */
	@Override
	protected Map<String, Integer> getGridPriceMapInRgsSide(Collection<BetMultiplierSpotValue> betMultiplierSpotValues) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		for (BetMultiplierSpotValue value : betMultiplierSpotValues) {
			// Same "multiplier_spot" key format as the commercial handler, for example "5_3". When
			// a pair repeats, the last value's mGridId wins.
			String key = Long.toString(value.mBetMultiplier) + "_" + value.mSpot;
			map.put(key, value.mGridId);
			LogFacade.logDebug(CommercialEInstantGamePricetableHandler.class, "WLA - Put item to grid price map, key: " + key + ", " + "value: " + value.mGridId, new Object[0]);
		}
		return map;
	}

	/**
	 * Holds one pair by index so the loop above can look it up by position.
	 */
	private static class BetMultiplierAndSpot {
		private int betMultiplier;
		private int spot;
	}

}
