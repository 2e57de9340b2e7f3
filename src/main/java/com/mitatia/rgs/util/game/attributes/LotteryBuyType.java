package com.mitatia.rgs.util.game.attributes;

/**
 * How a lottery ticket is bought: through the game (STANDARD) or through the operator's portal (PORTAL).
 */
public enum LotteryBuyType {
    STANDARD, PORTAL;
}
