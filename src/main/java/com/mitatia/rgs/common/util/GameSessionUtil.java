package com.mitatia.rgs.common.util;

import com.talrolin.rgs.gle.params.PlayerParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Keeps in the player's HTTP session the partition dates of the rows of the game transactions and of
 * the player session (the tables are partitioned by date, so a row is found with its partition).
 */
public final class GameSessionUtil {

    /** The session key of the unique id of the player, kept when the session is cleared. */
    private static final String kUniqueIdKey = "uniqueid";

    private static final String kGameTxnPartitionKey = "GameTxnPartition.";

    private GameSessionUtil() {
    }

    /**
     * Records the partition of a game transaction.
     */
    public static void setGameTxnPartition(Map<String, Object> session, long txnId, Date partition) {
        session.put(kGameTxnPartitionKey + txnId, partition);
    }

    /**
     * @return the recorded partition of the game transaction, null if none
     */
    public static Date getGameTxnPartition(Map<String, Object> session, long txnId) {
        return (Date) session.get(kGameTxnPartitionKey + txnId);
    }

    /**
     * @return the partition of the player session when it is the session of the player of this HTTP
     *         session, else null
     */
    public static Date getSessionPartition(Map<String, Object> session, long sessionId) {
        Object player = session.get("PlayerParams");
        if (player instanceof PlayerParams && ((PlayerParams) player).getSessionId() == sessionId) {
            return ((PlayerParams) player).getPartitionDate();
        }
        return null;
    }

    /**
     * Removes everything from the session but the player's unique id.
     */
    public static void clearWithoutUniqueId(Map<String, Object> session) {
        for (String key : new ArrayList<String>(session.keySet())) {
            if (!kUniqueIdKey.equals(key)) {
                session.remove(key);
            }
        }
    }
}
