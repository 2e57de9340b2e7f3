package com.mitatia.rgs.game.manager.bean;

import com.mitatia.framework.dao.DaoException;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.DateUtils;
import com.mitatia.rgs.game.manager.bean.dao.GameTxDAO;
import com.mitatia.rgs.util.RGSUtil;
import com.mitatia.rgs.util.manager.ARGSProcess;
import com.mitatia.rgs.util.manager.RGSContext;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.seed.GameTransactionInfo;

/**
 * <tt>FreeGameTransactionProcess</tt> updates the game transaction table
 * if the game transaction data is available in the game transaction table for
 * the current day, otherwise game transaction data is inserted into the
 * database for the current day.
 */

public class FreeGameTransactionProcess extends ARGSProcess {

    /**
     * Counts against one row per day. The row is updated if it exists, otherwise inserted. Both
     * calls share one timestamp, so both target the same day window, from the start of that day up
     * to that timestamp.
     */
    public void doProcess(final RGSContext context) throws RGSManagerException {
        final GameTransactionInfo game = (GameTransactionInfo) context.getSeedData();
        try {
            final String skinCode = game.getSkinCode();
            final int gameId = game.getGameId();
            final String softwareCode = game.getSoftwareCode();
            final GameTxDAO gameTxDAO = new GameTxDAO();
            
            final java.util.Date endDate = RGSUtil.getTimestampWithNanos();
            final java.util.Date startDate = DateUtils.dayStart(endDate);
           
            boolean success = gameTxDAO.updateFreePlayGameTx(endDate, skinCode, gameId, 
            	softwareCode, startDate);
            if (!success) {
                gameTxDAO.insertFreePlayGameTx(gameId, skinCode, startDate, endDate, softwareCode);
            }
        }
        catch (DaoException e) {
            LogFacade.logErrorExplicit(this.getClass(), "Exception occurred while processing free game transaction", new Object[]{e});
            throw new RGSManagerException(e);
        }
    }


}
