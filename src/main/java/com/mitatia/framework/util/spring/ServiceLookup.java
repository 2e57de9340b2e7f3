package com.mitatia.framework.util.spring;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Looks up the beans of the server's Spring application context by name (the request processor chains
 * are found this way). The server start hands it the context it loads ({@link #setContext}); declared as
 * a bean in that context, it is handed the context by Spring as well.
 */
public class ServiceLookup implements ApplicationContextAware
{
    private static volatile ApplicationContext gContext;

    /**
     * Sets the application context that the lookups use.
     *
     * @param context the loaded application context
     */
    public static void setContext(ApplicationContext context)
    {
        gContext = context;
    }

    /**
     * @return the application context that the lookups use, null before the start sets it
     */
    public static ApplicationContext getContext()
    {
        return gContext;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException
    {
        setContext(applicationContext);
    }

    /**
     * Returns the bean of the given name.
     *
     * @param name the bean name
     * @return the bean
     * @throws NoSuchBeanDefinitionException when the context has no bean of that name
     * @throws IllegalStateException when no application context was set
     */
    public static Object getBean(String name)
    {
        ApplicationContext context = gContext;
        if (context == null)
        {
            throw new IllegalStateException("No Spring application context was set on ServiceLookup");
        }
        return context.getBean(name);
    }
}
