/*
 * Reuses the shared session verification processing, with the constructor setting the inherited
 * handler to the free play verification handler.
 */
package com.talrolin.rgs.gle.request.processor.freeplay;

import com.talrolin.rgs.gle.request.processor.common.VerifySessionProcessor;
import com.talrolin.rgs.gle.request.processor.handler.freeplay.FreePlayVerifySessionHandler;

public class FreePlayVerifySessionProcessor extends VerifySessionProcessor {
    public FreePlayVerifySessionProcessor() {
        this.handler = new FreePlayVerifySessionHandler();
    }
}
