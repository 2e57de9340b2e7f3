package com.talrolin.rgs.gle.request.processor.handler;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.Config;
import com.mitatia.rgs.util.exception.GameException;

/**
 * Finds that a player has played too many games in a row: the games since the last excessive spin message reach
 * the skin's maximum (setting <code>excessiveSpin.max.&lt;SKIN&gt;</code>, else <code>excessiveSpin.max</code>;
 * 0 or less: no maximum); a game in progress is not interrupted. After such a finding the caller resets the
 * count of games in a row.
 */
public class ExcessiveSpinMsgHandler
{
    private boolean mReset;

    /**
     * @param transitoryTxnCount the games since the count was last reset
     * @param txnCount the games of the session
     * @param gameInProgress true while the player's game is not finished
     * @return true when the player is to be told
     * @throws GameException when the maximum setting is not a number
     */
    public boolean isExcessiveSpin(int transitoryTxnCount, int txnCount, String skinCode, String uniqueId,
            String channel, String presentationType, boolean gameInProgress) throws GameException
    {
        int max = getMaxAllowedSpin(skinCode);
        mReset = max > 0 && !gameInProgress && transitoryTxnCount >= max;
        if (mReset)
        {
            LogFacade.logDebug(ExcessiveSpinMsgHandler.class, "%s/%s (%s %s): %s games in a row, %s in the session",
                    skinCode, uniqueId, channel, presentationType, transitoryTxnCount, txnCount);
        }
        return mReset;
    }

    /**
     * @return the skin's maximum of games in a row, 0 or less for none
     * @throws GameException when the setting is not a number
     */
    public int getMaxAllowedSpin(String skinCode) throws GameException
    {
        String max = Config.getProperty("excessiveSpin.max." + skinCode, Config.getProperty("excessiveSpin.max", "0"));
        try
        {
            return Integer.parseInt(max.trim());
        }
        catch (NumberFormatException e)
        {
            throw new GameException("The setting excessiveSpin.max is not a number: " + max, e);
        }
    }

    /**
     * @return true when the last check found an excessive spin, so the count of games in a row starts again
     */
    public boolean resetTransitoryCount()
    {
        return mReset;
    }
}
