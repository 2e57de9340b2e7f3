package com.mitatia.rgs.common.data.random.rngproxy;

import com.mitatia.rgs.common.data.cds.proxy.LocalNGServiceProxy;
import com.mitatia.rgs.common.rng.NumberGeneratorBase;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

/**
 * The V1 service factory of the RNG proxies of the Spring context (spring/rng.xml): it chooses the number generator
 * service as {@link RNGServiceFactory} does, and takes that service from the context, a prototype bean named after its
 * class, so that the context's aspects (the jamon monitors of JamonAspect) run around its executeMethod.
 */
public class ContextRNGServiceFactory implements IRNGServiceFactory, BeanFactoryAware {

    private BeanFactory beanFactory;

    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    @Override
    public INGServiceProxy getRNGServiceProxy(IRNGServiceInfo rngServiceInfo, NumberGeneratorBase numberBase) {
        INGServiceProxy chosen = RNGServiceFactory.INSTANCE.getRNGServiceProxy(rngServiceInfo, numberBase);
        String name = chosen.getClass().getName();
        if (chosen instanceof LocalNGServiceProxy) {
            return (INGServiceProxy) beanFactory.getBean(name, numberBase);
        }
        return beanFactory.getBean(name, INGServiceProxy.class);
    }
}
