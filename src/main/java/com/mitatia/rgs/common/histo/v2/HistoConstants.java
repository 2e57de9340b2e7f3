/*
 * Shared string constants naming the XML elements and class packages that the histo loader,
 * manager and threads use to read parameters and build result documents; classes gain them by
 * implementing this interface.
 */
package com.mitatia.rgs.common.histo.v2;

import com.mitatia.rgs.util.game.GameConstants;

/**
 * Center all Histo XML Constants Here.
 */
public interface HistoConstants extends GameConstants {
    
    /**
     * Bundle loaded into the logger and config loader before the run starts.
     */
    public final static String kHistoBundle = "toolconfig";
    
    // Histo XML Elements.
    public final static String kCoinIn = "COIN_IN";
    /**
     * COIN_IN and COIN_OUT sit under TOTALS in HISTO_RESULTS, holding each thread's summed settled
     * and payout amounts.
     */
    public final static String kCoinOut = "COIN_OUT";
    public final static String kGameInfo = "GAME_INFO";
    /**
     * Copied from the params file when present; removed from the output when hide-args is 1.
     */
    public final static String kHistoArgs = "HISTO_ARGS";
    public final static String kHistoClassName = "HISTO_CLASS";
    public final static String kHistoParameters = "HISTO_PARAMETERS";
    public final static String kHistoResults = "HISTO_RESULTS";
    /**
     * ITERATIONS and THREADS are read under RUN_PARAMETERS; the last thread takes the remainder,
     * e.g. 10 over 3 gives 3, 3, 4.
     */
    public final static String kIterations = "ITERATIONS";
    public final static String kLargestOutcome = "LARGEST_OUTCOME";
    public final static String kMaxOutcomeSize = "MAX_OUTCOME_SIZE";
    public final static String kMiscellaneous = "MISCELLANEOUS";
    public final static String kRoot = "ROOT";
    public final static String kRunParameters = "RUN_PARAMETERS";
    public final static String kStates = "STATES";
    public final static String kThreads = "THREADS";
    public final static String kTotals = "TOTALS";
    
    // Histo Xml Bean Related Elements.
    public final static String kParam = "param";
    public final static String kParamName = "name";
    public final static String kParamValue = "value";
    public final static String kSortAttrib = "sort";
    public final static String kNoSort = "no";
    public final static String kSortAsc = "asc";
    public final static String kSortDesc = "desc";
    
    // Class Package.
    public final static String kHistoPackage = "com.mitatia.rgs.common.histo.v2.";
    /**
     * HISTO_CLASS is appended here, e.g. Foo loads ...histo.v2.game.Foo by reflection.
     */
    public final static String kGamePackage = kHistoPackage + "game.";
}
