package com.talrolin.rgs.gle.request.processor.flow.swich;

import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.IRequestProcessor;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;
import com.mitatia.framework.util.StringUtils;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;

import java.util.List;
import java.util.Map;

/**
 * {@code SwitchChainProcessor}<br>
 * Use arbitrary methods for decisions<br>
 * This type of flow processor allows customizing chain selection algorithm
 *
 */
public class SwitchChainProcessor implements IRequestProcessor {

    /** list of some arbitrary request processors from which one of them applied. */
    protected List<IRequestProcessor> processors;

    @Override
    public void process(final Map<String, String> header, final Map<String, String[]> parameters,
            final Map<String, Object> attributes, final Map<String, Object> session, final String content,
            final Object lock, final Map<String, Object> context) {

        // Read once. Processors must change this same object, not put a new one in the context, or
        // isChainFound never sees the chain type.
        PlayerParams playerParams = (PlayerParams) context.get("PlayerParams");

        // Candidates run in order until one leaves a chain type set, and later ones do not run.
        // The check comes after each call, so the first candidate always runs.
        for (IRequestProcessor processor : processors) {
            processor.process(header, parameters, attributes, session, content, lock, context);
            if (isChainFound(playerParams)) {
                return;
            }
        }
        // Reached when no candidate set a chain type, including when the list is empty.
        throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1000,
            StringUtils.format(false, "Chain not found", new Object[0]));
    }

    /**
     *
     * @param processors the processors to set
     */
    public void setProcessors(final List<IRequestProcessor> processors) {
        this.processors = processors;
    }

    /**
     * @param playerParams Player parameters
     * @return true if a chain type has been set
     */
    public static boolean isChainFound(final PlayerParams playerParams) {
        // PlayerParams must be non-null.
        return playerParams.getChainType() != null;
    }
}
