package com.talrolin.rgs.gle.request.processor.flow;

import com.talrolin.rgs.gle.request.processor.IRequestProcessor;

/**
 * Static chain that holds an optional post-processor. This class only stores it, and subclasses
 * decide when it runs.
 */
public class APostProcessingStaticChainProcessor extends StaticChainProcessor {

    protected IRequestProcessor postProcessor;

    /**
     * Set processor to be always invoked after regular processor invocation
     * @param postProcessor the post-processor to set
     */
    public void setPostProcessor(IRequestProcessor postProcessor) {
        this.postProcessor = postProcessor;
    }
}
