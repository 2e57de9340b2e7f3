/*
 * Logs at trace level which concrete class runs each matched call, then lets the call go ahead
 * unchanged. Two around advices follow the same pattern. One wraps public process methods of the
 * IRequestProcessor named in its pointcut and logs under ProcessorLogCategory. The other wraps
 * public doProcess methods of IRGSProcess and logs under ProcessLogCategory. Each reads the
 * running object from the join point, logs its class, proceeds with the arguments it bound and
 * returns the target's result.
 */
package com.mitatia.rgs.tools.aspect;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.log.dummy.flow.ProcessLogCategory;
import com.mitatia.framework.log.dummy.flow.ProcessorLogCategory;
import com.mitatia.rgs.util.manager.RGSContext;

import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class FlowLogAspect {

    /**
     * The args clause names seven parameters, so it matches only calls with exactly seven
     * arguments whose runtime types fit, and it binds them by position.
     */
    @Pointcut("execution (public * com.talrolin.rgs.gle.request.processor.IRequestProcessor.process(..)) && args(header, parameters, attributes, session, content, lock, context)")
    public void processorCalls(
            Map<String,String> header, Map<String,String[]> parameters,
            Map<String,Object> attributes, Map<String,Object>session, String content,
            Object lock, Map<String,Object> context) {
    };

    @Around("processorCalls(header, parameters, attributes, session, content, lock, context)")
    public Object processorLogFlow(ProceedingJoinPoint thisJoinPoint,
            Map<String,String> header, Map<String,String[]> parameters,
            Map<String,Object> attributes, Map<String,Object>session, String content,
            Object lock, Map<String,Object> context)
            throws Throwable {

		Object thisObj = thisJoinPoint.getThis();
		// getThis is null for a static method, so in that case null is logged instead of a class.
		Class<?> clz = thisObj != null ? thisObj.getClass() : null;

		LogFacade.logTrace(ProcessorLogCategory.class, "processor: %s", new Object[] { clz });

		// Passing the bound arguments back in the same order keeps the call unchanged, and any
		// exception from the target reaches the caller.
		return thisJoinPoint.proceed(new Object[] { header, parameters, attributes, session, content, lock, context });
    }

    /**
     * Matches only doProcess calls with a single RGSContext argument and binds it for the advice.
     */
    @Pointcut("execution (public * com.mitatia.rgs.util.manager.IRGSProcess.doProcess(..)) && args(context)")
    public void processCalls(RGSContext context) {
    }

    @Around("processCalls(context)")
    public Object processLogFlow(ProceedingJoinPoint thisJoinPoint,
            RGSContext context)
            throws Throwable {

		Object thisObj = thisJoinPoint.getThis();
		Class<?> clz = thisObj != null ? thisObj.getClass() : null;

		LogFacade.logTrace(ProcessLogCategory.class, "process: %s", new Object[] { clz });

		return thisJoinPoint.proceed(new Object[] { context });
    }

}
