package com.talrolin.rgs.gle.request.processor.flow;

import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.IRequestProcessor;
import com.talrolin.rgs.gle.request.processor.common.ProcessorAttributes;
import com.mitatia.rgs.util.game.attributes.IntegrationModeEnum;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * {@code FreePlayStaticChainProcessor}<br>
 * Traverses through chain leaf processors and checks player mode. If the chain leaf processor supports current player
 * mode, it is processed. Otherwise, it is skipped.
 *
 */
public class FreePlayStaticChainProcessor extends APostProcessingStaticChainProcessor {

    @Override
    public void process(final Map<String, String> header, final Map<String, String[]> parameters,
            final Map<String, Object> attributes, final Map<String, Object> session, final String content,
            final Object lock, final Map<String, Object> context) {
        // The post-processor runs after every processor, even one that was skipped or threw, so it
        // runs once per processor, not once per chain. SKIP_CHAIN and stopProcessor are not
        // consulted here.
        for (IRequestProcessor processor : processors) {
            try {
                // Read again on each pass, so a processor that replaces PlayerParams affects the
                // next mode check.
                PlayerParams playerParams = (PlayerParams) context.get("PlayerParams");
                if (this.isModeAllowed(playerParams, processor)) {
                    processor.process(header, parameters, attributes, session, content, lock, context);
                }
            } finally {
                if (postProcessor != null) {
                    postProcessor.process(header, parameters, attributes, session, content, lock, context);
                }
            }
        }
    }

    /**
     * Returns true if current player mode is allowed in this chain (in a processor annotation)
     * @param processor chain processor to check mode against
     * @param playerParams player params to get mode from
     * @return true if mode is allowed
     */
    public boolean isModeAllowed(final PlayerParams playerParams, final IRequestProcessor processor) {

        // Allowed when there are no player params or no @ProcessorAttributes annotation. With the
        // annotation, the mode must be listed, so an empty list blocks every mode.
        if (playerParams != null) {
            ProcessorAttributes processorAttributes = processor.getClass().getAnnotation(ProcessorAttributes.class);
            if (processorAttributes != null) {
                List<IntegrationModeEnum> modes = Arrays.asList(processorAttributes.integrationModes());
                return modes.contains(playerParams.getIntegrationMode());
            }
        }
        return true;
    }
}
