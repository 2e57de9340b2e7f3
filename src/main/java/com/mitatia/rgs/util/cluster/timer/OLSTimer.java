package com.mitatia.rgs.util.cluster.timer;

import com.mitatia.framework.log.LogFacade;

import java.io.Serializable;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * <tt>OLSTimer</tt> is the base of the server's timer jobs: a Quartz job, run by the server's scheduler at the
 * interval of its class's <tt>JobTrigger</tt>. A run of a timer never overlaps the previous run of the same timer;
 * the log context of the run is cleared when it ends.
 */
@DisallowConcurrentExecution
public abstract class OLSTimer implements Job, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Runs the timer's work once.
     */
    public abstract void doExecute(JobExecutionContext quartzContext) throws JobExecutionException;

    @Override
    public void execute(JobExecutionContext quartzContext) throws JobExecutionException
    {
        long start = System.currentTimeMillis();
        try
        {
            doExecute(quartzContext);
        }
        finally
        {
            LogFacade.clearContext();
            LogFacade.logDebug(getClass(), "Timer run in %s ms", System.currentTimeMillis() - start);
        }
    }
}
