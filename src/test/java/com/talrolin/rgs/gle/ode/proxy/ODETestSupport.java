package com.talrolin.rgs.gle.ode.proxy;

import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.type.WagerTypeEnum;
import com.talrolin.rgs.gle.params.GameParamsBuilder;
import com.talrolin.rgs.gle.params.GameParamsWrapper;
import com.talrolin.rgs.gle.params.NSParamsBuilder;
import com.talrolin.rgs.gle.params.PlayerParamsBuilder;
import com.talrolin.rgs.gle.params.SoftwareId;

import com.talrolin.rgs.gle.request.processor.handler.GLETestServer;

import java.math.BigDecimal;

/**
 * The ODE and extdb stand-ins (started with the server, once per JVM), and the game parameters of a play of the
 * seed's lottery game 200-2001-001.
 */
public final class ODETestSupport {

    /**
     * Holds only static helpers; no instances.
     */
    private ODETestSupport() {
    }

    public static void startStandIns() throws Exception {
        // The first call starts the server, and with it the ODE and extdb services; later calls
        // reuse them.
        GLETestServer.port();
    }

    /**
     * @return the parameters of a player's wager of the lottery game on the skin
     */
    public static GameParamsWrapper params(String skinCode, WagerTypeEnum wagerType) throws Exception {
        // Game id, model id, denom id 1 and currency GBP must match the seed's rows for this
        // software id. The bet_multiplier rows the ODE tests read are keyed by the same values.
        return new GameParamsWrapper(new GameParamsBuilder().softwareId(new SoftwareId("200-2001-001")).gameId(2001)
                .modelId(2001).currencyCode("GBP").denom(new BigDecimal("0.01")).denomId(1)
                .presentationType(PresentationTypeEnum.STD).build(),
                new NSParamsBuilder().nsCode("NS1").skinCode(skinCode).build(),
                new PlayerParamsBuilder().playerId(7).uniqueId("player3").sessionId(70).currencyCode("GBP")
                        .channel(ChannelEnum.INT).ipAddress("127.0.0.1").wagerType(wagerType).build());
    }
}
