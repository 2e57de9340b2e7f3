package com.mitatia.framework.log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds, per thread, the logging context that {@link LogFacade} writes in front of every line:
 * the unique id of the request being served and the named context values (operator, skin, player...).
 */
public final class RGSLogThreadLocal
{
    private static final ThreadLocal<String> gUniqueId = new ThreadLocal<String>();

    private static final ThreadLocal<Map<String, String>> gContext = ThreadLocal.withInitial(LinkedHashMap::new);

    private RGSLogThreadLocal()
    {
    }

    /**
     * Sets the unique id that marks every log line of this thread's current request.
     *
     * @param uniqueId the unique id, null to remove it
     */
    public static void setUniqueId(String uniqueId)
    {
        if (uniqueId == null)
        {
            gUniqueId.remove();
        }
        else
        {
            gUniqueId.set(uniqueId);
        }
    }

    /**
     * @return the unique id of this thread's current request, null if none was set
     */
    public static String getUniqueId()
    {
        return gUniqueId.get();
    }

    /**
     * @return the context values of this thread (live map)
     */
    static Map<String, String> getContext()
    {
        return gContext.get();
    }

    /**
     * Removes the unique id and every context value of this thread.
     */
    static void clear()
    {
        gUniqueId.remove();
        gContext.remove();
    }
}
