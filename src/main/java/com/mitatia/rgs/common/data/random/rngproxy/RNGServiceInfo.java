package com.mitatia.rgs.common.data.random.rngproxy;

import java.net.URL;

/**
 * Where the RNG and SNG services are, taken from their URLs; without a URL the numbers are drawn
 * locally.
 */
public class RNGServiceInfo implements IRNGServiceInfo {

    private final URL rngUrl;
    private final URL sngUrl;

    /**
     * Service info for local RNG and SNG.
     */
    public RNGServiceInfo() {
        this(null, null);
    }

    /**
     * @param rngUrl the URL of the RNG service, or null for the local RNG
     * @param sngUrl the URL of the SNG service, or null for the local SNG
     */
    public RNGServiceInfo(URL rngUrl, URL sngUrl) {
        this.rngUrl = rngUrl;
        this.sngUrl = sngUrl;
    }

    @Override
    public String getRNGHost() {
        return rngUrl == null ? null : rngUrl.getHost();
    }

    @Override
    public int getRNGPort() {
        return rngUrl == null ? -1 : port(rngUrl);
    }

    @Override
    public String getRNGPath() {
        return rngUrl == null ? null : rngUrl.getPath();
    }

    @Override
    public String getSNGHost() {
        return sngUrl == null ? null : sngUrl.getHost();
    }

    @Override
    public int getSNGPort() {
        return sngUrl == null ? -1 : port(sngUrl);
    }

    @Override
    public String getSNGPath() {
        return sngUrl == null ? null : sngUrl.getPath();
    }

    @Override
    public boolean getSSLIndicator() {
        URL url = rngUrl != null ? rngUrl : sngUrl;
        return url != null && "https".equalsIgnoreCase(url.getProtocol());
    }

    private static int port(URL url) {
        return url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
    }

    @Override
    public String toString() {
        return "RNG " + (rngUrl == null ? "local" : rngUrl) + ", SNG " + (sngUrl == null ? "local" : sngUrl);
    }
}
