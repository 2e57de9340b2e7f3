package com.talrolin.rgs.app.jackpot.service;

import com.mitatia.framework.util.Config;

/**
 * The settings of the jackpot system (JPS) as the GLE uses them: the data centre this server saves its game
 * transactions for (setting <code>environment.datacenterid</code>), the JPS's URL (<code>jps.url</code>) and the
 * timeout of its calls in milliseconds (<code>jps.http.timeout</code>).
 */
public class JackpotSystemConfig
{
    public String getDatacenterId()
    {
        return Config.getProperty("environment.datacenterid");
    }

    public String getUrl()
    {
        return Config.getProperty("jps.url");
    }

    public int getTimeout()
    {
        return Integer.parseInt(Config.getProperty("jps.http.timeout", "10000").trim());
    }
}
