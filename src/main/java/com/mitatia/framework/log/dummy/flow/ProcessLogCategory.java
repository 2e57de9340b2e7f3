package com.mitatia.framework.log.dummy.flow;

/**
 * Log category (logger name only, never instantiated) of the flow trace of the RGS manager
 * processes: enable trace for this class to follow which processes run.
 */
public final class ProcessLogCategory
{
    private ProcessLogCategory()
    {
    }
}
