package com.mitatia.rgs.util.manager.seed;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * <tt>FreespinOffer</tt> is one free spin offer of an operator's campaign that a player may take
 * at authentication: the number of spins, the lines and bet per line, and the bet in the player's
 * currency.
 */
public class FreespinOffer implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mCampainId;
    private final Integer mFreespinTotalNumber;
    private final Integer mLines;
    private final BigDecimal mBetPerLine;
    private final String mBetPerStakeInCurrency;

    public FreespinOffer(String campainId, Integer freespinTotalNumber, Integer lines, BigDecimal betPerLine,
            String betPerStakeInCurrency) {
        mCampainId = campainId;
        mFreespinTotalNumber = freespinTotalNumber;
        mLines = lines;
        mBetPerLine = betPerLine;
        mBetPerStakeInCurrency = betPerStakeInCurrency;
    }

    public String getCampainId() {
        return mCampainId;
    }

    public Integer getFreespinTotalNumber() {
        return mFreespinTotalNumber;
    }

    public Integer getLines() {
        return mLines;
    }

    public BigDecimal getBetPerLine() {
        return mBetPerLine;
    }

    public String getBetPerStakeInCurrency() {
        return mBetPerStakeInCurrency;
    }
}
