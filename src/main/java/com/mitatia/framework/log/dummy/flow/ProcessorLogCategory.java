package com.mitatia.framework.log.dummy.flow;

/**
 * Log category (logger name only, never instantiated) of the flow trace of the request
 * processors: enable trace for this class to follow which processor chains and processors run.
 */
public final class ProcessorLogCategory
{
    private ProcessorLogCategory()
    {
    }
}
