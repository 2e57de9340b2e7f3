/*
 * Reads the sample game configuration through the DataManager singleton. It covers skin lookup,
 * the channel and presentation a game is enabled for, its technology, regulator blocks, and the
 * denominations and bet settings of one currency. database() picks an in-memory H2 database and
 * its script only when no db.url is given, so the same tests can run against a database named by
 * system property.
 */
package com.mitatia.rgs.util.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mitatia.framework.dao.DatabaseAccessBroker;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.game.attributes.TechnologyEnum;
import com.mitatia.rgs.util.game.attributes.TechnologyIntegrationType;
import com.mitatia.rgs.util.value.SkinValue;
import com.mitatia.rgs.util.value.TechnologyTypeValue;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The game data the launch (InputProcessor) reads, served from the H2 sample data (skin SKN1, game 1001).
 */
class DataManagerTest {

    private static final DataManager DM = DataManager.getInstance();

    @BeforeAll
    static void database() {
        if (System.getProperty("db.url") == null) {
            // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection
            // closes, so data written in one test is still there in the next.
            System.setProperty("db.url", "jdbc:h2:mem:h5_rgs;DB_CLOSE_DELAY=-1");
            System.setProperty("db.scripts", "data.sql");
        }
    }

    @Test
    void gameIsServedOnlyWhereTheSkinEnablesIt() throws Exception {
        SkinValue skin = DM.getSkin("SKN1");
        assertEquals("NS1", skin.mOperatorCd);
        assertEquals("UKGC", skin.getmRegulatorCd());
        int paymodelId = DM.getPaymodelId("200-1001-001");
        assertEquals("Sample Slot", DM.getGamebyPaymodelId("SKN1", "INT", "STD", paymodelId).mGameName);
        // Same skin and game, but the game is not enabled for the MOB channel, so no game comes
        // back.
        assertNull(DM.getGamebyPaymodelId("SKN1", "MOB", "STD", paymodelId));
        TechnologyTypeValue tech = DM.getTechnologyBySkinChannelGamePresentationType("SKN1", ChannelEnum.INT,
            PresentationTypeEnum.STD, 1001);
        assertEquals(TechnologyEnum.FLSH, tech.mCode);
        assertEquals(TechnologyIntegrationType.LEGACY, tech.getIntegrationType());
        assertThrows(GameException.class, () -> DM.getSkin("NOSKIN"));
        assertThrows(GameException.class, () -> DM.getPaymodelId("200-9999-001"));
    }

    @Test
    void regulatorBlockHidesTheGame() throws Exception {
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
             Statement statement = connection.createStatement()) {
            // The block row stays in the shared database, so any later lookup of this game under
            // H5REG on INT also finds it hidden.
            statement.execute("MERGE INTO regulator_game_block (regulator_cd, channel_cd, game_id) VALUES ('H5REG', 'INT', 1001)");
        }
        assertNull(DM.getGameByRegulator("H5REG", "INT", "200-1001-001"));
        // The block applies per regulator and channel: the same game under MOB, or under UKGC on
        // INT, is still found.
        assertEquals(1001, DM.getGameByRegulator("H5REG", "MOB", "200-1001-001").mGameId);
        assertEquals(1001, DM.getGameByRegulator("UKGC", "INT", "200-1001-001").mGameId);
    }

    @Test
    void defaultDenominationAndItsBets() throws Exception {
        // 0.1 is marked default although 0.01 is lower
        assertEquals(0.1, DM.getDefaultDenomAmount("SKN1", "INT", "STD", 1001, "GBP"));
        assertEquals(3, DM.getDenom("SKN1", "INT", "STD", 1001, "GBP", 0.1).mDenomId);
        // 0.2 is not a denomination of this game in GBP, so no row is found.
        assertNull(DM.getDenom("SKN1", "INT", "STD", 1001, "GBP", 0.2));
        // The lookup is keyed by denomination id 3 and amount 0.1 from the checks above; the
        // returned row also carries the maximum bet, 20.0.
        assertEquals(20.0, DM.getMinBetAmt("SKN1", "INT", "STD", 1001, "GBP", 3, 0.1).mMaxBetAmt);
        assertEquals(1, DM.getDefaultBetMultiplier("SKN1", "INT", "STD", 1001, "GBP", 3));
        // Denomination 3 has three bet multipliers, with 1 as the default.
        assertEquals(3, DM.getBetMultipliers("SKN1", "INT", "STD", 1001, "GBP", 3).size());
    }
}
