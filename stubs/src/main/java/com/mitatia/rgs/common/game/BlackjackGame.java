/*
 * Stand-in for the game engine: a blackjack game played from its game model (Game_Info/KIND blackjack).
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
 * Blackjack dealt from a shoe of <code>RULES/DECKS</code> decks (a card is its rank, A 2-9 T J Q K, and suit: "TD").
 * <p>
 * States: <code>deal</code> bets each seat's wager (input <code>LAYOUT/WAGER</code>, at most RULES/MAX_WAGER) and
 * deals two cards to each seat bet and to the dealer (an up card and a hole card); then, as RULES ask,
 * <code>double_attack</code> (DOUBLE_ATTACK: action <code>attack</code> doubles the wagers, <code>pass</code>) and
 * <code>insurance</code> (INSURANCE, when the up card is an ace: input LAYOUT/INSURANCE_ON 1 insures a hand for half
 * its wager, paid 2 to 1 on a dealer blackjack). The dealer then peeks for a blackjack; the hands are played in the
 * state <code>hand</code> one after the other with the actions <code>hit</code>, <code>stand</code>,
 * <code>doubleDown</code> (or <code>doubleDownAttack</code>: two cards, the wager doubled, one card),
 * <code>split</code> (two cards of a rank, once a seat, into the seat's split hand; split aces take one card each)
 * and <code>surrender</code> (RULES/SURRENDER, at any time: half the wager back). With RULES/RESCUE a hand doubled or
 * of split aces waits for <code>stand</code> or <code>surrender</code>. A hand reaching 21 stands. The dealer draws to
 * 17 (on a soft 17 as RULES/HIT_SOFT_17 says). A win returns 2, a push 1 and a blackjack RULES/BLACKJACK_PAYS a
 * credit bet; side wagers are not played.
 * <p>
 * The game node holds STATE, COMPLETE, LAST_ACTION, TOTAL_BET and TOTAL_PAY (credits of the game), the round
 * (<code>ROUND</code>) and the values named by the model's <code>LAYOUT</code> templates, where {hand} is a hand's
 * name, {card} a card's index and {index} the hand's number in play order: <code>HANDS</code> (each seat's hand and
 * its split hand, "H1:H2 H3:H4"), CARD, TOTAL (best total), ACTIVE (the hand in play, valued ACTIVE_VALUE),
 * SPLIT_AVAILABLE, SPLIT (the hand was split), DOUBLE_AVAILABLE, DOUBLED, ON (the hand is played), ACES (split aces),
 * DEALER_CARD (the up card at index UP_CARD, the hole card beside it once shown), DEALER_TOTAL (of the cards shown)
 * and CARD_MAX (set: each card value <code>&lt;name&gt;_MAX</code>, its value with an ace 11). A template without
 * {hand} names the value of the hand in play; a template the layout has not is not written.
 */
public class BlackjackGame extends XMLGame
{
    public static final String kDeal = "deal";
    public static final String kInsurance = "insurance";
    public static final String kDoubleAttack = "double_attack";
    public static final String kHand = "hand";
    public static final String kRound = "ROUND";
    public static final String kLastAction = "LAST_ACTION";

    private static final String kRanks = "A23456789TJQK";
    private static final String kSuits = "CDHS";

    private static final String kPlay = "play";
    private static final String kWait = "wait";
    private static final String kStand = "stand";
    private static final String kBust = "bust";
    private static final String kSurrender = "surrender";
    private static final String kBlackjack = "blackjack";

    public BlackjackGame(IDataNode model)
    {
        super(model);
    }

    /** A hand of the round. */
    private static final class Hand
    {
        String mName;
        String mSplitTo;
        List<String> mCards = new ArrayList<String>();
        double mWager;
        String mStatus = kPlay;
        boolean mDoubled;
        boolean mSplit;
        boolean mAces;
        boolean mFromSplit;
        double mInsurance;

        boolean isOpen()
        {
            return kPlay.equals(mStatus) || kWait.equals(mStatus);
        }
    }

    /** The round: the hands in play order and the dealer's cards (up card first, then the hole card). */
    private static final class Round
    {
        List<Hand> mHands = new ArrayList<Hand>();
        List<String> mDealer = new ArrayList<String>();
        boolean mShown;
        double mBet;

        Hand getActive()
        {
            for (Hand hand : mHands)
            {
                if (hand.isOpen())
                {
                    return hand;
                }
            }
            return null;
        }

        List<String> getCards()
        {
            List<String> cards = new ArrayList<String>(mDealer);
            for (Hand hand : mHands)
            {
                cards.addAll(hand.mCards);
            }
            return cards;
        }
    }

    @Override
    public double getBet(IDataNode previousGame, IDataNode input) throws GameException
    {
        try
        {
            String state = getState(previousGame);
            String action = input.getString("action", "");
            if (kDeal.equals(state))
            {
                double bet = 0;
                for (String[] seat : getSeats())
                {
                    bet += getWager(input, seat[0]);
                }
                if (bet <= 0)
                {
                    throw new GameException("No wager on any seat");
                }
                return bet;
            }
            Round round = read(previousGame);
            double bet = 0;
            if (kInsurance.equals(state))
            {
                for (Hand hand : round.mHands)
                {
                    bet += isInsured(input, hand) ? hand.mWager / 2 : 0;
                }
            }
            else if (kDoubleAttack.equals(state) && "attack".equals(action))
            {
                for (Hand hand : round.mHands)
                {
                    bet += hand.mWager;
                }
            }
            else if (kHand.equals(state) && (isDouble(action) || "split".equals(action)) && round.getActive() != null)
            {
                bet = round.getActive().mWager;
            }
            return bet;
        }
        catch (DataException e)
        {
            throw new GameException("Bad blackjack input: " + e.getMessage(), e);
        }
    }

    @Override
    public IDataNode play(IDataNode previousGame, IDataNode input) throws GameException
    {
        try
        {
            String state = getState(previousGame);
            String action = input.getString("action", "");
            Round round;
            String next;
            if (kDeal.equals(state))
            {
                round = deal(input);
                next = getRules().getInt("DOUBLE_ATTACK", 0) == 1 ? kDoubleAttack : offerInsurance(round);
            }
            else
            {
                round = read(previousGame);
                round.mBet += getBet(previousGame, input);
                if (kDoubleAttack.equals(state))
                {
                    for (Hand hand : round.mHands)
                    {
                        hand.mWager *= "attack".equals(action) ? 2 : 1;
                    }
                    next = offerInsurance(round);
                }
                else if (kInsurance.equals(state))
                {
                    for (Hand hand : round.mHands)
                    {
                        hand.mInsurance = isInsured(input, hand) ? hand.mWager / 2 : 0;
                    }
                    next = kHand;
                }
                else if (kHand.equals(state))
                {
                    act(round, action);
                    next = kHand;
                }
                else
                {
                    throw new GameException("Blackjack has no state " + state);
                }
            }
            if (kHand.equals(next) && !kHand.equals(state))
            {
                peek(round);
            }
            boolean complete = kHand.equals(next) && round.getActive() == null;
            if (complete)
            {
                finish(round);
            }
            return write(round, complete ? kDeal : next, complete, action);
        }
        catch (DataException e)
        {
            throw new GameException(e);
        }
    }

    private IDataNode getRules()
    {
        IDataNode rules = getModel().getChild("RULES");
        return rules == null ? new TreeDataNode("RULES") : rules;
    }

    /**
     * @return each seat's hand and split hand, from LAYOUT/HANDS
     */
    private List<String[]> getSeats() throws DataException
    {
        List<String[]> seats = new ArrayList<String[]>();
        for (String seat : getModel().getString("LAYOUT/HANDS").trim().split("\\s+"))
        {
            String[] hands = seat.split(":");
            seats.add(new String[] {hands[0], hands.length > 1 ? hands[1] : null});
        }
        return seats;
    }

    /**
     * @return the name of a template for a hand (and card), null when the layout has no such template
     */
    private String name(String template, Hand hand, int card) throws DataException
    {
        String text = getModel().getString("LAYOUT/" + template, null);
        if (text == null || text.trim().isEmpty())
        {
            return null;
        }
        return text.trim().replace("{hand}", hand == null ? "" : hand.mName).replace("{card}", String.valueOf(card));
    }

    private boolean perHand(String template) throws DataException
    {
        return getModel().getString("LAYOUT/" + template, "").contains("{hand}");
    }

    private double getWager(IDataNode input, String seat) throws DataException, GameException
    {
        Hand hand = new Hand();
        hand.mName = seat;
        String name = name("WAGER", hand, 0);
        double wager = name == null ? 0 : input.getDouble(name, 0);
        int max = getRules().getInt("MAX_WAGER", 1);
        if (wager < 0 || wager > max)
        {
            throw new GameException("Wager " + wager + " of " + seat + " not in 0.." + max);
        }
        return wager;
    }

    private boolean isInsured(IDataNode input, Hand hand) throws DataException
    {
        String name = name("INSURANCE_ON", hand, 0);
        return name != null && input.getInt(name, 0) == 1;
    }

    private static boolean isDouble(String action)
    {
        return "doubleDown".equals(action) || "doubleDownAttack".equals(action);
    }

    private Round deal(IDataNode input) throws DataException, GameException
    {
        Round round = new Round();
        for (String[] seat : getSeats())
        {
            double wager = getWager(input, seat[0]);
            if (wager > 0)
            {
                Hand hand = new Hand();
                hand.mName = seat[0];
                hand.mSplitTo = seat[1];
                hand.mWager = wager;
                round.mHands.add(hand);
                round.mBet += wager;
            }
        }
        for (int card = 0; card < 2; card++)
        {
            for (Hand hand : round.mHands)
            {
                hand.mCards.add(draw(round));
            }
            round.mDealer.add(draw(round));
        }
        for (Hand hand : round.mHands)
        {
            hand.mStatus = total(hand.mCards) == 21 ? kBlackjack : kPlay;
        }
        return round;
    }

    /**
     * @return a card drawn from the shoe without the cards of the round
     */
    private String draw(Round round) throws DataException
    {
        int decks = getRules().getInt("DECKS", 1);
        List<String> used = round.getCards();
        int[] left = new int[kRanks.length() * kSuits.length()];
        int total = 0;
        for (int i = 0; i < left.length; i++)
        {
            String card = "" + kRanks.charAt(i / kSuits.length()) + kSuits.charAt(i % kSuits.length());
            left[i] = decks;
            for (String usedCard : used)
            {
                left[i] -= usedCard.equals(card) ? 1 : 0;
            }
            total += left[i];
        }
        long pick = draw(total);
        int i = 0;
        while (pick >= left[i])
        {
            pick -= left[i++];
        }
        return "" + kRanks.charAt(i / kSuits.length()) + kSuits.charAt(i % kSuits.length());
    }

    private String offerInsurance(Round round) throws DataException
    {
        return getRules().getInt("INSURANCE", 0) == 1 && round.mDealer.get(0).charAt(0) == 'A' ? kInsurance : kHand;
    }

    /**
     * The dealer peeks at the hole card: a dealer blackjack ends the hands.
     */
    private static void peek(Round round)
    {
        if (total(round.mDealer) == 21)
        {
            for (Hand hand : round.mHands)
            {
                hand.mStatus = kBlackjack.equals(hand.mStatus) ? kBlackjack : kStand;
            }
        }
    }

    /**
     * Plays an action on the hand in play.
     */
    private void act(Round round, String action) throws DataException, GameException
    {
        Hand hand = round.getActive();
        if (hand == null)
        {
            throw new GameException("No hand in play for " + action);
        }
        boolean rescue = getRules().getInt("RESCUE", 0) == 1;
        if (kStand.equals(action))
        {
            hand.mStatus = kStand;
        }
        else if (kSurrender.equals(action) && getRules().getInt("SURRENDER", 0) == 1)
        {
            hand.mStatus = kSurrender;
        }
        else if (kWait.equals(hand.mStatus))
        {
            throw new GameException("Hand " + hand.mName + " may only stand or surrender, not " + action);
        }
        else if ("hit".equals(action))
        {
            hand.mCards.add(draw(round));
        }
        else if (isDouble(action) && canDouble(hand))
        {
            hand.mWager *= 2;
            hand.mDoubled = true;
            hand.mCards.add(draw(round));
            hand.mStatus = rescue ? kWait : kStand;
        }
        else if ("split".equals(action) && canSplit(round, hand))
        {
            Hand split = new Hand();
            split.mName = hand.mSplitTo;
            split.mWager = hand.mWager;
            split.mFromSplit = true;
            split.mCards.add(hand.mCards.remove(1));
            hand.mSplit = true;
            hand.mFromSplit = true;
            round.mHands.add(round.mHands.indexOf(hand) + 1, split);
            boolean aces = hand.mCards.get(0).charAt(0) == 'A';
            for (Hand played : Arrays.asList(hand, split))
            {
                played.mCards.add(draw(round));
                played.mAces = aces;
                played.mStatus = !aces ? kPlay : rescue ? kWait : kStand;
            }
        }
        else
        {
            throw new GameException("Action " + action + " is not allowed on hand " + hand.mName + " " + hand.mCards);
        }
        if (hand.isOpen() && total(hand.mCards) > 21)
        {
            hand.mStatus = kBust;
        }
        for (Hand played : round.mHands)
        {
            if (kPlay.equals(played.mStatus) && total(played.mCards) == 21)
            {
                played.mStatus = kStand;
            }
        }
    }

    private static boolean canDouble(Hand hand)
    {
        return kPlay.equals(hand.mStatus) && hand.mCards.size() == 2 && !hand.mAces;
    }

    private static boolean canSplit(Round round, Hand hand)
    {
        if (!kPlay.equals(hand.mStatus) || hand.mCards.size() != 2 || hand.mSplitTo == null
            || hand.mCards.get(0).charAt(0) != hand.mCards.get(1).charAt(0))
        {
            return false;
        }
        for (Hand played : round.mHands)
        {
            if (hand.mSplitTo.equals(played.mName))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the hole card, lets the dealer draw when a hand is still to beat and pays the hands.
     */
    private void finish(Round round) throws DataException
    {
        round.mShown = true;
        boolean dealerBlackjack = round.mDealer.size() == 2 && total(round.mDealer) == 21;
        boolean toBeat = false;
        for (Hand hand : round.mHands)
        {
            toBeat |= kStand.equals(hand.mStatus);
        }
        boolean hitSoft17 = getRules().getInt("HIT_SOFT_17", 0) == 1;
        while (toBeat && !dealerBlackjack && (total(round.mDealer) < 17
            || hitSoft17 && total(round.mDealer) == 17 && isSoft(round.mDealer)))
        {
            round.mDealer.add(draw(round));
        }
    }

    /**
     * @return the credits the round returns: each hand's return and its insurance's
     */
    private double getPay(Round round) throws DataException
    {
        int dealer = total(round.mDealer);
        boolean dealerBlackjack = round.mDealer.size() == 2 && dealer == 21;
        double blackjackPays = getRules().getDouble("BLACKJACK_PAYS", 2.5);
        double pay = 0;
        for (Hand hand : round.mHands)
        {
            int player = total(hand.mCards);
            pay += dealerBlackjack ? 3 * hand.mInsurance : 0;
            if (kSurrender.equals(hand.mStatus))
            {
                pay += hand.mWager / 2;
            }
            else if (kBlackjack.equals(hand.mStatus) && !hand.mFromSplit)
            {
                pay += hand.mWager * (dealerBlackjack ? 1 : blackjackPays);
            }
            else if (!kBust.equals(hand.mStatus) && !dealerBlackjack)
            {
                pay += dealer > 21 || player > dealer ? 2 * hand.mWager : player == dealer ? hand.mWager : 0;
            }
        }
        return pay;
    }

    /**
     * @return the best total of the cards: an ace counts 11 where the total stays within 21
     */
    static int total(List<String> cards)
    {
        int total = 0;
        boolean ace = false;
        for (String card : cards)
        {
            total += value(card);
            ace |= card.charAt(0) == 'A';
        }
        return ace && total + 10 <= 21 ? total + 10 : total;
    }

    private static boolean isSoft(List<String> cards)
    {
        int low = 0;
        for (String card : cards)
        {
            low += value(card);
        }
        return total(cards) != low;
    }

    /**
     * @return the value of a card, an ace 1
     */
    private static int value(String card)
    {
        int rank = kRanks.indexOf(card.charAt(0));
        return Math.min(rank + 1, 10);
    }

    // --- the round in the game node ------------------------------------------------------------

    private Round read(IDataNode previousGame) throws DataException, GameException
    {
        IDataNode node = previousGame == null ? null : previousGame.getChild(kRound);
        if (node == null)
        {
            throw new GameException("The blackjack state holds no round");
        }
        Round round = new Round();
        round.mDealer.addAll(cards(node.getString("DEALER")));
        round.mBet = node.getDouble("BET");
        for (IListMapIterator it = node.getChildren().listMapIterator(); it.hasNext();)
        {
            IDataNode handNode = (IDataNode) it.next();
            Hand hand = new Hand();
            hand.mName = it.getName();
            hand.mSplitTo = handNode.getString("SPLIT_TO", "").isEmpty() ? null : handNode.getString("SPLIT_TO");
            hand.mCards.addAll(cards(handNode.getString("CARDS")));
            hand.mWager = handNode.getDouble("WAGER");
            hand.mStatus = handNode.getString("STATUS");
            hand.mDoubled = handNode.getInt("DOUBLED") == 1;
            hand.mSplit = handNode.getInt("SPLIT") == 1;
            hand.mAces = handNode.getInt("ACES") == 1;
            hand.mFromSplit = handNode.getInt("FROM_SPLIT") == 1;
            hand.mInsurance = handNode.getDouble("INSURANCE");
            round.mHands.add(hand);
        }
        return round;
    }

    private static List<String> cards(String text)
    {
        return text == null || text.trim().isEmpty() ? new ArrayList<String>() : Arrays.asList(text.trim().split(" "));
    }

    private IDataNode write(Round round, String state, boolean complete, String action) throws DataException
    {
        TreeDataNode game = new TreeDataNode("game");
        put(game, kState, state);
        put(game, kComplete, Boolean.valueOf(complete));
        put(game, kLastAction, action);
        put(game, kTotalBet, Double.valueOf(round.mBet));
        put(game, kTotalPay, Double.valueOf(complete ? getPay(round) : 0));

        Hand active = round.getActive();
        boolean maxValues = getModel().getString("LAYOUT/CARD_MAX", "").trim().length() > 0;
        for (int i = 0; i < round.mHands.size(); i++)
        {
            Hand hand = round.mHands.get(i);
            for (int card = 0; card < hand.mCards.size(); card++)
            {
                putCard(game, name("CARD", hand, card), hand.mCards.get(card), maxValues);
            }
            put(game, name("TOTAL", hand, 0), Integer.valueOf(total(hand.mCards)));
            put(game, name("SPLIT", hand, 0), Integer.valueOf(hand.mSplit ? 1 : 0));
            put(game, name("DOUBLED", hand, 0), Integer.valueOf(hand.mDoubled ? 1 : 0));
            put(game, name("ON", hand, 0), Integer.valueOf(1));
            put(game, name("ACES", hand, 0), Integer.valueOf(hand.mAces ? 1 : 0));
            for (String[] available : new String[][] {{"SPLIT_AVAILABLE", "split"}, {"DOUBLE_AVAILABLE", "double"}})
            {
                if (perHand(available[0]) || hand == active)
                {
                    boolean can = "split".equals(available[1]) ? canSplit(round, hand) : canDouble(hand);
                    put(game, name(available[0], hand, 0), Integer.valueOf(can ? 1 : 0));
                }
            }
            if (hand == active)
            {
                String value = getModel().getString("LAYOUT/ACTIVE_VALUE", "{hand}").replace("{hand}", hand.mName)
                    .replace("{index}", String.valueOf(i));
                put(game, name("ACTIVE", hand, 0), value);
            }
        }
        int up = getModel().getInt("LAYOUT/UP_CARD", 0);
        List<String> shown = new ArrayList<String>(round.mDealer.subList(0, round.mShown ? round.mDealer.size() : 1));
        for (int card = 0; card < shown.size(); card++)
        {
            int index = card == 0 ? up : card == 1 ? 1 - up : card;
            putCard(game, name("DEALER_CARD", null, index), shown.get(card), maxValues);
        }
        put(game, name("DEALER_TOTAL", null, 0), Integer.valueOf(shown.size() == 1 ? maxValue(shown.get(0)) : total(shown)));

        TreeDataNode roundNode = new TreeDataNode(game, kRound);
        put(roundNode, "DEALER", String.join(" ", round.mDealer));
        put(roundNode, "BET", Double.valueOf(round.mBet));
        for (Hand hand : round.mHands)
        {
            TreeDataNode handNode = new TreeDataNode(roundNode, hand.mName);
            put(handNode, "SPLIT_TO", hand.mSplitTo == null ? "" : hand.mSplitTo);
            put(handNode, "CARDS", String.join(" ", hand.mCards));
            put(handNode, "WAGER", Double.valueOf(hand.mWager));
            put(handNode, "STATUS", hand.mStatus);
            put(handNode, "DOUBLED", Integer.valueOf(hand.mDoubled ? 1 : 0));
            put(handNode, "SPLIT", Integer.valueOf(hand.mSplit ? 1 : 0));
            put(handNode, "ACES", Integer.valueOf(hand.mAces ? 1 : 0));
            put(handNode, "FROM_SPLIT", Integer.valueOf(hand.mFromSplit ? 1 : 0));
            put(handNode, "INSURANCE", Double.valueOf(hand.mInsurance));
            roundNode.addChild(hand.mName, handNode);
        }
        game.addChild(kRound, roundNode);
        return game;
    }

    private static void putCard(TreeDataNode game, String name, String card, boolean maxValue) throws DataException
    {
        put(game, name, card);
        if (maxValue && name != null)
        {
            put(game, name + "_MAX", Integer.valueOf(maxValue(card)));
        }
    }

    private static int maxValue(String card)
    {
        return card.charAt(0) == 'A' ? 11 : value(card);
    }

    private static void put(TreeDataNode node, String name, Object value) throws DataException
    {
        if (name != null)
        {
            node.addAccessor(name, ConstantAccessorFactory.newAccessor(value));
        }
    }
}
