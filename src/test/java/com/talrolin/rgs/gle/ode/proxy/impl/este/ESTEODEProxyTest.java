/*
 * Drives ODEProxy.postWager with buy wagers on skin LTE1 of the lottery game; the ESTE and extdb
 * stub servers start once through ODETestSupport. It follows a transaction id through its
 * reference id record in RGSExtendDB, stored as a millisecond time and a state after a bar, as it
 * moves from REQUEST to RECON. A retry returns the same ticket, and a retry in RECON is answered
 * from the WFS wager thread-local. A retry of a wager from two days ago is refused with ODE_EOD,
 * and a price with no ODE grid is rejected.
 */
package com.talrolin.rgs.gle.ode.proxy.impl.este;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitatia.framework.dao.DatabaseAccessBroker;
import com.mitatia.rgs.util.type.WagerTypeEnum;
import com.talrolin.gle.exception.NumberedExceptionEnum;
import com.talrolin.gle.exception.NumberedRtException;
import com.talrolin.microservice.extdb.RGSExtendDB;
import com.talrolin.rgs.gle.ode.proxy.ODEProxy;
import com.talrolin.rgs.gle.ode.proxy.ODETestSupport;
import com.talrolin.rgs.gle.ode.referenceid.ReferenceIdManager;
import com.talrolin.rgs.util.dto.WagerDTO;
import com.talrolin.rgs.util.threadlocal.WFSWagerResponseThreadLocal;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules of the ESTE ODE proxy against the ESTE and extdb stand-ins: the reference id of a bought wager and its
 * states, and the ODE's refusal of a wager.
 */
class ESTEODEProxyTest {

    /**
     * Channel and sub-channel sent as the wager's input JSON; they match the INT and STD columns
     * of the bet multiplier rows.
     */
    private static final String INPUT = "{\"channel\":\"INT\",\"subChannel\":\"STD\"}";

    @BeforeAll
    static void standIns() throws Exception {
        ODETestSupport.startStandIns();
    }

    private static String buy(String txnId, String amount) throws Exception {
        // Each call builds a new ODEProxy, so the retries below rely on the records kept in extdb
        // rather than on a proxy instance.
        return new ODEProxy().postWager(ODETestSupport.params("LTE1", WagerTypeEnum.BUY), txnId, INPUT,
                new BigDecimal(amount));
    }

    @Test
    void boughtWagerKeepsItsReferenceIdAndIsAnsweredFromTheCacheInRecon() throws Exception {
        String txnId = UUID.randomUUID().toString();
        JsonObject ticket = JsonParser.parseString(buy(txnId, "200")).getAsJsonObject();
        // A price of 200 gives grid 502 with no spots.
        assertEquals(502, ticket.get("lotteryGridNumber").getAsInt());
        assertEquals(0, ticket.get("spots").getAsInt());
        // The first buy records the transaction in the REQUEST state.
        assertTrue(RGSExtendDB.getInstance().get("ReferenceID", txnId).endsWith("|REQUEST"));
        assertEquals(ticket.toString(), JsonParser.parseString(buy(txnId, "200")).toString(), "a retry gets its ticket");

        // Moves the record for this transaction to RECON.
        ReferenceIdManager.getInstance().reconReferenceId(txnId);
        assertTrue(RGSExtendDB.getInstance().get("ReferenceID", txnId).endsWith("|RECON"));
        WagerDTO cached = new WagerDTO();
        cached.setExternalTransactionId("WFS-" + txnId);
        // Puts a wager result for this transaction on the thread-local; in RECON, the answer is
        // built from it.
        WFSWagerResponseThreadLocal.setWagerDto(txnId, cached);
        String answer = buy(txnId, "200");
        // The answer carries the cached external id and a siteId of 101.
        assertTrue(answer.contains("WFS-" + txnId) && answer.contains("\"siteId\":101"), answer);
    }

    @Test
    void retryAfterTheEndOfDayIsRefused() throws Exception {
        String txnId = UUID.randomUUID().toString();
        // Two days in milliseconds, counted back from now.
        long twoDaysAgo = System.currentTimeMillis() - 2L * 24 * 3600 * 1000;
        // A REQUEST record dated two days back makes this buy a retry of a wager from an earlier
        // day.
        RGSExtendDB.getInstance().save("ReferenceID", txnId, twoDaysAgo + "|REQUEST");
        NumberedRtException e = assertThrows(NumberedRtException.class, () -> buy(txnId, "100"));
        assertEquals(NumberedExceptionEnum.ODE_EOD, e.getExceptionEnum());
    }

    @Test
    void priceWithoutOdeGridIsRejected() throws Exception {
        try (Connection c = DatabaseAccessBroker.getInstance().getConnection()) {
            // MERGE keeps the setup repeatable across runs; it adds multiplier 300 for LTE1, INT
            // and STD on paymodel 2001 and denom 1.
            c.createStatement().executeUpdate("MERGE INTO bet_multiplier (bet_multiplier_id, skin_cd, channel_cd, "
                    + "pres_type_cd, paymodel_id, denom_id, bet_multiplier) VALUES (509, 'LTE1', 'INT', 'STD', 2001, 1, 300)");
        }
        // A buy at 300 finds the multiplier, but with no ODE grid for that price the outcome is
        // rejected.
        NumberedRtException e = assertThrows(NumberedRtException.class, () -> buy(UUID.randomUUID().toString(), "300"));
        assertEquals(NumberedExceptionEnum.OUTCOME_REJECTED, e.getExceptionEnum());
    }
}
