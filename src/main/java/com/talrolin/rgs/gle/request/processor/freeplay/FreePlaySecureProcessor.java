/*
 * Reuses the shared secure processing, with the constructor setting its handler to the free play
 * session verification handler.
 */
package com.talrolin.rgs.gle.request.processor.freeplay;

import com.talrolin.rgs.gle.request.processor.common.SecureProcessor;
import com.talrolin.rgs.gle.request.processor.handler.freeplay.FreePlayVerifySessionHandler;

public class FreePlaySecureProcessor extends SecureProcessor {
    
    
    public FreePlaySecureProcessor() {
        this.handler = new FreePlayVerifySessionHandler();
    }
}
