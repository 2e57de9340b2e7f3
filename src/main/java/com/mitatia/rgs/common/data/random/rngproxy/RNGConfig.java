package com.mitatia.rgs.common.data.random.rngproxy;

import com.mitatia.framework.data.DataException;
import com.talrolin.rgs.util.RGSConfiguration;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The RNG settings (rgs.properties): the URLs of the V1 RNG and SNG services (rng.v1.rng.url,
 * rng.v1.sng.url) and of the central determination service (rng.cds.url). An empty URL means that
 * the numbers are drawn locally.
 */
public final class RNGConfig {

    static final String RNG_URL = "rng.v1.rng.url";
    static final String SNG_URL = "rng.v1.sng.url";
    static final String CDS_URL = "rng.cds.url";

    private RNGConfig() {
    }

    /**
     * @return where the V1 services are
     * @throws DataException when a URL setting is not a valid URL
     */
    public static IRNGServiceInfo getRNGServiceInfo() throws DataException {
        return new RNGServiceInfo(url(RNG_URL), url(SNG_URL));
    }

    public static boolean isRNGConfigured() throws DataException {
        return url(RNG_URL) != null;
    }

    public static boolean isSNGConfigured() throws DataException {
        return url(SNG_URL) != null;
    }

    public static boolean isCDSConfigured() throws DataException {
        return url(CDS_URL) != null;
    }

    /**
     * @param key the setting
     * @return the URL of the setting, or null when it is not set
     * @throws DataException when the setting is not a valid URL
     */
    public static URL url(String key) throws DataException {
        String value = RGSConfiguration.getInstance().getProperty(key);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            return new URL(value.trim());
        } catch (MalformedURLException e) {
            throw new DataException("Setting " + key + " is not a valid URL: " + value, e);
        }
    }
}
