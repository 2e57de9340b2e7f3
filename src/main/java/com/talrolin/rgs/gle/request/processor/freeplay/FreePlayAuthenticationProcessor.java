/*
 * Reuses the shared authentication processing, with the constructor setting the inherited handler
 * to a free play authentication handler.
 */
package com.talrolin.rgs.gle.request.processor.freeplay;

import com.talrolin.rgs.gle.request.processor.common.AuthenticationProcessor;
import com.talrolin.rgs.gle.request.processor.handler.freeplay.FreePlayAuthenticationHandler;

public class FreePlayAuthenticationProcessor extends AuthenticationProcessor {

    public FreePlayAuthenticationProcessor() {
        this.handler = new FreePlayAuthenticationHandler();
    }

}
