/*
 * Checks PlayerTxnDAO's try-play transaction counts on H2. It creates a logged-in session and an
 * anonymous session that share one IP address, then writes game_txn rows at chosen times directly
 * through JDBC. It asks for counts over a ten-hour window: rows outside the window are left out,
 * and the latest transaction time is returned with the count. With no rows, the count is zero and
 * the date is the start of the window.
 */
package com.mitatia.rgs.util.player.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mitatia.framework.dao.DatabaseAccessBroker;
import com.mitatia.rgs.util.manager.bean.dao.UserInfoDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Try mode transactions counted in a day's window, by logged-in player and by anonymous address.
 */
public class PlayerTxnDAOTest {

    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600000L;

    @BeforeAll
    public static void database() {
        if (System.getProperty("db.url") == null) {
            System.setProperty("db.url", "jdbc:h2:mem:h6_rgs;DB_CLOSE_DELAY=-1");
            System.setProperty("db.scripts", "data.sql");
        }
    }

    /**
     * Creates a player and one session for game 1001 on skin SKN1. spinType goes where the
     * session's spin type is stored ('L' or 'A' here), and ip is the session address that the
     * anonymous count matches on.
     */
    private static long session(String uniqueId, String spinType, String ip) throws Exception {
        UserInfoDAO dao = new UserInfoDAO();
        Long playerId = dao.generatePlayerId();
        Timestamp now = new Timestamp(System.currentTimeMillis());
        dao.createPlayer(playerId, "SKN1", uniqueId, uniqueId.toUpperCase(), "GB", "GBP", "en", now, now);
        long sessionId = (Long) dao.generatePlayerSessionId().get("sessionId");
        dao.createPlayerSession(sessionId, playerId, "A", now, null, ip, null, "t", 3, 1001, null, null, 0, now, null,
            "", "en", "200-1001-001", "INT", "XT1", null, spinType, 0, 0d, null, null);
        return sessionId;
    }

    private static void txn(long sessionId, long at) throws Exception {
        try (Connection c = DatabaseAccessBroker.getInstance().getConnection(); PreparedStatement s = c.prepareStatement(
                "INSERT INTO game_txn (game_txn_id, skin_cd, game_id, txn_ts, session_id) VALUES (?, 'SKN1', 1001, ?, ?)")) {
            // nanoTime gives each insert a different transaction id within a run.
            s.setLong(1, System.nanoTime());
            s.setTimestamp(2, new Timestamp(at));
            s.setLong(3, sessionId);
            s.executeUpdate();
        }
    }

    @Test
    public void countsTryTransactionsOfTheWindow() throws Exception {
        long now = System.currentTimeMillis();
        // The third octet varies with the clock, so the address is unlikely to match rows left by
        // earlier runs; for example, a clock value ending in 123 gives 123 % 250 = 123 and the
        // address 10.9.123.1.
        String ip = "10.9." + (now % 250) + ".1";
        long loggedIn = session("Try" + now, "L", ip);
        long anonymous = session("Anon" + now, "A", ip);
        txn(loggedIn, now - 2 * HOUR);
        txn(loggedIn, now - HOUR);
        // Thirty hours back lies outside the ten-hour window below, so this row is not counted.
        txn(loggedIn, now - 30 * HOUR);
        txn(anonymous, now - HOUR);

        Date from = new Date(now - 10 * HOUR);
        Date to = new Date(now);
        PlayerTxnDAO dao = new PlayerTxnDAO();
        // The lookup uses the lower-cased id "try"+now while the player was created as "Try"+now;
        // a count of 2 shows the match ignores case.
        TransactionLimitationInfo player = dao.getLoggedInTryPlayTxnCount("SKN1", "try" + now, from, to);
        assertEquals(2, player.getTxnCount());
        // Of the two counted rows, the later one, an hour ago, is reported as the last
        // transaction.
        assertEquals(now - HOUR, player.getLastTransactionDate().getTime());

        // Only the anonymous session's single row counts, even though the logged-in session shares
        // the same address.
        assertEquals(1, dao.getAnonymousTryPlayTxnCount("SKN1", ip, from, to).getTxnCount());

        TransactionLimitationInfo none = dao.getAnonymousTryPlayTxnCount("SKN1", "10.0.0.0", from, to);
        assertEquals(0, none.getTxnCount());
        // With no transactions, the last transaction date falls back to the window start.
        assertEquals(from, none.getLastTransactionDate());
    }
}
