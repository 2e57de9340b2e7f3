/*
 * Adapts the three parameter objects to the AbstractGameParams getters by plain delegation. Game,
 * currency, language, bet limits, multipliers and award cap come from GameParams, while the
 * channel comes from PlayerParams. The wrapper keeps references only, so later changes to those
 * objects show up through it.
 */
package com.talrolin.rgs.gle.params;

import com.talrolin.gle.game.AbstractGameParams;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;

import java.math.BigDecimal;
import java.util.Set;

public class GameParamsWrapper extends AbstractGameParams {

	private GameParams params;
	private NSParams nsParams;
	private PlayerParams playerParams;
	
	/**
	 * This constructor leaves playerParams null, so getPlayerParams returns null and getChannel
	 * cannot be used on a wrapper built this way.
	 */
	public GameParamsWrapper(GameParams gameParams, NSParams nsParams) {
		this.params = gameParams;
		this.nsParams = nsParams;
	}
	
	/**
	 * Chains to the two-argument constructor, then adds the player parameters needed by
	 * getChannel.
	 */
	public GameParamsWrapper(GameParams params, NSParams nsParams, PlayerParams playerParams) {
		this(params, nsParams);
		this.playerParams = playerParams;
	}

	public String getGameId() {
		// The software id must be set, since its toString result becomes the game id.
		return params.getSoftwareId().toString();
	}

	public String getCurrencyCode() {

		return params.getCurrencyCode();
	}

	public BigDecimal getMinimumBetAmount() {
		return params.getMinimumBet();
	}

	public String getLanguageCode() {
		return params.getLanguageCode();
	}
	
	public GameParams getGameParams() {
		return params;
	}

	public NSParams getNSParams() {
		return nsParams;
	}

	public PlayerParams getPlayerParams() {
		return playerParams;
	}

	public BigDecimal getDenomAmount() {
		
		return params.getDenomAmount();
	}

	
	public BigDecimal getMaximumBetAmount() {
		
		return params.getMaxBet();
	}

	
	public BigDecimal getMaximumSideBetAmount() {
		
		return params.getMaxSideBet();
	}

	
	public BigDecimal getMinimumSideBetAmount() {
		
		return params.getMinSideBet();
	}
	
	/**
	 * @return betMultipliers
	 */
	public Set<Integer> getBetMultipliers() {
		return params.getBetMultipliers();
	}
	
	/**
	 * @return defaultBetMultiplier
	 */
	public int getDefaultBetMultiplier() {
		return params.getDefaultBetMultiplier();
	}
	
	public ChannelEnum getChannel() {
		// This is the only getter that reads from the player parameters rather than the game
		// parameters, so it needs the three-argument constructor.
		return this.playerParams.getChannel();
	}

	public BigDecimal getAwardCapValue() {
		return params.getAwardCapValue();
	}

}
