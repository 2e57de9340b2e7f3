package com.mitatia.rgs.common.game.wager;

/**
 * The wager accounting of one game event, in the player's currency (see {@link WagerUtil}): the payout, the wager
 * settled and left pending, the vigorish, the new money taken (delta) and the pending wager given back (withdrawn).
 */
public class Wager
{
    private final double mPayout;
    private final double mSettled;
    private final double mPending;
    private final double mVig;
    private final double mDelta;
    private final double mWithdrawn;

    public Wager(double payout, double settled, double pending, double vig, double delta, double withdrawn)
    {
        mPayout = payout;
        mSettled = settled;
        mPending = pending;
        mVig = vig;
        mDelta = delta;
        mWithdrawn = withdrawn;
    }

    public double getPayout()
    {
        return mPayout;
    }

    public double getSettled()
    {
        return mSettled;
    }

    public double getPending()
    {
        return mPending;
    }

    public double getVig()
    {
        return mVig;
    }

    public double getDelta()
    {
        return mDelta;
    }

    public double getWithdrawn()
    {
        return mWithdrawn;
    }

    /**
     * @return the wager moved by the event: the new money taken and the pending wager given back
     */
    public double getTotal()
    {
        return mDelta + mWithdrawn;
    }

    @Override
    public String toString()
    {
        return "Wager [payout=" + mPayout + ", settled=" + mSettled + ", pending=" + mPending + ", vig=" + mVig
            + ", delta=" + mDelta + ", withdrawn=" + mWithdrawn + "]";
    }
}
