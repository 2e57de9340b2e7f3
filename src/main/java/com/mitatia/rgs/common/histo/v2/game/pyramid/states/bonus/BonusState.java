/*
 * Collector for each FIVE_REEL_BONUS spin. It counts symbols and pay names like BaseGameState, but
 * with the B_ prefix variants, and then tallies the pay name of each of the fifteen rows together
 * with the multiplier.
 */
package com.mitatia.rgs.common.histo.v2.game.pyramid.states.bonus;

import com.mitatia.rgs.common.histo.v2.common.formula.Formula;
import com.mitatia.rgs.common.histo.v2.common.payout.Payouts;
import com.mitatia.rgs.common.histo.v2.common.reel.ReelCount;
import com.mitatia.rgs.common.histo.v2.common.state.State;

public class BonusState extends State {

    public BonusState() {
        super("FIVE_REEL_BONUS");
        String[] symbols = {"Wild", "Ace", "King", "Queen", "Jack", "Ten", "Seven", "Star", "Plyrs", "Bars", "Bonus"};
        add(new ReelCount("symbols", 3, 5, symbols, "B_", null));

        // Same 34 combinations, in the same order, as BaseGameState, each prefixed with FS_.
        String[] paynames = {"FS_FIVE_WILD", "FS_FOUR_WILD", "FS_THREE_WILD", "FS_TWO_WILD", "FS_FIVE_SEVEN",
                "FS_FOUR_SEVEN", "FS_THREE_SEVEN", "FS_TWO_SEVEN", "FS_FIVE_BARS", "FS_FOUR_BARS", "FS_THREE_BARS",
                "FS_TWO_BARS", "FS_FIVE_STAR", "FS_FOUR_STAR", "FS_THREE_STAR", "FS_TWO_STAR", "FS_FIVE_PLYRS",
                "FS_FOUR_PLYRS", "FS_THREE_PLYRS", "FS_FIVE_ACE", "FS_FOUR_ACE", "FS_THREE_ACE", "FS_FIVE_KING",
                "FS_FOUR_KING", "FS_THREE_KING", "FS_FIVE_QUEEN", "FS_FOUR_QUEEN", "FS_THREE_QUEEN", "FS_FIVE_JACK",
                "FS_FOUR_JACK", "FS_THREE_JACK", "FS_FIVE_TEN", "FS_FOUR_TEN", "FS_THREE_TEN"};

        add(new Payouts("wagers/PAYLINE", 15, paynames, "B_", null));

        // Each PayNameFormula reads one row's pay name and the PYR_MULTI of this same state node
        // and counts the key name_multiplier. For example, FS_FIVE_WILD on row 3 with multiplier 2
        // adds one to FS_FIVE_WILD_2 in the ROW3_PAYNAME bin.
        Formula formula = new Formula();
        // An empty or absent pay name is skipped. An absent multiplier still counts, under a key
        // ending in an underscore such as FS_TEN_.
        formula.add(new PayNameFormula("ROW1_PAYNAME", "wagers/PAYLINE/B_ROW1_PAY_NAME", "symbols/PYR_MULTI"));
        formula.add(new PayNameFormula("ROW2_PAYNAME", "wagers/PAYLINE/B_ROW2_PAY_NAME", "symbols/PYR_MULTI"));
        formula.add(new PayNameFormula("ROW3_PAYNAME", "wagers/PAYLINE/B_ROW3_PAY_NAME", "symbols/PYR_MULTI"));
        formula.add(new PayNameFormula("ROW4_PAYNAME", "wagers/PAYLINE/B_ROW4_PAY_NAME", "symbols/PYR_MULTI"));
        formula.add(new PayNameFormula("ROW5_PAYNAME", "wagers/PAYLINE/B_ROW5_PAY_NAME", "symbols/PYR_MULTI"));
        formula.add(new PayNameFormula("ROW6_PAYNAME", "wagers/PAYLINE/B_ROW6_PAY_NAME", "symbols/PYR_MULTI"));
        formula.add(new PayNameFormula("ROW7_PAYNAME", "wagers/PAYLINE/B_ROW7_PAY_NAME", "symbols/PYR_MULTI"));
        formula.add(new PayNameFormula("ROW8_PAYNAME", "wagers/PAYLINE/B_ROW8_PAY_NAME", "symbols/PYR_MULTI"));
        formula.add(new PayNameFormula("ROW9_PAYNAME", "wagers/PAYLINE/B_ROW9_PAY_NAME", "symbols/PYR_MULTI"));
        formula.add(new PayNameFormula("ROW10_PAYNAME", "wagers/PAYLINE/B_ROW10_PAY_NAME", "symbols/PYR_MULTI"));
        formula.add(new PayNameFormula("ROW11_PAYNAME", "wagers/PAYLINE/B_ROW11_PAY_NAME", "symbols/PYR_MULTI"));
        formula.add(new PayNameFormula("ROW12_PAYNAME", "wagers/PAYLINE/B_ROW12_PAY_NAME", "symbols/PYR_MULTI"));
        formula.add(new PayNameFormula("ROW13_PAYNAME", "wagers/PAYLINE/B_ROW13_PAY_NAME", "symbols/PYR_MULTI"));
        formula.add(new PayNameFormula("ROW14_PAYNAME", "wagers/PAYLINE/B_ROW14_PAY_NAME", "symbols/PYR_MULTI"));
        formula.add(new PayNameFormula("ROW15_PAYNAME", "wagers/PAYLINE/B_ROW15_PAY_NAME", "symbols/PYR_MULTI"));

        // The fifteen row counters join the state as a single Formula child, added after Payouts.
        add(formula);

    }
}
