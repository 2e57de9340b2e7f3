/*
 * Builds reveal-detail entries and grid-price maps for commercial instant games, where every bet
 * multiplier and spot pair is given the single grid number read from configuration.
 * retrieveRevealDetailDtoList compares each requested pair with each paytable prize row by price
 * and spot count. Each match yields a reveal detail with that row's prize structure and table,
 * keyed by the inherited key generator. getGridPriceMapInRgsSide maps each "multiplier_spot" key
 * to the same configured grid. Price and bet multiplier are treated as the same number in both
 * directions, so the denomination plays no part in the conversion.
 */
package com.talrolin.rgs.gle.request.processor.common.game.handler;

import com.talrolin.framework.datagrid.exception.DataGridException;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.util.RGSConfiguration;
import com.talrolin.rgs.util.dto.PrizeDetailsDTO;
import com.talrolin.rgs.util.dto.RevealDetailDTO;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.value.BetMultiplierSpotValue;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is to handler pricetable related data for commercial instant iw games.
 */
public class CommercialEInstantGamePricetableHandler extends AbstractEInstantGamePricetableHandler {

	/**
	 * Default grid id which is used for commercial iw games
	 */
	private static final Integer DEFAULT_COMMERCIAL_IWGAME_GRID_NUMBER = Integer.parseInt(RGSConfiguration.getInstance().getProperty("lottery.game.defaultGridId.commercial"));

	/* (non-Javadoc)
	 * @see com.talrolin.rgs.gle.request.processor.common.game.handler.AbstractEInstantGamePricetableHandler#retrieveRevealDetailDtoList(com.talrolin.rgs.gle.params.GameParams, com.talrolin.rgs.gle.params.NSParams, com.talrolin.rgs.gle.params.PlayerParams, java.util.Collection, java.util.List)
	 */
	@Override
	protected LinkedHashMap<String, RevealDetailDTO> retrieveRevealDetailDtoList(GameParams gameParams, NSParams nsParams, PlayerParams playerParams, Collection<BetMultiplierSpotValue> betMultiplierSpotValues, List<PrizeDetailsDTO> prizeTableInPaytableHelper) throws DataGridException {

		// A LinkedHashMap keeps insertion order, so entries appear in the order of the requested
		// pairs and then of the prize rows.
		LinkedHashMap<String, RevealDetailDTO> result = new LinkedHashMap<String, RevealDetailDTO>();

		for (BetMultiplierSpotValue betMultiplierSpotValue : betMultiplierSpotValues) {

			// Every pair is tested against every prize row, so a pair that matches several rows
			// produces several puts.
			for (PrizeDetailsDTO prizeDetails : prizeTableInPaytableHelper) {

				// compareTo is used rather than equals so that a scale difference, such as 5
				// against 5.0, still counts as equal.
				if (BigDecimal.valueOf(betMultiplierSpotValue.mBetMultiplier).compareTo(BigDecimal.valueOf(prizeDetails.getPrice())) == 0) {
					Long prizeDetailsSpots = prizeDetails.getSpots();
					// A prize row with no spot count is treated as 0 spots, so it matches only
					// pairs whose spot is 0.
					prizeDetailsSpots = prizeDetailsSpots == null ? 0 : prizeDetailsSpots;
					if (Long.compare(betMultiplierSpotValue.mSpot, prizeDetailsSpots) == 0) {

						RevealDetailDTO resultItem = new RevealDetailDTO();
						resultItem.setLotteryGridNumber(DEFAULT_COMMERCIAL_IWGAME_GRID_NUMBER);
						resultItem.setPrizeStructure(prizeDetails.getPrizeStructure());
						resultItem.setPrizeTable(prizeDetails.getPrizeTable());

						// prizeDetailsSpots equals mSpot here, so the key reflects the requested
						// pair. A repeated key replaces the earlier value but keeps its original
						// position in the map.
						String key = generateMatchedPrizeDetailsMapKey(gameParams, betMultiplierSpotValue.mBetMultiplier, prizeDetailsSpots, resultItem.getLotteryGridNumber());
						result.put(key, resultItem);
						LogFacade.logDebug(CommercialEInstantGamePricetableHandler.class, "Commercial - Put item to reveal details map, key: " + key + ", " + "value: " + resultItem.toString(), new Object[0]);
					}
				}
			}
		}

		// The map is empty when no pair matches any prize row.
		return result;

	}

	/* (non-Javadoc)
	 * @see com.talrolin.rgs.gle.request.processor.common.game.handler.AbstractEInstantGamePricetableHandler#getGridPriceMapInRgsSide(java.util.Collection)
	 */
	@Override
	protected Map<String, Integer> getGridPriceMapInRgsSide(Collection<BetMultiplierSpotValue> betMultiplierSpotValues) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		for (BetMultiplierSpotValue value : betMultiplierSpotValues) {
			// For example, multiplier 5 and spot 3 give the key "5_3". Repeated pairs collapse
			// into one entry.
			String key = Long.toString(value.mBetMultiplier) + "_" + Integer.toString(value.mSpot);
			map.put(key, DEFAULT_COMMERCIAL_IWGAME_GRID_NUMBER);
			LogFacade.logDebug(CommercialEInstantGamePricetableHandler.class, "Commercial - Put item to grid price map, key: " + key + ", " + "value: " + DEFAULT_COMMERCIAL_IWGAME_GRID_NUMBER, new Object[0]);
		}
		return map;

	}

	/* (non-Javadoc)
	 * @see com.talrolin.rgs.gle.request.processor.common.game.handler.AbstractEInstantGamePricetableHandler#calculateBetMultiplierFromPrice(java.math.BigDecimal, java.lang.Long)
	 */
	@Override
	protected int calculateBetMultiplierFromPrice(BigDecimal denomAmout, Long price) {
		LogFacade.logDebug(this.getClass(), "BetMultiplier[%s] = Price[%s]", price.intValue(), price);
		// The Long is narrowed to int, so the price is used directly as the multiplier. For
		// example, price 10 gives multiplier 10. A null price throws, and a value beyond the int
		// range wraps.
		return price.intValue();
	}

	/* (non-Javadoc)
	 * @see com.talrolin.rgs.gle.request.processor.common.game.handler.AbstractEInstantGamePricetableHandler#calculatePriceFromDenomAndBetMultiplier(java.math.BigDecimal, int)
	 */
	@Override
	protected long calculatePriceFromDenomAndBetMultiplier(BigDecimal denomAmount, int betMultiplier) {
		LogFacade.logDebug(this.getClass(), "Price[%s] = BetMultiplier[%s]", betMultiplier, betMultiplier);
		// This is the inverse of calculateBetMultiplierFromPrice. The denomination is ignored, so
		// multiplier 10 gives price 10.
		return betMultiplier;
	}
}
