/*
 * Runs RGSExtendDB against an ExtDBServiceStub on a free local port (0 asks for one), with
 * extdb.url pointed at the stub. It checks save, get and delete by namespace and key. Once the
 * stub has stopped, a save must fail with RGSExtendDBException.
 */
package com.talrolin.microservice.extdb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.talrolin.microservice.extdb.storage.vo.RGSExtendDBException;

import org.junit.jupiter.api.Test;

import stubs.extdb.ExtDBServiceStub;

/**
 * Values kept by namespace in the extdb microservice (its stand-in) through RGSExtendDB.
 */
public class RGSExtendDBTest {

    @Test
    public void valuesRoundTripByNamespaceAndFailuresAreExceptions() throws Exception {
        ExtDBServiceStub stub = new ExtDBServiceStub(0);
        stub.start();
        // The key used below contains a slash and a space; the round trip shows they reach the
        // service and come back unchanged.
        System.setProperty("extdb.url", "http://127.0.0.1:" + stub.getPort() + "/extdb");
        RGSExtendDB db = RGSExtendDB.getInstance();
        try {
            assertNull(db.get("ReferenceID", "ref/1 a"));
            db.save("ReferenceID", "ref/1 a", "1493736686073|REQUEST");
            assertEquals("1493736686073|REQUEST", db.get("ReferenceID", "ref/1 a"));
            // The same key under another namespace reads as absent, so namespaces keep values
            // apart.
            assertNull(db.get("Other", "ref/1 a"));
            db.delete("ReferenceID", "ref/1 a");
            assertNull(db.get("ReferenceID", "ref/1 a"));
        } finally {
            stub.stop();
        }
        // Runs after the stub has stopped, so the request cannot connect and the client must
        // report that as RGSExtendDBException.
        assertThrows(RGSExtendDBException.class, () -> db.save("ReferenceID", "ref/1 a", "1|REQUEST"));
        // Cleared last, so later tests do not pick up the stub's address.
        System.clearProperty("extdb.url");
    }
}
