/*
 * Chooses a StaticChainProcessor Spring bean for each request at run time and hands the whole
 * request to it. The bean name is built from the servlet method and the player's chain type, with
 * "_FREESPIN" added for free-spin play, and is then narrowed by channel, presentation type and
 * technology. process() tries the most specific name first and drops one suffix after each
 * NoSuchBeanDefinitionException. getStaticChainProcessor() adds "_PROXY" to every name it looks up
 * when the session marks the request as coming through a proxy.
 */
package com.talrolin.rgs.gle.request.processor.flow;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.IRequestProcessor;
import com.talrolin.rgs.gle.request.processor.flow.attribute.ServletMethodEnum;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.log.dummy.flow.ProcessorLogCategory;
import com.mitatia.framework.util.spring.ServiceLookup;
import com.mitatia.rgs.util.game.attributes.ChainTypeEnum;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.game.attributes.TechnologyEnum;

import java.util.Map;

import org.springframework.beans.factory.NoSuchBeanDefinitionException;

public class DynamicChainProcessor implements IRequestProcessor {

    @Override
    public void process(
            final Map<String, String> header,
            final Map<String, String[]> parameters,
            final Map<String, Object> attributes,
            final Map<String, Object> session,
            final String content,
            final Object lock,
            final Map<String, Object> context) {
        // PlayerParams and GameParams must already be in the context; if either entry is missing,
        // these calls throw NullPointerException.
        ChainTypeEnum chainType = ((PlayerParams) context.get("PlayerParams")).getChainType();
        ChannelEnum channelType = ((PlayerParams) context.get("PlayerParams")).getChannel();
        PresentationTypeEnum presentType = ((GameParams) context.get("GameParams")).getPresentationType();
        TechnologyEnum technologyType = ((GameParams) context.get("GameParams")).getTechnology();
        ServletMethodEnum method = (ServletMethodEnum) context.get("MethodName");

        // Only the presence of the session key matters, not its value.
        boolean isFromProxy = session.get("proxy_flg") != null;

        // The enums are joined through their toString() values, so method M and chain type C give
        // "M_C". The fullest candidate is then "M_C_FREESPIN_channel_presentation_technology",
        // with FREESPIN placed before the channel part.
        String basicBeanName = method + "_" + chainType;

        // Only the first playMode value is compared, and case is ignored.
        if (parameters.get("playMode") != null && "freespin".equals(parameters.get("playMode")[0].toLowerCase())) {
            basicBeanName = basicBeanName + "_FREESPIN";
        }

        StaticChainProcessor dynamicChain = null;
        try {
            // Lookup order is the full name, then the name without technology, then without
            // presentation type, then the basic name alone.
            dynamicChain = getStaticChainProcessor(basicBeanName + "_" + channelType + "_" + presentType + "_"
                    + technologyType, isFromProxy);
        } catch (NoSuchBeanDefinitionException e) {
            try {
                dynamicChain = getStaticChainProcessor(basicBeanName + "_" + channelType + "_" + presentType, isFromProxy);
            } catch (NoSuchBeanDefinitionException e1) {
                try {
                    dynamicChain = getStaticChainProcessor(basicBeanName + "_" + channelType, isFromProxy);
                } catch (NoSuchBeanDefinitionException e2) {
                    // This last attempt is not caught, so if even the basic name has no bean,
                    // NoSuchBeanDefinitionException reaches the caller.
                    dynamicChain = getStaticChainProcessor(basicBeanName, isFromProxy);
                }
            }
        }

        dynamicChain.process(header, parameters, attributes, session, content, lock, context);
    }

    /**
     * Get a specific chain by its spring bean name
     * @param beanName name of spring bean
     * @param isFromProxy proxy request flag
     * @return {@link StaticChainProcessor}
     */
    protected StaticChainProcessor getStaticChainProcessor(final String beanName, final boolean isFromProxy) {

        LogFacade.logTrace(ProcessorLogCategory.class, "processorChain: %s, proxy: %s",
                new Object[]{beanName, Boolean.valueOf(isFromProxy)});

        StaticChainProcessor dynamicChain = null;

        if (isFromProxy) {
            // For proxied requests only the "_PROXY" variant is looked up, so every fallback level
            // in process() needs its own proxy bean.
            dynamicChain = (StaticChainProcessor) ServiceLookup.getBean(beanName + "_PROXY");
        } else {
            dynamicChain = (StaticChainProcessor) ServiceLookup.getBean(beanName);
        }
        return dynamicChain;
    }

    /**
     * Extracting request parameter by name
     * @param key parameter name
     * @param params request parameters map
     * @return a parameter value
     */
    protected final String getParameter(final String key, final Map<String, String[]> params) {
        // Returns only the first value for the key, ignoring any others; an absent key gives null.
        return params.get(key) != null ? params.get(key)[0] : null;
    }
}
