/*
 * Checks that the player's requested integration mode is one the skin allows on the player's
 * channel. The allowed modes are looked up through DataManager using the NS skin code and the
 * channel. A lookup failure becomes a CriticalGLERtException, and a mode outside the list is
 * rejected with business error 1009.
 */
package com.talrolin.rgs.gle.request.processor.flow.swich;

import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.IRequestProcessor;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.attributes.IntegrationModeEnum;

import java.util.List;
import java.util.Map;

public class SecureModeProcessor implements IRequestProcessor {

    /** Constructor */
    public SecureModeProcessor() {

    }

    @Override
    public void process(final Map<String, String> header, final Map<String, String[]> parameters,
            final Map<String, Object> attributes, final Map<String, Object> session, final String content, Object lock,
            final Map<String, Object> context) {

        PlayerParams playerParams = (PlayerParams) context.get("PlayerParams");
        NSParams nsParams = (NSParams) context.get("NSParams");

        List<IntegrationModeEnum> modes = null;

        try {
            // Both NSParams and PlayerParams must be in the context. A GameException from the data
            // lookup is treated as a critical error, not as a bad request.
            modes = DataManager.gInstance.getIntegrationModes(nsParams.getSkinCode(), playerParams.getChannel());
        } catch (GameException e) {
            throw new CriticalGLERtException(e);
        }
        if (!modes.contains(playerParams.getIntegrationMode())) {
            throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1009, "Invalid input Integration mode.");
        }
    }
}
