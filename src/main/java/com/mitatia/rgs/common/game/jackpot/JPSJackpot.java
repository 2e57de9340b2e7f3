package com.mitatia.rgs.common.game.jackpot;

import java.math.BigDecimal;

/**
 * A jackpot of the jackpot system (JPS) as it answered a game transaction: the jackpot's id and level, its kind,
 * and the amount it pays the transaction (zero when not won).
 */
public class JPSJackpot implements IJackpot
{
    private final String mJackpotId;
    private final int mLevel;
    private final JackpotTypeEnum mJackpotType;
    private final BigDecimal mPayout;

    /**
     * @param jackpotId   the id of the jackpot in the jackpot system
     * @param level       the level of the jackpot in its band (the outcome's <code>Jackpot/@level</code>)
     * @param jackpotType the kind of jackpot
     * @param payout      the amount won, in the player's currency (null or zero: not won)
     */
    public JPSJackpot(String jackpotId, int level, JackpotTypeEnum jackpotType, BigDecimal payout)
    {
        mJackpotId = jackpotId;
        mLevel = level;
        mJackpotType = jackpotType;
        mPayout = payout == null ? BigDecimal.ZERO : payout;
    }

    public String getJackpotId()
    {
        return mJackpotId;
    }

    public int getLevel()
    {
        return mLevel;
    }

    @Override
    public JackpotTypeEnum getJackpotType()
    {
        return mJackpotType;
    }

    public BigDecimal getPayout()
    {
        return mPayout;
    }

    /**
     * @return true when the jackpot pays the transaction something
     */
    @Override
    public boolean isWin()
    {
        return mPayout.signum() > 0;
    }

    @Override
    public String toString()
    {
        return "JPSJackpot [jackpotId=" + mJackpotId + ", level=" + mLevel + ", jackpotType=" + mJackpotType
            + ", payout=" + mPayout + "]";
    }
}
