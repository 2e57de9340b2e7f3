package com.mitatia.framework.util.spring;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.support.StaticApplicationContext;

/**
 * Chains are found by bean name; an unknown name fails with Spring's NoSuchBeanDefinitionException,
 * which the dynamic chain lookup relies on to fall back to a shorter name.
 */
class ServiceLookupTest {

    @Test
    void findsBeanByNameAndRefusesUnknownName() {
        StaticApplicationContext context = new StaticApplicationContext();
        context.registerSingleton("play_CHAIN", StringBuilder.class);
        context.refresh();
        ServiceLookup.setContext(context);

        assertSame(context.getBean("play_CHAIN"), ServiceLookup.getBean("play_CHAIN"));
        assertThrows(NoSuchBeanDefinitionException.class, () -> ServiceLookup.getBean("play_CHAIN_PROXY"));
    }
}
