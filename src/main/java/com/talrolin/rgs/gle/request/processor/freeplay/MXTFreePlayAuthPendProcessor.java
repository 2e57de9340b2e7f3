/*
 * Reuses the MXT auth-pend processing, with the constructor replacing its verify handler by the
 * free play session verification handler.
 */
package com.talrolin.rgs.gle.request.processor.freeplay;

import com.talrolin.rgs.gle.request.processor.handler.freeplay.FreePlayVerifySessionHandler;
import com.talrolin.rgs.gle.request.processor.mxt.MXTAuthPendProcessor;

public class MXTFreePlayAuthPendProcessor extends MXTAuthPendProcessor {

    public MXTFreePlayAuthPendProcessor() {
        this.verifyHandler = new FreePlayVerifySessionHandler();
    }
}
