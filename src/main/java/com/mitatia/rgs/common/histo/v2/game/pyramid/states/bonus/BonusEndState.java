/*
 * Collector for FIVE_REEL_BONUS_END: B_TOTAL_PAY is summed overall and also split by exact
 * SCATTER_COUNT, so a count of 2 adds only to TOTAL_BONUS_PAY, and a missing count reads as 0.
 */
package com.mitatia.rgs.common.histo.v2.game.pyramid.states.bonus;

import com.mitatia.rgs.common.histo.v2.common.state.State;
import com.mitatia.rgs.common.histo.v2.common.sum.Sum;

public class BonusEndState extends State {

    public BonusEndState() {
        super("FIVE_REEL_BONUS_END");
        add(new ScatterSum("SCATTER_3", "symbols/B_TOTAL_PAY", "symbols/SCATTER_COUNT", 3));
        add(new ScatterSum("SCATTER_4", "symbols/B_TOTAL_PAY", "symbols/SCATTER_COUNT", 4));
        add(new ScatterSum("SCATTER_5", "symbols/B_TOTAL_PAY", "symbols/SCATTER_COUNT", 5));
        add(new Sum("TOTAL_BONUS_PAY", "symbols/B_TOTAL_PAY"));
    }
}
