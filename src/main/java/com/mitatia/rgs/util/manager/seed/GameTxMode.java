package com.mitatia.rgs.util.manager.seed;

/**
 * <tt>GameTxMode</tt> says whether a game transaction is saved as a new one or updates a saved one.
 */
public enum GameTxMode {
    INSERT,
    UPDATE
}
