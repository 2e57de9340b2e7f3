/*
 * Key names for game input elements; PLAYER_INPUT, ACTION_INPUT and TXN_INFO repeat values defined
 * in the outcome and result constant interfaces.
 */
package com.talrolin.rgs.gle;

public interface IInputConstants {
	
	public final static String PATTERN_SLIDER_INPUT		= "PatternSliderInput";
	public final static String BET_PER_PATTERN			= "BetPerPattern";
	public final static String PATTERN_BET				= "PatternsBet";
	public final static String PLAYER_INPUT				= "PlayerInput";
	public final static String ACTION_INPUT				= "ActionInput";
	public final static String TXN_INFO					= "txninfo";

}
