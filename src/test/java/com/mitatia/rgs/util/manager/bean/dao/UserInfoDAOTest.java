/*
 * Walks one player through UserInfoDAO on the in-memory H2 database. It looks up an unknown
 * player, creates a player and a session, and reads the session back as a map. It then updates the
 * session's free spin fields, finds the session among idle sessions and ends it. The steps must
 * run in this order, since each one uses ids and rows made by the steps before it.
 */
package com.mitatia.rgs.util.manager.bean.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.game.attributes.TechnologyEnum;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Player session lookup, update and end against the H2 database.
 */
public class UserInfoDAOTest {

    @BeforeAll
    public static void database() {
        if (System.getProperty("db.url") == null) {
            System.setProperty("db.url", "jdbc:h2:mem:h6_rgs;DB_CLOSE_DELAY=-1");
            System.setProperty("db.scripts", "data.sql");
        }
    }

    @Test
    public void sessionLookupUpdateAndIdleEnd() throws Exception {
        UserInfoDAO dao = new UserInfoDAO();
        String uniqueId = "Dao" + System.nanoTime();
        // An unknown unique id gives -1, not null.
        assertEquals(-1L, dao.getPlayerId(uniqueId, "SKN1").longValue());

        Long playerId = dao.generatePlayerId();
        // Both timestamps are set an hour back, so the session is old enough to appear in the idle
        // query further down.
        Timestamp hourAgo = new Timestamp(System.currentTimeMillis() - 3600000L);
        dao.createPlayer(playerId, "SKN1", uniqueId, uniqueId.toUpperCase(), "GB", "GBP", "en", hourAgo, hourAgo);
        // The lookup with the lower-cased id still finds the player, so the match does not depend
        // on the case of the unique id as given.
        assertEquals(playerId, dao.getPlayerId(uniqueId.toLowerCase(), "SKN1"));

        // The new session id comes back as a Long in a map, under the key sessionId.
        long sessionId = (Long) dao.generatePlayerSessionId().get("sessionId");
        dao.createPlayerSession(sessionId, playerId, "A", hourAgo, null, "127.0.0.1", "app-1", "token-1", 3, 1001,
            null, 50d, 0, hourAgo, null, "", "en", "200-1001-001", "INT", "XT1", PresentationTypeEnum.STD, "W", 0, 0d,
            null, TechnologyEnum.FLSH);

        Map<String, Object> session = dao.getPlayerSession(uniqueId, "SKN1");
        // The session map holds sessionId as an Integer, so the long id is cast for the
        // comparison; a Long would not be equal to it.
        assertEquals((int) sessionId, session.get("sessionId"));
        assertEquals(playerId, session.get("playerId"));
        assertEquals("token-1", session.get("secureToken"));
        assertEquals("NS1", session.get("nsCode"));
        assertEquals("GBP", session.get("currencyCode"));

        dao.updatePlayerSessionFreespin(5, 0.2d, "campaign-7", sessionId);

        Timestamp now = new Timestamp(System.currentTimeMillis());
        // The third argument lies one second before the session's timestamps; with it, the session
        // just created is listed.
        List<Map<String, Object>> idle = dao.getActiveIdleSessions(now, now, new Date(hourAgo.getTime() - 1000L));
        assertTrue(idle.stream().anyMatch(s -> s.get("sessionId").equals((int) sessionId) && "INT".equals(s.get("channelCode"))));

        assertEquals(1, dao.terminatePlayerSession(uniqueId, "SKN1", sessionId, "T", now));
        // Session id 0 matches no row and returns 0, so the returned count tells whether a session
        // was actually ended.
        assertEquals(0, dao.terminatePlayerSession(uniqueId, "SKN1", 0L, "T", now));
        // After the session ends, the lookup gives an empty map rather than null.
        assertTrue(dao.getPlayerSession(uniqueId, "SKN1").isEmpty());
    }
}
