package com.mitatia.rgs.util.game;

/**
 * The root of the game constants interfaces (CashGameConstants, HistoConstants) that game code implements.
 */
public interface GameConstants {
}
