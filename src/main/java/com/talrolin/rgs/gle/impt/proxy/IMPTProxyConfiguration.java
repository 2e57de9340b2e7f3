package com.talrolin.rgs.gle.impt.proxy;

import com.mitatia.framework.util.Config;

/**
 * The settings of the IMPT proxy: the keys <code>impt.*</code> of the settings file ({@link Config}, where a
 * system property of the same name overrides a key), read when asked.
 */
public final class IMPTProxyConfiguration
{
    private static final IMPTProxyConfiguration INSTANCE = new IMPTProxyConfiguration();

    private IMPTProxyConfiguration()
    {
    }

    public static IMPTProxyConfiguration getInstance()
    {
        return INSTANCE;
    }

    /**
     * @return the address of the IMPT server's SOAP endpoint, or null to use the WSDL's
     */
    public String getIMPTServiceUrl()
    {
        return get("impt.service.url", null);
    }

    /**
     * @return the address of the IMPT server's WSDL, or null to use the WSDL packaged with the proxy
     */
    public String getIMPTServiceWsdlRemoteUrl()
    {
        return get("impt.service.wsdl.url", null);
    }

    /**
     * @return the user name of HTTP basic authentication at the IMPT server, or null for none
     */
    public String getIMPTServiceUserName()
    {
        return get("impt.service.username", null);
    }

    public String getIMPTServicePassword()
    {
        return get("impt.service.password", null);
    }

    /**
     * @return the connection timeout of the calls to the IMPT server, in milliseconds
     */
    public Integer getConnectionTimeout()
    {
        return Integer.valueOf(get("impt.connection.timeout", "5000"));
    }

    /**
     * @return the request (read) timeout of the calls to the IMPT server, in milliseconds
     */
    public Integer getRequestTimeout()
    {
        return Integer.valueOf(get("impt.request.timeout", "30000"));
    }

    /**
     * @return how long an IMPT proxy may stay unused before the repository drops it, in milliseconds
     */
    public long getInstanceTimeout()
    {
        return Long.parseLong(get("impt.instance.timeout", "1800000"));
    }

    /**
     * @return the interval of the repository's scan for unused proxies, in milliseconds
     */
    public long getInstanceTimeoutScanInterval()
    {
        return Long.parseLong(get("impt.instance.timeout.scan.interval", "60000"));
    }

    /**
     * @return the class of the map (game session id to IMPT server cookies) that the repository creates
     */
    public String getGameSessionIdAndCookieMapClassName()
    {
        return get("impt.cookie.map.class", "java.util.concurrent.ConcurrentHashMap");
    }

    /**
     * @return the class of the map entry whose key is the game session id of the current request
     */
    public String getRepositoryKeyHolderClassName()
    {
        return get("impt.repository.key.holder.class", IMPTProxyGameSessionIdHolder.class.getName());
    }

    // A blank value counts as not set.
    private String get(String key, String defaultValue)
    {
        String value = Config.getProperty(key);
        return value == null || value.trim().isEmpty() ? defaultValue : value.trim();
    }
}
