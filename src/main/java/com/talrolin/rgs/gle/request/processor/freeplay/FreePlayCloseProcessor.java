/*
 * Reuses the shared close processing, with the constructor replacing the inherited handler by a
 * free play close handler.
 */
package com.talrolin.rgs.gle.request.processor.freeplay;

import com.talrolin.rgs.gle.request.processor.common.CloseProcessor;
import com.talrolin.rgs.gle.request.processor.handler.freeplay.FreePlayCloseHandler;

public class FreePlayCloseProcessor extends CloseProcessor {

    public FreePlayCloseProcessor() {
        this.handler = new FreePlayCloseHandler();
    }

}
