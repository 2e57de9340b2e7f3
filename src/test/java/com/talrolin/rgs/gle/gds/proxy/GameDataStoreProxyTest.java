/*
 * Exercises GameDataStoreProxy on an in-memory H2 database seeded from data.sql. Table reads take
 * a table name and a Key of column/value Pairs. Each pair is checked against the column
 * definitions in gds_table_def, and any mismatch throws CriticalGLERtException. Reads by
 * CacheKeyEnum go to reference data such as denominations and currencies, and return null when
 * nothing matches. The tests share one database, so rows inserted by one test stay visible to the
 * others.
 */
package com.talrolin.rgs.gle.gds.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mitatia.framework.dao.DatabaseAccessBroker;
import com.talrolin.gle.game.data.gds.CacheKeyEnum;
import com.talrolin.gle.game.data.gds.Key;
import com.talrolin.gle.game.data.gds.Pair;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A game's reads of the game data store through GameDataStoreProxy: game data tables validated against their
 * definitions (cached), and reference data of the RGS cache.
 */
public class GameDataStoreProxyTest {

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own proxy.
     */
    private final GameDataStoreProxy proxy = new GameDataStoreProxy();

    @BeforeAll
    public static void database() {
        if (System.getProperty("db.url") == null) {
            // Uses its own database name, g1_rgs, separate from the h6_rgs used by the session
            // tests.
            System.setProperty("db.url", "jdbc:h2:mem:g1_rgs;DB_CLOSE_DELAY=-1");
            System.setProperty("db.scripts", "data.sql");
        }
    }

    @Test
    public void gameReadsTableRowsAndCacheData() throws Exception {
        // Adds a division 9 row for software 200-1001-001.
        sql("INSERT INTO game_scenario VALUES ('200-1001-001', 5, 'en', 9, 1, 'A|K|Q|J|10', 12.5)");
        // The table and some column names are given in upper case and still match, so the lookup
        // does not depend on case.
        List<Map<String, Object>> rows = proxy.get("GAME_SCENARIO", new Key(new Pair("software_id", "200-1001-001"),
                new Pair("price_point", 5), new Pair("language_code", "en"), new Pair("DIVISION", 9)));
        assertEquals(1, rows.size());
        assertEquals("A|K|Q|J|10", rows.get(0).get("scenario"));
        // Values come back typed: the decimal prize as a Double and the scenario index as an
        // Integer.
        assertEquals(12.5d, rows.get(0).get("prize_amount"));
        assertEquals(1, rows.get(0).get("scenario_index"));
        // Expects two seeded rows for division 2; a lower-case table name works as well.
        assertEquals(2, proxy.get("game_scenario", new Key(new Pair("division", 2))).size());

        List<Map<String, Object>> gbpDenoms = proxy.get(CacheKeyEnum.DENOM, new Key(new Pair("currency_cd", "GBP")));
        // Four seeded denominations for GBP.
        assertEquals(4, gbpDenoms.size());
        assertTrue(gbpDenoms.stream().anyMatch(d -> d.get("denom_id").equals(3) && d.get("denom_amount").equals(0.1d)));
        assertEquals(List.of(Map.of("denom_id", 4, "denom_amount", 1.0d, "currency_cd", "GBP")),
                proxy.get(CacheKeyEnum.DENOM, new Key(new Pair("denom_id", 4))));
        // An empty Key returns all currencies, and each currency row holds only currency_cd.
        assertTrue(proxy.get(CacheKeyEnum.CURRENCY, new Key()).contains(Map.of("currency_cd", "GBP")));
        // An unknown currency gives null, not an empty list.
        assertNull(proxy.get(CacheKeyEnum.DENOM, new Key(new Pair("currency_cd", "XXX"))));
        // A column that is not part of the denomination data also gives null, not an exception as
        // the table reads do.
        assertNull(proxy.get(CacheKeyEnum.DENOM, new Key(new Pair("skin_cd", "SKN1"))));
    }

    @Test
    public void validatorRefusesWhatTheDefinitionDoesNotAllow() throws Exception {
        // A table with no definition is refused.
        assertThrows(CriticalGLERtException.class, () -> proxy.get("no_such_table", new Key(new Pair("division", 1))));
        sql("INSERT INTO gds_table_def VALUES ('gds_decimal', 'amount', 'DECIMAL', 1)");
        // A Double value for a column defined as DECIMAL is refused.
        assertThrows(CriticalGLERtException.class, () -> proxy.get("gds_decimal", new Key(new Pair("amount", 1.0d))));
        // Each of the following breaks one rule: an undefined column, a String for a numeric
        // column, a Long where an Integer is expected, a null value, a BigDecimal for the prize
        // amount, and an empty column name.
        assertThrows(CriticalGLERtException.class, () -> proxy.get("game_scenario", new Key(new Pair("no_column", 1))));
        assertThrows(CriticalGLERtException.class, () -> proxy.get("game_scenario", new Key(new Pair("price_point", "1"))));
        assertThrows(CriticalGLERtException.class, () -> proxy.get("game_scenario", new Key(new Pair("division", 1L))));
        assertThrows(CriticalGLERtException.class, () -> proxy.get("game_scenario", new Key(new Pair("scenario", null))));
        assertThrows(CriticalGLERtException.class, () -> proxy.get("game_scenario", new Key(new Pair("prize_amount", BigDecimal.ONE))));
        assertThrows(CriticalGLERtException.class, () -> proxy.get("game_scenario", new Key(new Pair("", "x"))));
    }

    @Test
    public void tableDefinitionsAreCachedOnceFound() throws Exception {
        sql("CREATE TABLE gds_bonus (level INT, label VARCHAR(20))");
        sql("INSERT INTO gds_bonus VALUES (1, 'low'), (2, 'high')");
        Key level2 = new Key(new Pair("level", 2));
        // The table exists but has no rows in gds_table_def, so the read is refused.
        assertThrows(CriticalGLERtException.class, () -> proxy.get("gds_bonus", level2));

        // a table not yet defined is not remembered: its definition is read once it is there
        sql("INSERT INTO gds_table_def VALUES ('gds_bonus', 'level', 'INT', 1), ('gds_bonus', 'label', 'STRING', 2)");
        assertEquals("high", proxy.get("gds_bonus", level2).get(0).get("label"));

        // once found, the definition is served from the cache
        sql("DELETE FROM gds_table_def WHERE table_name = 'gds_bonus'");
        assertEquals("high", proxy.get("gds_bonus", level2).get(0).get("label"));
    }

    /**
     * Runs one statement on its own connection from DatabaseAccessBroker and closes both when
     * done, so the setup is in place before the proxy reads.
     */
    private static void sql(String sql) throws Exception {
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection(); Statement statement = connection.createStatement()) {
            statement.execute(sql);
        }
    }
}
