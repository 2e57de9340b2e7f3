package com.mitatia.rgs.util.manager.seed;

/**
 * <tt>SessionStatus</tt> is the state of a player session, stored as its one-letter status flag.
 */
public enum SessionStatus {
    /** authenticated and open */
    ACTIVE("A"),
    /** waiting for the end of the player's authentication */
    PEND("P"),
    /** the authentication failed */
    FAILED("F"),
    /** ended by a newer session of the player */
    OVERWRITTEN("O"),
    /** ended after the player was idle too long */
    TIMEOUT("T");

    private final String mStatusFlag;

    SessionStatus(String statusFlag) {
        mStatusFlag = statusFlag;
    }

    public String getStatusFlag() {
        return mStatusFlag;
    }
}
