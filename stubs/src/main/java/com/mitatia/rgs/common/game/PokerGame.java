/*
 * Stand-in for the game engine: a five card draw poker game played from its game model (Game_Info/KIND poker).
 */
package com.mitatia.rgs.common.game;

import com.mitatia.framework.collections.IListMapIterator;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.accessor.constant.ConstantAccessorFactory;
import com.mitatia.framework.data.node.TreeDataNode;
import com.mitatia.rgs.util.exception.GameException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Draw poker on one 52 card deck. The model holds <code>RULES/MAX_WAGER</code> (credits) and
 * <code>PAYTABLE/PAY</code>s, each a hand's <code>NAME</code> and <code>AMOUNT</code> (credits returned a credit bet);
 * the hands are ROYAL_FLUSH, STRAIGHT_FLUSH, FOUR_OF_A_KIND, FULL_HOUSE, FLUSH, STRAIGHT, THREE_OF_A_KIND, TWO_PAIR
 * and JACKS_OR_BETTER (a pair of jacks or better).
 * <p>
 * The state <code>deal</code> bets the input's <code>wager</code> and deals H00..H04 (a card is its rank, 2-9 T J Q K
 * A, and suit, C D H S: "TD"); the state <code>draw</code> (bet 0) replaces the cards whose input
 * <code>HOLD&lt;n&gt;</code> is not 1 from the rest of the deck and pays the final hand. The game node holds STATE,
 * COMPLETE, H00..H04, WAGER, HAND (the hand's name, "" for none), TOTAL_BET and TOTAL_PAY (credits).
 */
public class PokerGame extends XMLGame
{
    public static final String kDeal = "deal";
    public static final String kDraw = "draw";
    public static final String kHand = "HAND";
    public static final String kWager = "WAGER";

    private static final String kRanks = "23456789TJQKA";
    private static final String kSuits = "CDHS";
    private static final int kCards = 5;

    public PokerGame(IDataNode model)
    {
        super(model);
    }

    @Override
    public double getBet(IDataNode previousGame, IDataNode input) throws GameException
    {
        if (!kDeal.equals(getState(previousGame)))
        {
            return 0;
        }
        try
        {
            int wager = input.getInt("wager");
            int max = getModel().getInt("RULES/MAX_WAGER", 1);
            if (wager < 1 || wager > max)
            {
                throw new GameException("Wager " + wager + " not in 1.." + max);
            }
            return wager;
        }
        catch (DataException e)
        {
            throw new GameException("Bad wager in the input: " + e.getMessage(), e);
        }
    }

    @Override
    public IDataNode play(IDataNode previousGame, IDataNode input) throws GameException
    {
        try
        {
            String state = getState(previousGame);
            if (kDeal.equals(state))
            {
                int wager = (int) getBet(previousGame, input);
                String[] hand = deal(new ArrayList<String>(), kCards);
                return newGame(kDraw, false, hand, wager, "", 0);
            }
            if (!kDraw.equals(state))
            {
                throw new GameException("Poker has no state " + state);
            }
            String[] hand = new String[kCards];
            List<String> used = new ArrayList<String>();
            for (int i = 0; i < kCards; i++)
            {
                hand[i] = previousGame.getString("H0" + i);
                used.add(hand[i]);
            }
            for (int i = 0; i < kCards; i++)
            {
                if (input.getInt("HOLD" + i, 0) != 1)
                {
                    hand[i] = deal(used, 1)[0];
                }
            }
            int wager = previousGame.getInt(kWager);
            String name = rank(hand);
            return newGame(kDeal, true, hand, wager, name, name.isEmpty() ? 0 : getAmount(name) * wager);
        }
        catch (DataException e)
        {
            throw new GameException(e);
        }
    }

    /**
     * @return cards drawn from the deck without the used ones (which the drawn join)
     */
    private static String[] deal(List<String> used, int count)
    {
        String[] cards = new String[count];
        for (int i = 0; i < count; i++)
        {
            List<String> deck = new ArrayList<String>();
            for (char rank : kRanks.toCharArray())
            {
                for (char suit : kSuits.toCharArray())
                {
                    String card = "" + rank + suit;
                    if (!used.contains(card))
                    {
                        deck.add(card);
                    }
                }
            }
            cards[i] = deck.get((int) draw(deck.size()));
            used.add(cards[i]);
        }
        return cards;
    }

    private IDataNode newGame(String state, boolean complete, String[] hand, int wager, String name, int pay)
        throws DataException
    {
        TreeDataNode game = new TreeDataNode("game");
        game.addAccessor(kState, ConstantAccessorFactory.newAccessor(state));
        game.addAccessor(kComplete, ConstantAccessorFactory.newAccessor(Boolean.valueOf(complete)));
        for (int i = 0; i < hand.length; i++)
        {
            game.addAccessor("H0" + i, ConstantAccessorFactory.newAccessor(hand[i]));
        }
        game.addAccessor(kWager, ConstantAccessorFactory.newAccessor(Integer.valueOf(wager)));
        game.addAccessor(kHand, ConstantAccessorFactory.newAccessor(name));
        game.addAccessor(kTotalBet, ConstantAccessorFactory.newAccessor(Integer.valueOf(wager)));
        game.addAccessor(kTotalPay, ConstantAccessorFactory.newAccessor(Integer.valueOf(pay)));
        return game;
    }

    /**
     * @return the credits the paytable returns a credit bet for the hand, 0 when it has no pay of that name
     */
    private int getAmount(String name) throws DataException
    {
        for (IListMapIterator it = getModel().getChild("PAYTABLE").getChildren("PAY").listMapIterator(); it.hasNext();)
        {
            IDataNode pay = (IDataNode) it.next();
            if (name.equals(pay.getString("NAME")))
            {
                return pay.getInt("AMOUNT");
            }
        }
        return 0;
    }

    /**
     * @return the name of the best poker hand of five cards, "" below a pair of jacks
     */
    static String rank(String[] hand)
    {
        int[] counts = new int[kRanks.length()];
        boolean flush = true;
        for (String card : hand)
        {
            counts[kRanks.indexOf(card.charAt(0))]++;
            flush &= card.charAt(1) == hand[0].charAt(1);
        }
        int[] sorted = counts.clone();
        Arrays.sort(sorted);
        int most = sorted[sorted.length - 1];
        int second = sorted[sorted.length - 2];
        int high = -1;
        boolean straight = false;
        if (most == 1)
        {
            int low = 0;
            while (counts[low] == 0)
            {
                low++;
            }
            high = counts.length - 1;
            while (counts[high] == 0)
            {
                high--;
            }
            straight = high - low == 4;
            if (!straight && counts[12] == 1 && counts[0] + counts[1] + counts[2] + counts[3] == 4)
            {
                straight = true;
                high = 3;
            }
        }
        if (straight && flush)
        {
            return high == 12 ? "ROYAL_FLUSH" : "STRAIGHT_FLUSH";
        }
        if (most == 4)
        {
            return "FOUR_OF_A_KIND";
        }
        if (most == 3 && second == 2)
        {
            return "FULL_HOUSE";
        }
        if (flush)
        {
            return "FLUSH";
        }
        if (straight)
        {
            return "STRAIGHT";
        }
        if (most == 3)
        {
            return "THREE_OF_A_KIND";
        }
        if (most == 2 && second == 2)
        {
            return "TWO_PAIR";
        }
        for (int rank = kRanks.indexOf('J'); most == 2 && rank < counts.length; rank++)
        {
            if (counts[rank] == 2)
            {
                return "JACKS_OR_BETTER";
            }
        }
        return "";
    }
}
