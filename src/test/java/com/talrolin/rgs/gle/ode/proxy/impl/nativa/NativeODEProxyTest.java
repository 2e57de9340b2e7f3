/*
 * Checks the Nativa ODE ticket pool ids and the grid lookup that rests on them. The first test
 * fills an EnumMap of keyword parts and builds a game id with GAME_ID_PATTERN. It then nests that
 * game id into a pool id with TICKET_POOL_ID_PATTERN and parses the pool id back into its parts.
 * The second test starts the services of ODETestSupport before it asks the LotteryGridsCache
 * singleton for the grids. The bet multiplier spot values passed to that call come from the
 * DataManager singleton.
 */
package com.talrolin.rgs.gle.ode.proxy.impl.nativa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.talrolin.rgs.gle.ode.proxy.ODETestSupport;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.NativeODETicketPoolIdBuilder.NativeODEIdPattern;
import com.talrolin.rgs.gle.ode.proxy.impl.nativa.NativeODETicketPoolIdBuilder.TicketPoolPatternKeyWord;
import com.talrolin.rgs.gle.params.SoftwareId;
import com.talrolin.rgs.ode.cache.LotteryGridsCache;
import com.talrolin.rgs.util.dto.RevealDetailDTO;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The ticket pool ids of the Nativa ODE proxy: built and read back by the patterns of the settings, and named to
 * the Nativa stand-in for the grids (LotteryGridsCache) of the skin configured to use it.
 */
class NativeODEProxyTest {

    @Test
    void ticketPoolIdIsBuiltAndReadBackByThePatterns() {
        // Each keyword maps to the text that stands in its place in the pattern; the expected id
        // shows the game id pattern joining PREFIX, CHANNEL, PRESENTATION_TYPE, SOFTWARE_ID,
        // CURRENCY_CODE, DENOM, BETMULTIPLIER and SPOT with underscores.
        Map<TicketPoolPatternKeyWord, String> parts = new EnumMap<TicketPoolPatternKeyWord, String>(TicketPoolPatternKeyWord.class);
        parts.put(TicketPoolPatternKeyWord.PREFIX, "LTN1");
        parts.put(TicketPoolPatternKeyWord.CHANNEL, "INT");
        parts.put(TicketPoolPatternKeyWord.PRESENTATION_TYPE, "STD");
        parts.put(TicketPoolPatternKeyWord.SOFTWARE_ID, "200-2001-001");
        parts.put(TicketPoolPatternKeyWord.CURRENCY_CODE, "GBP");
        parts.put(TicketPoolPatternKeyWord.DENOM, "0x01");
        parts.put(TicketPoolPatternKeyWord.BETMULTIPLIER, "200");
        parts.put(TicketPoolPatternKeyWord.SPOT, "0");
        String gameId = NativeODETicketPoolIdBuilder.INSTANCE.build(parts, NativeODEIdPattern.GAME_ID_PATTERN);
        // Worked example: LTN1, INT, STD, 200-2001-001, GBP, 0x01, 200 and 0 become
        // "LTN1_INT_STD_200-2001-001_GBP_0x01_200_0".
        assertEquals("LTN1_INT_STD_200-2001-001_GBP_0x01_200_0", gameId);

        // The game id is itself one part of the pool id and contains underscores of its own, so
        // reading the pool id back must still split GAME_ID from GRID_ID; the next asserts check
        // both.
        Map<TicketPoolPatternKeyWord, String> poolParts = new EnumMap<TicketPoolPatternKeyWord, String>(TicketPoolPatternKeyWord.class);
        poolParts.put(TicketPoolPatternKeyWord.GAME_ID, gameId);
        poolParts.put(TicketPoolPatternKeyWord.GRID_ID, "602");
        String poolId = NativeODETicketPoolIdBuilder.INSTANCE.build(poolParts, NativeODEIdPattern.TICKET_POOL_ID_PATTERN);
        Map<TicketPoolPatternKeyWord, String> read = NativeODETicketPoolIdBuilder.INSTANCE.parseTicketPoolId(poolId);
        assertEquals("602", read.get(TicketPoolPatternKeyWord.GRID_ID));
        assertEquals(gameId, read.get(TicketPoolPatternKeyWord.GAME_ID));
        // A string that fits no pattern gives an empty map, not null and not an exception.
        assertTrue(NativeODETicketPoolIdBuilder.INSTANCE.parseTicketPoolId("no-pool-id").isEmpty());
    }

    @Test
    void gridsOfTheNativaSkinComeFromItsTicketPools() throws Exception {
        // Runs before getGrids so the LTN1 skin's ticket pools can be read when the cache is
        // asked.
        ODETestSupport.startStandIns();
        // The software id is the one built into the game id above (family 2001), and the spot
        // values come from DataManager for skin LTN1, INT, STD, game 2001, GBP and multiplier 1.
        List<RevealDetailDTO> grids = LotteryGridsCache.getInstance().getGrids("LTN1", new SoftwareId("200-2001-001"),
                ChannelEnum.INT, PresentationTypeEnum.STD, "GBP",
                DataManager.getInstance().getBetMultiplierSpotValues("LTN1", "INT", "STD", 2001, "GBP", 1), 2001);
        // Two grids, in the order 601 then 602; 602 is the grid id used in the first test.
        assertEquals(2, grids.size());
        assertEquals(601, grids.get(0).getLotteryGridNumber().intValue());
        // The prize asserted next belongs to this second grid, 602.
        assertEquals(602, grids.get(1).getLotteryGridNumber().intValue());
        // the top prize of a 200 pence ticket: 100 times its price
        assertEquals(20000L, grids.get(1).getPrizeStructure().get(0).getPrize().longValue());
    }
}
