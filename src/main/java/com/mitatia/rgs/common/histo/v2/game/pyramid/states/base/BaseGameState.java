/*
 * Collector for the BASE_GAME state: it sums the payline payout, counts the eleven symbols through
 * ReelCount and tallies the 34 pay names through Payouts.
 */
package com.mitatia.rgs.common.histo.v2.game.pyramid.states.base;

import com.mitatia.rgs.common.histo.v2.common.payout.Payouts;
import com.mitatia.rgs.common.histo.v2.common.reel.ReelCount;
import com.mitatia.rgs.common.histo.v2.common.state.State;
import com.mitatia.rgs.common.histo.v2.common.sum.Sum;

public class BaseGameState extends State {

    public BaseGameState() {
        super("BASE_GAME");
        add(new Sum("PAYOUT", "wagers/PAYLINE/payout"));
        String[] symbols = {"Wild", "Ace", "King", "Queen", "Jack", "Ten", "Seven", "Star", "Plyrs", "Bars", "Bonus"};
        add(new ReelCount("symbols", 3, 5, symbols));

        // Wild, Seven, Bars and Star have TWO_ combinations while the other symbols start at
        // THREE_, which gives 34 names.
        String[] paynames = {"FIVE_WILD", "FOUR_WILD", "THREE_WILD", "TWO_WILD", "FIVE_SEVEN", "FOUR_SEVEN",
                "THREE_SEVEN", "TWO_SEVEN", "FIVE_BARS", "FOUR_BARS", "THREE_BARS", "TWO_BARS", "FIVE_STAR",
                "FOUR_STAR", "THREE_STAR", "TWO_STAR", "FIVE_PLYRS", "FOUR_PLYRS", "THREE_PLYRS", "FIVE_ACE",
                "FOUR_ACE", "THREE_ACE", "FIVE_KING", "FOUR_KING", "THREE_KING", "FIVE_QUEEN", "FOUR_QUEEN",
                "THREE_QUEEN", "FIVE_JACK", "FOUR_JACK", "THREE_JACK", "FIVE_TEN", "FOUR_TEN", "THREE_TEN"};

        // The 15 matches the count given to Wagers for the BASE_GAME input in PyramidGameHisto.
        add(new Payouts("wagers/PAYLINE", 15, paynames));
    }
}
