package com.mitatia.rgs.util.manager;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.transaction.ManagedUserTransaction;
import com.mitatia.framework.transaction.TransactionException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <tt>RGSManager</tt> runs the steps ({@link ARGSProcess}) of an operation, in their order, on an
 * {@link RGSContext}. A step stops the run by setting the context's stop flag; a step that throws
 * is passed to its error handler, which either stops the run and rethrows or maps the failure to a
 * status of the seed data; when the context holds an error seed after a step, the step's handler
 * is asked to handle that error. An {@link RGSAtomicContext}'s transaction is begun before the
 * steps and committed after them, or rolled back when a step fails. The steps of each operation
 * are set in the Spring context ({@link #setOperations(Map)}); a context with a configuration name
 * runs the steps of "operation_configuration" when these are set.
 */
public class RGSManager {

    /** Ends the sessions of a player: the seed is the UserInfo, its session status the end status. */
    public static final String TERMINATE_SESSION = "terminateSession";

    /** Calls an operator's pass-through operation: the seed is the CustomerParamData. */
    public static final String CUSTOMER_OPERATION = "customerOperation";

    private static final Map<String, List<ARGSProcess>> gOperations = new ConcurrentHashMap<String, List<ARGSProcess>>();

    static {
        gOperations.put(TERMINATE_SESSION, Collections.<ARGSProcess>singletonList(new TerminateSessionProcess()));
    }

    /**
     * Sets the steps of operations (in the Spring context); an operation set here replaces the
     * steps it had.
     *
     * @param operations the steps of each operation, by operation name
     */
    public void setOperations(Map<String, List<ARGSProcess>> operations) {
        for (Map.Entry<String, List<ARGSProcess>> entry : operations.entrySet()) {
            gOperations.put(entry.getKey(), new ArrayList<ARGSProcess>(entry.getValue()));
        }
    }

    /**
     * Ends the sessions of the player of the context's UserInfo.
     */
    public static void terminateSession(RGSContext context) throws RGSManagerException {
        execute(TERMINATE_SESSION, context);
    }

    /**
     * Runs the operator's pass-through operation on the context's CustomerParamData.
     */
    public static void customerOperation(RGSContext context) throws RGSManagerException {
        execute(CUSTOMER_OPERATION, context);
    }

    /**
     * Runs the steps of an operation on a context until they are done or one stops the run.
     *
     * @param operation the operation's name
     * @param context   the context
     * @throws RGSManagerException when the operation has no steps, or a step fails and its error
     *                             handler throws
     */
    public static void execute(String operation, RGSContext context) throws RGSManagerException {
        List<ARGSProcess> processes = null;
        String configuration = context.getConfigurationName();
        if (configuration != null) {
            processes = gOperations.get(operation + "_" + configuration);
        }
        if (processes == null) {
            processes = gOperations.get(operation);
        }
        if (processes == null) {
            throw new RGSManagerException("No process is set for the operation " + operation
                + (configuration == null ? "" : " (configuration " + configuration + ")"));
        }
        final ManagedUserTransaction transaction = (context instanceof RGSAtomicContext)
            ? ((RGSAtomicContext) context).getTransaction() : null;
        try {
            if (transaction != null && !transaction.isActive()) {
                transaction.begin();
            }
            for (ARGSProcess process : processes) {
                if (context.isStopProcessing()) {
                    LogFacade.logTrace(RGSManager.class, "%s stopped before %s", operation, process.getClass().getSimpleName());
                    break;
                }
                try {
                    process.doProcess(context);
                }
                catch (Exception e) {
                    process.getErrorHandler().handleException(e, context);
                }
                if (context.getErrorSeed() != null) {
                    process.getErrorHandler().handleError(context);
                }
            }
            if (transaction != null && transaction.isActive()) {
                transaction.commit();
            }
        }
        catch (TransactionException e) {
            throw new RGSManagerException(e);
        }
        finally {
            if (transaction != null && transaction.isActive()) {
                rollback(transaction);
            }
        }
    }

    private static void rollback(ManagedUserTransaction transaction) {
        try {
            transaction.rollback();
        }
        catch (TransactionException e) {
            LogFacade.logErrorExplicit(RGSManager.class, "Exception occured while rolling back", e);
        }
    }
}
