/*
 * Runs each maintenance timer's job directly on rows written into the database, then reads rows
 * and the NS balance back to check the effect. A final test loads the timers' Spring context and
 * checks that each timer bean is scheduled at its JobTrigger interval. Setup starts the NS and JPS
 * services, points ns.url and jps.url at them, and seeds two skins and a lottery game. Teardown
 * restores the earlier property values and stops both services. Each test uses its own ids and
 * unique id, so the tests share one database without clashing.
 */
package com.mitatia.rgs.app.timer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.mitatia.framework.cluster.timer.annotation.JobTrigger;
import com.mitatia.framework.dao.DatabaseAccessBroker;
import com.mitatia.rgs.util.cluster.timer.OLSTimer;
import com.talrolin.rgs.gle.server.TimerScheduler;
import com.talrolin.rgs.jackpot.reconcile.timer.JPSJackpotReconcileTimer;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.quartz.Scheduler;
import org.quartz.SimpleTrigger;
import org.quartz.TriggerKey;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import stubs.jps.JPSServiceStub;
import stubs.ns.NSServiceStub;

/**
 * Each timer run through its job's execute on rows put in H2 (skin TM1, its own player per timer), against the NS
 * and JPS stand-ins; and the timers of spring/timers.xml scheduled at their JobTrigger intervals.
 */
public class TimersTest {

    private static final long MINUTE = 60 * 1000L;

    private static NSServiceStub ns;
    private static JPSServiceStub jps;
    private static String nsUrl;
    private static String jpsUrl;

    @BeforeAll
    public static void setUp() throws Exception {
        // The in-memory H2 database is used only when no db.url is given; DB_CLOSE_DELAY=-1 keeps
        // it alive between connections, and every helper opens a new one.
        if (System.getProperty("db.url") == null) {
            System.setProperty("db.url", "jdbc:h2:mem:tm1_rgs;DB_CLOSE_DELAY=-1");
            System.setProperty("db.scripts", "data.sql");
        }
        ns = new NSServiceStub(0);
        ns.start();
        // setProperty returns the previous value, which is kept so tearDown can restore it, or
        // clear the key if there was none.
        nsUrl = System.setProperty("ns.url", "http://127.0.0.1:" + ns.getPort() + "/ns");
        jps = new JPSServiceStub(0);
        jps.start();
        jpsUrl = System.setProperty("jps.url", "http://127.0.0.1:" + jps.getPort() + "/jps");
        // Two skins with different GIP settings: TM1 for most tests, TM2 for the partial-payout
        // test; game 9140 is the LOTTERY game used by the notify test.
        sql("INSERT INTO SKIN (SKIN_CD, OPERATOR_CD, GIP_ACTION, GIP_ACTION_DAYS, LOTTERY_AUTO_COMPLETE_MINUTES,"
            + " LOTTERY_GIP_NOTIFY_MINUTES) VALUES ('TM1', 'NS1', 'VR', 3, 30, 10)");
        sql("INSERT INTO SKIN (SKIN_CD, OPERATOR_CD, GIP_ACTION, GIP_ACTION_DAYS) VALUES ('TM2', 'NS1', 'PP', 30)");
        sql("INSERT INTO GAME (GAME_ID, GAME_NAME, GAME_TYPE) VALUES (9140, 'TM1 Lottery', 'LOTTERY')");
    }

    @AfterAll
    public static void tearDown() {
        restore("ns.url", nsUrl);
        restore("jps.url", jpsUrl);
        ns.stop();
        jps.stop();
    }

    @Test
    public void idleSessionTimedOut() throws Exception {
        player(91401, "TM1", "idle", "A");
        // Both timestamps are set 20 minutes back; the session starts at status A and is expected
        // to read T after one run.
        sql("UPDATE PLAYER_SESSION SET CREATE_TS = ?, LAST_ACTIVITY_TS = ? WHERE SESSION_ID = 91401", ago(20), ago(20));
        new SessionTimeoutTimer().execute(null);
        assertEquals("T", value("SELECT STATUS_FLAG FROM PLAYER_SESSION WHERE SESSION_ID = 91401"));
    }

    @Test
    public void oldGameVoidedAndRefunded() throws Exception {
        player(91402, "TM1", "void", "T");
        // Five days old with status 1, so txn sets PENDING_AMT to 2.00 - 0.50 = 1.50; the expected
        // balance is 10.00 + 1.50 = 11.50, and the NS_TXN row 91402-1P records 1.50.
        txn(91402, 1001, 1, ago(5 * 24 * 60), "2.00", "0.50");
        new AutoVoidAndRefundTimer().execute(null);
        assertEquals(2, value("SELECT TXN_STATUS FROM GAME_TXN WHERE GAME_TXN_ID = 91402"));
        assertEquals(new BigDecimal("11.50"), balance("void"));
        assertEquals(new BigDecimal("1.50"), value("SELECT PAYOUT_AMOUNT FROM NS_TXN WHERE TXN_ID = '91402-1P'"));
    }

    @Test
    public void lotteryGameNotified() throws Exception {
        player(91403, "TM1", "notify", "T");
        // 20 minutes lies between TM1's LOTTERY_GIP_NOTIFY_MINUTES of 10 and
        // LOTTERY_AUTO_COMPLETE_MINUTES of 30; the test expects a notify with NOTIFY_TS set while
        // TXN_STATUS stays 1.
        txn(91403, 9140, 1, ago(20), "1.00", "0");
        new AutoCompleteNotifyTimer().execute(null);
        assertEquals("GIP:91403", value("SELECT LAST_NOTIFY FROM NS_PLAYER WHERE UNIQUE_ID = 'notify'"));
        assertNotNull(value("SELECT NOTIFY_TS FROM GAME_TXN WHERE GAME_TXN_ID = 91403"));
        assertEquals(1, value("SELECT TXN_STATUS FROM GAME_TXN WHERE GAME_TXN_ID = 91403"));
    }

    @Test
    public void forgottenGamePaidOut() throws Exception {
        player(91407, "TM2", "partial", "T");
        // A TM2 game 40 days old, against TM2's GIP_ACTION_DAYS of 30; the pending 3.00 - 1.00 =
        // 2.00 brings the balance to 12.00.
        txn(91407, 1001, 1, ago(40 * 24 * 60), "3.00", "1.00");
        new AutoPartialPayoutTimer().execute(null);
        assertEquals(2, value("SELECT TXN_STATUS FROM GAME_TXN WHERE GAME_TXN_ID = 91407"));
        assertEquals(new BigDecimal("12.00"), balance("partial"));
    }

    @Test
    public void pendingTransferReconciledOnce() throws Exception {
        player(91405, "TM1", "recon", "T");
        // With status 2, txn sets PENDING_AMT to zero; the expected 12.00 equals 10.00 less the
        // 1.00 wager plus the 3.00 payout of the pending outcome row.
        txn(91405, 1001, 2, ago(60), "1.00", "3.00");
        sql("INSERT INTO GAME_TXN_OUTCOME (GAME_TXN_ID, STATE_SEQ, WAGER_AMT, PAYOUT_AMT, XT_STATUS, XT_FLOW, CREATE_TS)"
            + " VALUES (91405, 1, 1.00, 3.00, 'P', 'ONESTEP', ?)", ago(60));
        new XTReconcileTimer().execute(null);
        // The second run still expects 12.00, so an outcome already reconciled must not be paid
        // again.
        new XTReconcileTimer().execute(null);
        assertEquals("C", value("SELECT XT_STATUS FROM GAME_TXN_OUTCOME WHERE GAME_TXN_ID = 91405"));
        assertEquals(new BigDecimal("12.00"), balance("recon"));
        assertEquals("Auto reconcile", value("SELECT ACTION_COMMENT FROM GAME_TXN WHERE GAME_TXN_ID = 91405"));
    }

    @Test
    public void jackpotWinReconciled() throws Exception {
        player(91406, "TM1", "jackpot", "T");
        // The J outcome and a 25.00 JPS_WIN row in status W: after two runs the balance is 10.00 +
        // 25.00 = 35.00, paid once, the win is at P, TOTAL_PAYOUT is 25.00 and every outcome is at
        // C.
        txn(91406, 1001, 2, ago(10), "1.00", "0");
        sql("INSERT INTO GAME_TXN_OUTCOME (GAME_TXN_ID, STATE_SEQ, WAGER_AMT, PAYOUT_AMT, XT_STATUS, CREATE_TS)"
            + " VALUES (91406, 1, 1.00, 0, 'J', ?)", ago(10));
        sql("INSERT INTO JPS_WIN (TXN_ID, JACKPOT_ID, JACKPOT_LEVEL, JACKPOT_TYPE, AMOUNT, STATUS, CREATE_TS)"
            + " VALUES ('91406', 'PB-1', 1, 'PBS', 25.00, 'W', ?)", ago(10));
        new JPSJackpotReconcileTimer().execute(null);
        new JPSJackpotReconcileTimer().execute(null);
        assertEquals(new BigDecimal("35.00"), balance("jackpot"));
        assertEquals("P", value("SELECT STATUS FROM JPS_WIN WHERE TXN_ID = '91406'"));
        assertEquals(new BigDecimal("25.00"), value("SELECT TOTAL_PAYOUT FROM GAME_TXN WHERE GAME_TXN_ID = 91406"));
        assertEquals(0L, ((Number) value("SELECT COUNT(*) FROM GAME_TXN_OUTCOME WHERE GAME_TXN_ID = 91406"
            + " AND XT_STATUS <> 'C'")).longValue());
    }

    @Test
    public void timersScheduledAtTheirIntervals() throws Exception {
        try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("spring/timers.xml")) {
            Scheduler scheduler = TimerScheduler.start(context);
            try {
                Map<String, OLSTimer> timers = context.getBeansOfType(OLSTimer.class);
                // There must be exactly one job per OLSTimer bean, and each trigger is looked up
                // under the bean's name.
                assertEquals(timers.size(), scheduler.getJobKeys(null).size());
                for (Map.Entry<String, OLSTimer> timer : timers.entrySet()) {
                    SimpleTrigger trigger = (SimpleTrigger) scheduler.getTrigger(TriggerKey.triggerKey(timer.getKey()));
                    assertEquals(timer.getValue().getClass().getAnnotation(JobTrigger.class).interval(),
                        trigger.getRepeatInterval());
                }
            } finally {
                // The scheduler is shut down inside the context's try block, so it stops before
                // the context closes.
                scheduler.shutdown();
            }
        }
    }

    // a player of the skin with 10.00 at the NS and a session (the session id is the player id)
    private static void player(long id, String skin, String uniqueId, String sessionStatus) throws SQLException {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // UPPER_UNIQUE_ID is filled by the database's UPPER of the same value, and the same
        // uniqueId-token is stored on both the session and the NS player.
        sql("INSERT INTO PLAYER (PLAYER_ID, SKIN_CODE, UNIQUE_ID, UPPER_UNIQUE_ID, CURRENCY_CODE, CREATE_TS)"
            + " VALUES (?, ?, ?, UPPER(?), 'GBP', ?)", id, skin, uniqueId, uniqueId, now);
        sql("INSERT INTO PLAYER_SESSION (SESSION_ID, PLAYER_ID, STATUS_FLAG, CREATE_TS, SECURE_TOKEN, CHANNEL_CODE)"
            + " VALUES (?, ?, ?, ?, ?, 'INT')", id, id, sessionStatus, now, uniqueId + "-token");
        sql("INSERT INTO NS_PLAYER (NS_CODE, SKIN_CODE, UNIQUE_ID, SECURE_TOKEN, CURRENCY_CODE, BALANCE)"
            + " VALUES ('NS1', ?, ?, ?, 'GBP', 10.00)", skin, uniqueId, uniqueId + "-token");
    }

    // a game transaction of the player of the same id, started and last played at the time
    private static void txn(long id, int gameId, int status, Timestamp time, String wager, String payout)
            throws SQLException {
        // INSERT ... SELECT copies the skin, session and unique id from the session row with this
        // id; if there is no such session, no row is inserted and no error is raised. PENDING_AMT
        // is wager less payout only for status 1, zero otherwise, and TXN_TS and END_TS both take
        // the given time.
        sql("INSERT INTO GAME_TXN (GAME_TXN_ID, SKIN_CD, GAME_ID, TXN_TS, SESSION_ID, TXN_STATUS, PLAYER_ID, UNIQUE_ID,"
            + " TOTAL_WAGER, TOTAL_PAYOUT, PENDING_AMT, END_TS) SELECT ?, p.SKIN_CODE, ?, ?, s.SESSION_ID,"
            + " ?, p.PLAYER_ID, p.UNIQUE_ID, ?, ?, ?, ? FROM PLAYER_SESSION s JOIN PLAYER p ON p.PLAYER_ID = s.PLAYER_ID"
            + " WHERE s.SESSION_ID = ?",
            id, gameId, time, status, new BigDecimal(wager), new BigDecimal(payout),
            status == 1 ? new BigDecimal(wager).subtract(new BigDecimal(payout)) : BigDecimal.ZERO, time, id);
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    private static BigDecimal balance(String uniqueId) throws SQLException {
        return (BigDecimal) value("SELECT BALANCE FROM NS_PLAYER WHERE UNIQUE_ID = ?", uniqueId);
    }

    private static Timestamp ago(long minutes) {
        // The product is a long, so day-scale spans such as 40 days (57600 minutes) stay exact.
        return new Timestamp(System.currentTimeMillis() - minutes * MINUTE);
    }

    private static void sql(String sql, Object... values) throws SQLException {
        // Each call takes a new connection from the broker and closes it; parameters are bound by
        // position with setObject, and the driver picks the SQL type from the Java type.
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
                PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
        }
    }

    private static Object value(String sql, Object... values) throws SQLException {
        try (Connection connection = DatabaseAccessBroker.getInstance().getConnection();
                PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            try (ResultSet rs = statement.executeQuery()) {
                // Returns the first column of the first row, or null when there are no rows;
                // callers cast it to the type they expect, such as BigDecimal for amounts.
                return rs.next() ? rs.getObject(1) : null;
            }
        }
    }
}
