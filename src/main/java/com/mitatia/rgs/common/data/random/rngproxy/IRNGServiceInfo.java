package com.mitatia.rgs.common.data.random.rngproxy;

/**
 * Where the RNG and SNG services are. A null host means that numbers are drawn locally.
 */
public interface IRNGServiceInfo {

    String getRNGHost();

    int getRNGPort();

    String getRNGPath();

    String getSNGHost();

    int getSNGPort();

    String getSNGPath();

    /**
     * @return true when the services are called over HTTPS
     */
    boolean getSSLIndicator();
}
