/*
 * Exercises RGSManager's named operations on an H2 database. Each test registers a list of
 * ARGSProcess steps under a name, then runs them with RGSManager.execute on an RGSContext that
 * wraps a UserInfo. The first test chains session id generation and creation, then a session
 * lookup and a termination of the previous session. It checks the UserInfo status, and how often a
 * trailing CountingProcess ran, to tell whether a run stopped. The second test shows a thrown
 * RGSManagerException skipping later steps: it is either rethrown or turned into a status by a
 * SessionErrorHandler.
 */
package com.mitatia.rgs.util.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mitatia.framework.dao.DaoException;
import com.mitatia.rgs.game.manager.bean.CreatePlayerSessionProcess;
import com.mitatia.rgs.game.manager.bean.PlayerSessionIdGenerationProcess;
import com.mitatia.rgs.game.manager.bean.SessionErrorHandler;
import com.mitatia.rgs.game.manager.bean.SessionProcess;
import com.mitatia.rgs.game.manager.bean.TerminatePreviousUserSession;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.IntegrationModeEnum;
import com.mitatia.rgs.util.manager.seed.UserInfo;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The game manager running the session processes on H2, and stopping a run.
 */
public class RGSManagerTest {

    /** A step that counts its runs. */
    static class CountingProcess extends ARGSProcess {
        /**
         * Incremented by each doProcess call; the tests read it to tell whether a run reached the
         * step after the one under test.
         */
        int runs;

        public void doProcess(RGSContext context) {
            runs++;
        }
    }

    @BeforeAll
    public static void database() {
        // Keeps a db.url given from outside. Otherwise it points the data layer at a named
        // in-memory H2 database, seeded from data.sql. DB_CLOSE_DELAY=-1 keeps that database alive
        // between connections, so other tests in the JVM that use the same name share its rows.
        if (System.getProperty("db.url") == null) {
            System.setProperty("db.url", "jdbc:h2:mem:h6_rgs;DB_CLOSE_DELAY=-1");
            System.setProperty("db.scripts", "data.sql");
        }
    }

    private static void operation(String name, ARGSProcess... processes) {
        Map<String, List<ARGSProcess>> operations = new HashMap<String, List<ARGSProcess>>();
        operations.put(name, Arrays.asList(processes));
        // execute is static, so the registered map must reach it through shared state rather than
        // through this instance. The later run of test_session, after test_login was registered,
        // shows that earlier names stay usable.
        new RGSManager().setOperations(operations);
    }

    private static UserInfo user(String uniqueId) {
        // Builds a logged-in user for skin SKN1 with the fields the creation and login steps read;
        // the lookups below use bare UserInfo objects carrying only the unique id and skin.
        UserInfo user = new UserInfo(uniqueId, "SKN1", 0L, null, "127.0.0.1", "app-9");
        user.setAuth(true);
        user.setChannel(ChannelEnum.INT);
        user.setIntegrationMode(IntegrationModeEnum.XT1);
        user.setCurrencyCode("GBP");
        user.setSecureToken("token-9");
        return user;
    }

    @Test
    public void sessionProcessesCreateFindAndEndTheSession() throws Exception {
        // nanoTime makes the unique id new on each run, since the in-memory database may already
        // hold players from earlier tests in the same JVM.
        String uniqueId = "Mgr" + System.nanoTime();
        operation("test_create", new PlayerSessionIdGenerationProcess(), new CreatePlayerSessionProcess());
        CountingProcess after = new CountingProcess();
        operation("test_session", new SessionProcess(), after);

        UserInfo created = user(uniqueId);
        RGSManager.execute("test_create", new RGSContext(created));
        // The two creation steps set the session and player ids on the UserInfo in place.
        assertTrue(created.getSessionId() > 0 && created.getPlayerId() > 0);

        UserInfo found = new UserInfo(uniqueId, "SKN1", 0L, null, null, null);
        RGSManager.execute("test_session", new RGSContext(found));
        assertEquals(RGSResponseStatus.SUCCESS, found.getStatus());
        assertEquals(created.getSessionId(), found.getSessionId());
        // The looked-up user carries no NS code of its own, so NS1 comes from the stored data for
        // skin SKN1.
        assertEquals("NS1", found.getNScode());
        // One run of the counter shows that SessionProcess let the operation go on to its next
        // step.
        assertEquals(1, after.runs);

        // a newer login ends the session (overwritten); the lookup then stops the run
        operation("test_login", new TerminatePreviousUserSession(), after);
        RGSManager.execute("test_login", new RGSContext(user(uniqueId)));
        // The counter reaches 2, so ending the earlier session does not stop the login run.
        assertEquals(2, after.runs);
        UserInfo gone = new UserInfo(uniqueId, "SKN1", 0L, null, null, null);
        RGSManager.execute("test_session", new RGSContext(gone));
        assertEquals(RGSResponseStatus.NO_ACTIVE_SESSION, gone.getStatus());
        // Still 2: with no active session the lookup stops the run before the counter step.
        assertEquals(2, after.runs);
    }

    @Test
    public void failedStepGoesToItsErrorHandler() throws Exception {
        // Fails on every run, so the handlers see a DaoException as the cause of the
        // RGSManagerException.
        ARGSProcess failing = new ARGSProcess() {
            public void doProcess(RGSContext context) throws RGSManagerException {
                throw new RGSManagerException(new DaoException(new SQLException("no session", "72000", -20062)));
            }
        };
        CountingProcess after = new CountingProcess();
        operation("test_fail", failing, after);

        // the default handler stops the run and throws the failure on
        RGSManagerException thrown = assertThrows(RGSManagerException.class,
            () -> RGSManager.execute("test_fail", new RGSContext(user("x"))));
        assertTrue(thrown.getCause() instanceof DaoException);
        assertEquals(0, after.runs);

        // the session handler maps the database error to a status and stops the run
        failing.setErrorHandler(new SessionErrorHandler());
        UserInfo user = user("x");
        RGSManager.execute("test_fail", new RGSContext(user));
        assertEquals(RGSResponseStatus.NO_ACTIVE_SESSION, user.getStatus());
        assertEquals(0, after.runs);

        // An operation name that was never registered fails with RGSManagerException rather than
        // doing nothing; this context wraps an empty map, not a UserInfo.
        assertThrows(RGSManagerException.class,
            () -> RGSManager.execute("test_none", new RGSContext(Collections.emptyMap())));
    }
}
