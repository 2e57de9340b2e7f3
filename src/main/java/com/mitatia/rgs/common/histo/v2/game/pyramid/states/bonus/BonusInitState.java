/*
 * Collector for FIVE_REEL_BONUS_INIT that bins the PYR_MULTI and PYR_FREE_SPIN values of that
 * state.
 */
package com.mitatia.rgs.common.histo.v2.game.pyramid.states.bonus;

import com.mitatia.rgs.common.histo.v2.common.bin.Bin;
import com.mitatia.rgs.common.histo.v2.common.state.State;

public class BonusInitState extends State {

    public BonusInitState() {
        super("FIVE_REEL_BONUS_INIT");
        add(new Bin("MULTIPLIER", "symbols/PYR_MULTI", "asc", "_"));
        add(new Bin("FREE_SPINS", "symbols/PYR_FREE_SPIN", "asc", "_"));
    }
}
