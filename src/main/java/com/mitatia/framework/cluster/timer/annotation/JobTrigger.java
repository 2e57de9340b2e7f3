package com.mitatia.framework.cluster.timer.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares how often the server's scheduler runs a timer job: the job class carries the repeat
 * interval in milliseconds, read at start-up when the job is scheduled.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JobTrigger
{
    /**
     * @return the repeat interval in milliseconds
     */
    long interval();
}
