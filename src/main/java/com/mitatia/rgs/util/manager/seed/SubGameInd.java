package com.mitatia.rgs.util.manager.seed;

/**
 * <tt>SubGameInd</tt> says which part of a game a transaction belongs to: the main game or its
 * gamble.
 */
public enum SubGameInd {
    MAIN,
    GAMBLE;

    /**
     * @param gambleInd the gamble indicator of a transaction (null for none)
     * @return GAMBLE for a gamble transaction, MAIN otherwise
     */
    public static SubGameInd transGambleTxnInd(GambleTxnInd gambleInd) {
        return (gambleInd == GambleTxnInd.YES) ? GAMBLE : MAIN;
    }
}
