package com.mitatia.framework.log;

/**
 * The components whose call durations are written to the persistent performance log
 * ({@link LogFacade#logPersistentPerfData(String)}): one line "COMPONENT\tmilliseconds".
 */
public enum LogComponentEnum
{
    GLE_PLAY,
    RNG_PROXY,
    GDS_PROXY,
    IMPT_PROXY,
    ESTE_ODE_POST_WAGER,
    ESTE_ODE_GET_GRIDS,
    NATIVE_ODE_HTTP_CONNECTOR,
    NATIVE_ODE_GET_TICKET_POOLS,
    NATIVE_ODE_GET_TICKET_POOLS_DETAILS_BY_IDS,
    NATIVE_ODE_GET_TICKET_POOLS_DETAILS_AND_STATISTICS_BY_IDS,
    NATIVE_ODE_DRAW_TICKET,
    NATIVE_ODE_CHECK_TICKET
}
