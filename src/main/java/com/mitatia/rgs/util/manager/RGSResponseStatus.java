package com.mitatia.rgs.util.manager;

/**
 * <tt>RGSResponseStatus</tt> is the outcome of a run of the {@link RGSManager} as the seed data
 * carries it: success, a pending authentication, or the business error that stopped the run.
 */
public enum RGSResponseStatus {
    SUCCESS,
    AUTH_PENDING,
    AUTH_PENDING_FV,
    AUTH_PENDING_GPS,
    AUTH_PENDING_GPS_DN,
    AUTH_PENDING_PLAY_MODE_CHOICE,
    NO_ACTIVE_SESSION,
    SESSION_TERMINATED,
    SYSTEM_DISABLED,
    GAME_DISABLED,
    INVALID_REGULATOR_GAME,
    FUND_INSUFFICIENT_FUND,
    TRANSACTION_VOIDED,
    FIN_TXN_NOT_CREATED
}
