/*
 * Builds a Spring context from spring/aspects.xml plus two beans registered in code, a counting
 * processor and a StaticChainProcessor that holds it, then runs the chain once. While the context
 * is open, a java.util.logging handler on the ProcessorLogCategory logger collects every message.
 * The test can then check both that the processor ran and that each call was logged.
 */
package com.mitatia.rgs.tools.aspect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mitatia.framework.log.dummy.flow.ProcessorLogCategory;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.flow.StaticChainProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.ManagedList;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;

/**
 * The aspects of spring/aspects.xml join the processors of a context: a chain looked up by name is still a
 * StaticChainProcessor, and each processor call of the chain is traced by FlowLogAspect.
 */
class AspectsTest {

    /** A processor that counts its calls. */
    public static class CountingProcessor extends AbstractProcessor {
        /**
         * Static so the count outlives the bean instance Spring creates. Nothing resets it, so the
         * final check assumes this test makes the only call.
         */
        static int gCalls;

        @Override
        protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes,
                Map<String, Object> session, Map<String, Object> context, Object lock) {
            gCalls++;
        }
    }

    @Test
    void processorsOfTheContextAreTraced() {
        Logger logger = Logger.getLogger(ProcessorLogCategory.class.getName());
        List<String> traced = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                traced.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Level level = logger.getLevel();
        // FINEST lets trace records through the logger. The anonymous handler keeps the default
        // level of a new Handler, which accepts all levels.
        logger.setLevel(Level.FINEST);
        logger.addHandler(handler);
        try (GenericApplicationContext context = new GenericApplicationContext()) {
            new XmlBeanDefinitionReader(context).loadBeanDefinitions("classpath:spring/aspects.xml");
            context.registerBean("counter", CountingProcessor.class);
            ManagedList<RuntimeBeanReference> processors = new ManagedList<>();
            // A bean reference is resolved at refresh, so the chain receives the counter bean from
            // the context instead of a separate instance.
            processors.add(new RuntimeBeanReference("counter"));
            context.registerBean("play", StaticChainProcessor.class,
                definition -> definition.getPropertyValues().add("processors", processors));
            context.refresh();

            StaticChainProcessor chain = (StaticChainProcessor) context.getBean("play");
            // The cast above succeeds only because the proxy is a CGLIB subclass. A JDK interface
            // proxy would not be a StaticChainProcessor, and the cast would fail.
            assertTrue(AopUtils.isCglibProxy(chain));
            Map<String, Object> result = new HashMap<>();
            // stopProcessor starts as false, so the chain is not told to stop before it reaches
            // the counter.
            result.put("stopProcessor", false);
            chain.process(new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>(), "", new Object(), result);
        } finally {
            // Runs even on failure, so later tests don't inherit the FINEST level or this handler.
            logger.removeHandler(handler);
            logger.setLevel(level);
        }
        assertEquals(1, CountingProcessor.gCalls);
        // Two records: the first for the chain's own call, the second for the counter it invokes.
        assertEquals(2, traced.size(), traced.toString());
        assertTrue(traced.get(1).contains("CountingProcessor"), traced.toString());
    }
}
