package com.mitatia.rgs.util.manager.seed;

/**
 * <tt>GameTxStatus</tt> is the state of a game transaction, stored as its status code.
 */
public enum GameTxStatus {
    IN_PROGRESS(1),
    COMPLETED(2);

    private final int mStatusCode;

    GameTxStatus(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    /**
     * @param statusCode a stored status code
     * @return its status, null for an unknown code
     */
    public static GameTxStatus fromStatusCode(int statusCode) {
        for (GameTxStatus status : values()) {
            if (status.mStatusCode == statusCode) {
                return status;
            }
        }
        return null;
    }
}
