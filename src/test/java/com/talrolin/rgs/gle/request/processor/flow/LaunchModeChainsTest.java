package com.talrolin.rgs.gle.request.processor.flow;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.talrolin.rgs.gle.request.processor.flow.attribute.ServletMethodEnum;
import com.talrolin.rgs.gle.request.processor.handler.GLETestServer;

import org.junit.jupiter.api.Test;

/**
 * Every servlet method has a chain in each launch mode, as the started server's DynamicChainProcessor looks it up:
 * free play, free spins and a request of the operator's proxy server, each for a lottery game too.
 */
class LaunchModeChainsTest {

    @Test
    void everyMethodHasAChainInEachLaunchMode() throws Exception {
        // The server is started first, so the chains are looked up as the started server has
        // loaded them.
        GLETestServer.port();
        DynamicChainProcessor chains = new DynamicChainProcessor();
        for (ServletMethodEnum method : ServletMethodEnum.values()) {
            // Each key is the method name plus a launch-mode suffix; the boolean true asks for a
            // request of the operator's proxy server.
            assertNotNull(chains.getStaticChainProcessor(method + "_FREEPLAY", false));
            assertNotNull(chains.getStaticChainProcessor(method + "_DEFAULT_FREESPIN", false));
            assertNotNull(chains.getStaticChainProcessor(method + "_DEFAULT", true));
            assertNotNull(chains.getStaticChainProcessor(method + "_LOTTERY", false));
            assertNotNull(chains.getStaticChainProcessor(method + "_LOTTERY_FREESPIN", false));
            assertNotNull(chains.getStaticChainProcessor(method + "_LOTTERY", true));
        }
    }
}
