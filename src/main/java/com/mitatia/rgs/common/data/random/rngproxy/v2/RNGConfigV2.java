package com.mitatia.rgs.common.data.random.rngproxy.v2;

import com.mitatia.framework.data.DataException;
import com.mitatia.rgs.common.data.random.rngproxy.IRNGServiceInfo;
import com.mitatia.rgs.common.data.random.rngproxy.RNGConfig;
import com.mitatia.rgs.common.data.random.rngproxy.RNGServiceInfo;

/**
 * The settings of the V2 (Avro) number generator services (rgs.properties): rng.v2.rng.url and
 * rng.v2.sng.url. An empty URL means that the numbers are drawn locally.
 */
public final class RNGConfigV2 {

    private RNGConfigV2() {
    }

    /**
     * @return where the V2 services are
     * @throws DataException when a URL setting is not a valid URL
     */
    public static IRNGServiceInfo getRNGV2ServiceInfo() throws DataException {
        return new RNGServiceInfo(RNGConfig.url("rng.v2.rng.url"), RNGConfig.url("rng.v2.sng.url"));
    }
}
