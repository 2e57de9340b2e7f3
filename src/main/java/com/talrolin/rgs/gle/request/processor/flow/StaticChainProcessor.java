/*
 * Runs a configured list of request processors in order against one shared context and times each
 * one with a JAMon monitor named after the processor class. A true "SKIP_CHAIN" entry ends the
 * loop early. A true "stopProcessor" entry stops the remaining processors from running, although
 * the loop and its monitors continue.
 */
package com.talrolin.rgs.gle.request.processor.flow;

import com.talrolin.rgs.gle.request.processor.IRequestProcessor;
import com.jamonapi.Monitor;
import com.jamonapi.MonitorFactory;

import java.util.List;
import java.util.Map;

public class StaticChainProcessor implements IRequestProcessor {

    /** Container of chain processors. */
    protected List<IRequestProcessor> processors;

    @Override
    public void process(
            final Map<String, String> header,
            final Map<String, String[]> parameters,
            final Map<String, Object> attributes,
            final Map<String, Object> session,
            final String content,
            final Object lock,
            final Map<String, Object> context) {
        try {
            for (IRequestProcessor processor : processors) {
                Monitor monitor = MonitorFactory.start(processor.getClass().getName() + "(ProcessorChain)");
                try {
                    // SKIP_CHAIN is optional, and a missing value counts as false.
                    Boolean skipChain = (Boolean) context.get("SKIP_CHAIN");
                    if (skipChain == null) {
                        skipChain = false;
                    }
                    if (skipChain) {
                        break;
                    }
                    // Unlike SKIP_CHAIN, stopProcessor must be present, because a null value fails
                    // when it is unboxed.
                    if (!(Boolean) context.get("stopProcessor")) {
                        processor.process(header, parameters, attributes, session, content, lock, context);
                    }
                } finally {
                    monitor.stop();
                }
            }
        } finally {
            // SKIP_CHAIN is reset in finally, even after an exception, so a skip set in this chain
            // does not also skip the next chain that shares the context.
            context.put("SKIP_CHAIN", false);
        }
    }

    /**
     * Setter method for chain processors.
     * @param processors the processors to set
     */
    public void setProcessors(final List<IRequestProcessor> processors) {
        this.processors = processors;
    }
}
