/*
 * Keeps three per-thread values: a ForceData, a storage implementation configuration key and a
 * language code. Each has a static getter and setter. Each setter ignores null, so a value can't
 * be unset by passing null. Only clear() removes the values, and it removes all three at once.
 */
package com.talrolin.rgs.gle.util;

import com.talrolin.rgs.gle.common.xml.force.ForceData;

public class ForceDataThreadLocal
{
    private static final ThreadLocal<String> storageImplClassNameConfigurationKeyThreadLocal = new ThreadLocal<>();
    private static final ThreadLocal<ForceData> forceDataThreadLocal = new ThreadLocal<>();
    private static final ThreadLocal<String> languageCodeThreadLocal = new ThreadLocal<>();

    public static ForceData getForceData()
    {
        return forceDataThreadLocal.get();
    }

    public static void setForceData(ForceData forceData)
    {
        // When null is passed, the value already set on this thread stays in place.
        if (forceData != null)
        {
            forceDataThreadLocal.set(forceData);
        }
    }

    public static String getStorageImplClassNameConfigurationKey()
    {
        return storageImplClassNameConfigurationKeyThreadLocal.get();
    }

    public static void setStorageImplClassNameConfigurationKey(String storageImplClassNameConfigurationKey)
    {
        if (storageImplClassNameConfigurationKey != null)
        {
            storageImplClassNameConfigurationKeyThreadLocal.set(storageImplClassNameConfigurationKey);
        }
    }

    public static String getLanguageCode()
    {
        return languageCodeThreadLocal.get();
    }

    public static void setLanguageCode(String languageCode)
    {
        if (languageCode != null)
        {
            languageCodeThreadLocal.set(languageCode);
        }
    }

    /**
     * Removing the values matters on pooled threads, because a reused thread would otherwise still
     * return the previous task's values.
     */
    public static void clear()
    {
        storageImplClassNameConfigurationKeyThreadLocal.remove();
        forceDataThreadLocal.remove();
        languageCodeThreadLocal.remove();
    }
}
