/*
 * Puts each OLSTimer bean of the Spring context on a repeating in-memory Quartz schedule and
 * starts the scheduler. The job factory does not create timer instances: it hands Quartz the bean
 * whose name is the job's key, so each run uses the same bean. Jobs and triggers are named after
 * their beans. A bean whose class has no JobTrigger annotation is logged and left out. The caller
 * gets the running scheduler and is responsible for shutting it down.
 */
package com.talrolin.rgs.gle.server;

import com.mitatia.framework.cluster.timer.annotation.JobTrigger;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.Config;
import com.mitatia.rgs.util.cluster.timer.OLSTimer;

import java.util.Date;
import java.util.Map;
import java.util.Properties;

import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.AnnotationUtils;

/**
 * Schedules the server's timers with Quartz (in memory, RAMJobStore): every {@link OLSTimer} bean of the Spring
 * context runs every {@link JobTrigger#interval()} milliseconds of its class, first one interval after the start.
 * Quartz runs the bean itself, with what the context set in it, on one of <code>timer.threads</code> threads.
 */
public final class TimerScheduler
{
    /**
     * Only the static start method is used; no instances are made.
     */
    private TimerScheduler()
    {
    }

    /**
     * @return the started scheduler
     */
    public static Scheduler start(ApplicationContext context) throws SchedulerException
    {
        final Map<String, OLSTimer> timers = context.getBeansOfType(OLSTimer.class);
        Properties properties = new Properties();
        properties.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, "GLETimers");
        properties.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
        properties.setProperty(StdSchedulerFactory.PROP_JOB_STORE_CLASS, "org.quartz.simpl.RAMJobStore");
        properties.setProperty(StdSchedulerFactory.PROP_THREAD_POOL_CLASS, "org.quartz.simpl.SimpleThreadPool");
        // The size of the pool defaults to 3 threads. Daemon threads keep the JVM from being held
        // open by timers.
        properties.setProperty("org.quartz.threadPool.threadCount", Config.getProperty("timer.threads", "3").trim());
        properties.setProperty("org.quartz.threadPool.makeThreadsDaemons", "true");
        Scheduler scheduler = new StdSchedulerFactory(properties).getScheduler();
        // The lambda looks up the job key, which is the bean name given in withIdentity below, in
        // the map captured above.
        scheduler.setJobFactory((bundle, s) -> timers.get(bundle.getJobDetail().getKey().getName()));
        for (Map.Entry<String, OLSTimer> timer : timers.entrySet())
        {
            // getTargetClass looks behind a Spring AOP proxy, so the annotation on the real timer
            // class is found. findAnnotation also searches its superclasses and interfaces.
            Class<?> timerClass = AopUtils.getTargetClass(timer.getValue());
            JobTrigger jobTrigger = AnnotationUtils.findAnnotation(timerClass, JobTrigger.class);
            if (jobTrigger == null)
            {
                LogFacade.logWarning(TimerScheduler.class, "Timer %s has no JobTrigger: not scheduled", timer.getKey());
                continue;
            }
            long interval = jobTrigger.interval();
            // The class given here is only Quartz's record of the job; the instance that runs
            // comes from the job factory.
            JobDetail job = JobBuilder.newJob(timer.getValue().getClass()).withIdentity(timer.getKey()).build();
            // With an interval of 60000, the first run comes 60 s after scheduling and then one
            // every 60 s. After a misfire, Quartz waits for the next scheduled time and drops the
            // missed runs instead of running them at once.
            Trigger trigger = TriggerBuilder.newTrigger().withIdentity(timer.getKey())
                .startAt(new Date(System.currentTimeMillis() + interval))
                .withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInMilliseconds(interval).repeatForever()
                    .withMisfireHandlingInstructionNextWithRemainingCount())
                .build();
            scheduler.scheduleJob(job, trigger);
            LogFacade.logInfo(TimerScheduler.class, "Timer %s (%s) scheduled every %s ms", timer.getKey(),
                timerClass.getName(), interval);
        }
        // The scheduler starts only after every timer has been registered, so no job runs while
        // the loop is still adding triggers.
        scheduler.start();
        return scheduler;
    }
}
