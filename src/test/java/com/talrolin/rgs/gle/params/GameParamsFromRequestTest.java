/*
 * Checks the GameParams that InputProcessor builds from request parameters and from the seeded H2
 * database. The database is set through system properties once, before either test reaches the
 * processor. The request helper builds a servlet-style map with one value per name. The process
 * helper runs the processor and returns the context map, where the result is stored under
 * "GameParams". One test checks every field the rule processors read, and it shows that a
 * GameParams already in the session has its multipliers overwritten. The other test shows how a
 * malformed software id is rejected.
 */
package com.talrolin.rgs.gle.params;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.game.attributes.TechnologyEnum;
import com.talrolin.rgs.gle.request.processor.common.InputProcessor;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.gle.util.exception.GLEException;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * GameParams built by the input processor from the request parameters and the sample game of the database seed
 * (skin SKN1, game 1001, software id 200-1001-001), as the rule processors read them.
 */
class GameParamsFromRequestTest {

    /**
     * Runs once before both tests, so the properties are in place before the first InputProcessor
     * call reads the database settings.
     */
    @BeforeAll
    static void database() {
        // An in-memory H2 database with DB_CLOSE_DELAY=-1 lives as long as the JVM, so closing the
        // last connection does not drop the schema and data loaded from the two scripts.
        System.setProperty("db.url", "jdbc:h2:mem:h7params;DB_CLOSE_DELAY=-1");
        System.setProperty("db.schema", "schema.sql");
        System.setProperty("db.scripts", "data.sql");
    }

    /**
     * Mirrors a servlet parameter map: each name maps to a one-element array. The currency is sent
     * in lower case ("gbp"), and the freespin_* values make the session a free spin one.
     */
    private static Map<String, String[]> request(String softwareId) {
        Map<String, String[]> p = new HashMap<String, String[]>();
        String[][] values = { { "skincode", "SKN1" }, { "softwareid", softwareId }, { "currencycode", "gbp" },
                { "uniqueid", "player1" }, { "language", "en" }, { "channel", "INT" }, { "presenttype", "STD" },
                { "technology", "FLSH" }, { "nscode", "NS1" }, { "countrycode", "GB" }, { "securetoken", "tok1" },
                { "playMode", "freespin" }, { "freespin_bet", "0.2" }, { "freespin_lines", "20" },
                { "freespin_tokenID", "T42" }, { "freespin_num", "10" } };
        for (String[] v : values) {
            p.put(v[0], new String[] { v[1] });
        }
        return p;
    }

    /**
     * The X-Remote-Address header gives the processor a client address. The processor writes its
     * result into the context map, so that map is returned and not the session.
     */
    private static Map<String, Object> process(Map<String, String[]> parameters, Map<String, Object> session) {
        Map<String, String> header = new HashMap<String, String>();
        header.put("X-Remote-Address", "127.0.0.1");
        Map<String, Object> context = new HashMap<String, Object>();
        new InputProcessor().process(header, parameters, new HashMap<String, Object>(), session, null, new Object(),
                context);
        return context;
    }

    @Test
    void gameParamsFromRequestAndGameConfiguration() throws Exception {
        // the session still holds the multipliers of an earlier configuration: they are replaced in place
        Set<Integer> old = new HashSet<Integer>(Arrays.asList(1, 3));
        // An earlier GameParams with multipliers {1, 3} is placed in the session under the same
        // key the processor uses.
        GameParams previous = new GameParamsBuilder().addBetMultipliers(old).build();
        Map<String, Object> session = new HashMap<String, Object>();
        session.put("GameParams", previous);
        session.put("SessionId", "http-1");

        // The session map is the one holding the earlier GameParams, so the processor sees it.
        GameParams params = (GameParams) process(request("200-1001-001"), session).get("GameParams");

        assertEquals("200-1001-001", params.getSoftwareId().toString());
        // The family id is the middle segment of the software id, "200-1001-001" giving "1001",
        // and the game and model ids are both 1001 as int values.
        assertEquals("1001", params.getSoftwareId().getFamilyId());
        assertTrue(params.getSoftwareId().isGleGame());
        assertEquals(1001, params.getGameId());
        assertEquals(1001, params.getModelId());
        // The request sent "gbp", so the processor upper-cases the currency code.
        assertEquals("GBP", params.getCurrencyCode());
        assertEquals("en", params.getLanguageCode());
        // legacy slot: denom and bets from the database (default denom 0.1, id 3)
        assertEquals(3, params.getDenomId());
        assertEquals(0, new BigDecimal("0.1").compareTo(params.getDenomAmount()));
        assertEquals(0, new BigDecimal("0.1").compareTo(params.getMinimumBet()));
        assertEquals(0, new BigDecimal("20").compareTo(params.getMaxBet()));
        assertEquals(0, new BigDecimal("250000").compareTo(params.getAwardCapValue()));
        // The multipliers come back sorted as 1, 2, 5 (the getter's name is spelled as it stands),
        // with 1 as the default.
        assertArrayEquals(new Object[] { 1, 2, 5 }, params.getSortedBetMultipiler());
        assertEquals(1, params.getDefaultBetMultiplier());
        assertSame(PresentationTypeEnum.fromString("STD"), params.getPresentationType());
        assertSame(TechnologyEnum.fromString("FLSH"), params.getTechnology());
        assertTrue(params.isLoadPreviousState());
        // The free spin fields come from the freespin_* parameters: "T42", "20" read as 20 lines
        // and "10" read as 10 spins.
        assertTrue(params.isFreespin());
        assertEquals("T42", params.getFreespinTokenID());
        assertEquals(20, params.getFreespinLines());
        assertEquals(10, params.getFreespinNum());
        // Asserts on the earlier session object, not on params: its set went from {1, 3} to the
        // configured {1, 2, 5}.
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 5)), previous.getBetMultipliers());
        // With a null second argument, the wrapper's game id is the full software id string,
        // whereas params.getGameId() is the int 1001.
        assertEquals("200-1001-001", new GameParamsWrapper(params, null).getGameId());
    }

    @Test
    void malformedSoftwareIdRefused() {
        // The family segment "10X1" holds a non-digit. The processor throws CriticalGLERtException
        // numbered 1009, with a GLEException as its cause, and an empty session is enough to reach
        // that check.
        CriticalGLERtException e = assertThrows(CriticalGLERtException.class,
                () -> process(request("200-10X1-001"), new HashMap<String, Object>()));
        assertEquals(1009, e.getNumber());
        assertTrue(e.getCause() instanceof GLEException);
    }
}
