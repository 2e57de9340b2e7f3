/*
 * Loads a registration fixture into the shared database with H2's RUNSCRIPT, then reads it back
 * through GameRegManager. It renders the data two ways: a free-play list from GameRegUtil and an
 * HTML game menu from GameMenuWriter. Both fill template placeholders such as <CUR_CODE> and
 * <SOFTWARE_ID> from the registered game.
 */
package com.mitatia.rgs.common.tools.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mitatia.framework.dao.DatabaseAccessBroker;
import com.mitatia.rgs.common.tools.GameMenuWriter;
import com.mitatia.rgs.common.tools.GameRegUtil;
import com.mitatia.rgs.common.tools.game.reg.GameRegManager;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A game registered in the database (src/test/resources/tools/gamereg.sql) is listed by the game registration
 * and written in the game menu.
 */
class GameRegMenuTest {

    @Test
    void registersGameAndWritesItsMenu() throws Exception {
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
                Statement statement = connection.createStatement()) {
            statement.execute("RUNSCRIPT FROM 'src/test/resources/tools/gamereg.sql'");
        }

        GameRegManager registration = GameRegManager.getInstance();
        // Skin codes come back as maps of operator code and skin code, so the expected entry is
        // compared as a whole map.
        assertTrue(registration.getSkinCodes().contains(Map.of("nsCode", "NS2", "skinCode", "REG1")));
        assertTrue(registration.getPlayers().stream().anyMatch(p -> "reguser".equals(p.get("uniqueId"))));
        List<Map<String, Object>> games = registration.getFreePlayGames("REG1");
        assertEquals(1, games.size());
        assertEquals("FPY", games.get(0).get("currencyCode"));
        String freePlay = GameRegUtil.buildFreePlayList(games, "/game?cur=<CUR_CODE>&sid=<SOFTWARE_ID>&page=<PAGE_URL>",
            "olg.jsp", "gle.jsp");
        assertTrue(freePlay.contains("Lucky Free Slot (200-2002-001)"), freePlay);
        // Ampersands in the free-play link are written as \x26, and the page placeholder takes
        // gle.jsp, the second of the two page names given.
        assertTrue(freePlay.contains("cur=FPY\\x26sid=200-2002-001\\x26page=gle.jsp"), freePlay);

        StringWriter menu = new StringWriter();
        new GameMenuWriter(new String[] { "http://127.0.0.1:8080/legacy", "http://127.0.0.1:8080/ixf" }, "reguser", "NS2",
            "REG1", "token", "GB", null, "en", "XT1", "INT", "<URL>?cur=<CUR_CODE>&bet=<MINIMUM_BET>&sid=<SOFTWARE_ID>",
            "<URL>?free=<CUR_CODE>&sid=<SOFTWARE_ID>", "", menu).write();
        String html = menu.toString();
        assertTrue(html.contains("<div id='200-2002-001'>"), html);
        // Menu links use the first base URL, escape ampersands as &amp;, and put 0.2, the minimum
        // bet for GBP, in place of <MINIMUM_BET>.
        assertTrue(html.contains("legacy?cur=GBP&amp;bet=0.2&amp;sid=200-2002-001"), html);
        assertTrue(html.contains("legacy?free=FPY&amp;sid=200-2002-001"), html);
    }
}
