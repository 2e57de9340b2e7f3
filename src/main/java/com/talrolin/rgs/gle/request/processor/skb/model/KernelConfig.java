package com.talrolin.rgs.gle.request.processor.skb.model;

import java.util.Map;

/**
 * The skateboard kernel's part of the client configuration: the platform (gateway) version, the splash page and its
 * parameters, the log level and the server type.
 */
public class KernelConfig {

    private String platformVersion;
    private String splashUrl;
    private String loglevel;
    private String serverType;
    private Map<String, String> paramSplash;

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public void setSplashUrl(String splashUrl) {
        this.splashUrl = splashUrl;
    }

    public void setLoglevel(String loglevel) {
        this.loglevel = loglevel;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public void setParamSplash(Map<String, String> paramSplash) {
        this.paramSplash = paramSplash;
    }
}
