package com.mitatia.rgs.util.manager;

import com.mitatia.framework.dao.DaoException;
import com.mitatia.framework.log.LogFacade;

import java.sql.SQLException;

/**
 * <tt>DefaultProcessErrorHandler</tt> handles the failure of a step run by the {@link RGSManager}:
 * it stops the run and passes the failure on to the manager's caller. Subclasses map the database
 * error codes of a failure to a response status of the seed data and swallow it.
 */
public class DefaultProcessErrorHandler {

    /**
     * Called when the step threw: stops the run and throws the failure on.
     *
     * @param t       what the step threw
     * @param context the context of the run
     * @throws RGSManagerException the failure
     */
    public void handleException(Throwable t, RGSContext context) throws RGSManagerException {
        context.setStopProcessing(true);
        if (t instanceof RGSManagerException) {
            throw (RGSManagerException) t;
        }
        throw new RGSManagerException(t);
    }

    /**
     * Called after the step when the context holds an error seed.
     *
     * @param context the context of the run
     * @throws RGSManagerException when the error cannot be handled
     */
    public void handleError(RGSContext context) throws RGSManagerException {
        LogFacade.logDebug(this.getClass(), "Error seed after process: %s", context.getErrorSeed());
    }

    /**
     * @param e a DAO failure
     * @return the vendor error code of the SQL exception behind it (e.g. -20062), 0 when there is none
     */
    protected int getErrorCode(DaoException e) {
        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
            if (cause instanceof SQLException) {
                return ((SQLException) cause).getErrorCode();
            }
            if (cause.getCause() == cause) {
                break;
            }
        }
        return 0;
    }
}
