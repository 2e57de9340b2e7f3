package com.mitatia.rgs.util.manager.seed;

/**
 * <tt>XTFlowType</tt> is the flow of calls to the operator that a game transaction of the XT
 * (external transaction) integration needs: one-step or two-step wager and payout, jackpot wins and
 * feeds, try mode and auto complete.
 */
public enum XTFlowType {
    DEFAULT,
    ONESTEP,
    TWOSTEPWAGER,
    TWOSTEPPAYOUT,
    TWOSTEPWAGERPAYOUT,
    JACKPOT,
    MHB_JACKPOT_WAGER_FEED,
    POWERBUCKSJACKPOT,
    POWERBUCKSJACKPOTWAGER,
    POWERBUCKSJACKPOTPROG,
    POWERBUCKSJACKPOTPROGWAGER,
    DEFAULT_JPS_FEED,
    ONESTEP_JPS_FEED,
    TWOSTEPWAGER_JPS_FEED,
    TWOSTEPPAYOUT_JPS_FEED,
    TWOSTEPWAGERPAYOUT_JPS_FEED,
    TRY_MODE_ANONYMOUS,
    TRY_MODE_LOGGED_IN,
    AUTO_COMPLETE_SCENARIO,
    AUTO_COMPLETE_REVEAL
}
