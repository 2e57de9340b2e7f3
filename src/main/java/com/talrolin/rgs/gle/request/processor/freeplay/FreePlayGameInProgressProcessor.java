/*
 * Reuses the shared game-in-progress processing, with the constructor setting the inherited
 * handler to a free play game-in-progress handler.
 */
package com.talrolin.rgs.gle.request.processor.freeplay;

import com.talrolin.rgs.gle.request.processor.common.GameInProgressProcessor;
import com.talrolin.rgs.gle.request.processor.handler.freeplay.FreePlayGameInProgressHandler;

public class FreePlayGameInProgressProcessor extends GameInProgressProcessor {

    public FreePlayGameInProgressProcessor() {
        this.handler = new FreePlayGameInProgressHandler();
    }

}
