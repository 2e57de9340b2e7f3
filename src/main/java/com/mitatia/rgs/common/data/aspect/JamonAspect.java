/*
 * Times each call to the proxies' executeMethod with a JAMon monitor, so every RNG service path
 * gets its own timing statistics. The around advice wraps the call and stops the monitor whether
 * the call returns or throws.
 */
package com.mitatia.rgs.common.data.aspect;

import com.jamonapi.Monitor;
import com.jamonapi.MonitorFactory;
import com.mitatia.rgs.common.data.random.rngproxy.IRNGServiceInfo;
import com.mitatia.rgs.common.randomrequest.RandomRequestDocument;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class JamonAspect {
    /**
     * Matches executions of executeMethod and binds its two arguments by name, so the advice below
     * receives them as typed parameters.
     */
    @Pointcut("execution (public * com.mitatia.rgs.common.data.random.rngproxy.INGServiceProxy.executeMethod(..)) " +
    		"&& args(randomRequestDocument, rngServiceInfo)")
    public void rngServiceCalls(RandomRequestDocument randomRequestDocument, IRNGServiceInfo rngServiceInfo){}
    
    @Around("rngServiceCalls(randomRequestDocument, rngServiceInfo)")
    public Object rngServiceJamonMonitor(ProceedingJoinPoint thisJoinPoint, RandomRequestDocument randomRequestDocument, IRNGServiceInfo rngServiceInfo)
            throws Throwable {
        // The label is the method signature, a colon, then the RNG path, which keeps the
        // statistics for different paths apart. A null rngServiceInfo throws here, before the
        // target runs.
        Monitor mon = MonitorFactory.start(thisJoinPoint.getStaticPart().getSignature().toString() + ":" + rngServiceInfo.getRNGPath());

        try {
            // Passes the two bound arguments through unchanged, in their declared order.
            Object obj = thisJoinPoint.proceed(new Object[] { randomRequestDocument, rngServiceInfo });
            return obj;
        } finally {
            // Stopping in finally means failing calls are timed as well.
            mon.stop();
        }
    }

}
