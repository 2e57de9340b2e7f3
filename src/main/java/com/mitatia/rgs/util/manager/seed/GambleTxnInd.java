package com.mitatia.rgs.util.manager.seed;

/**
 * <tt>GambleTxnInd</tt> says whether a game transaction is a gamble (double-up) of a win.
 */
public enum GambleTxnInd {
    NO,
    YES
}
