/*
 * Plays a multi-hand blackjack game automatically by choosing each player input from a fixed
 * strategy. init reads the wagers, optionally loads a strategy XML file, fills the static lookup
 * tables and stores a "stand" input as the first last-input node. getInputNode reads the current
 * state and picks an action in a set order (deal, insurance, split, double down, stand, else hit),
 * then turns it into an XML input tree through getInputXML and buildInputNode. The tables are
 * static, so every instance shares them and each setStrategyTable call replaces them; getInputNode
 * needs them filled first.
 */
package com.mitatia.rgs.common.histo;

import com.mitatia.framework.collections.IListMapIterator;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.node.TreeBuilder;
import com.mitatia.framework.data.text.xml.XMLToDataNode;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.common.game.XMLGame;
import com.mitatia.rgs.util.exception.GameException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The strategy tables are keyed by strings and only the presence of a key is tested; the Boolean
 * values stored in them are never read.
 */
public class BlackJackMultiHand21Histo
    extends Histo
{
   /**
    * Seeded by init with the parsed "stand" input and reachable through setLastInputNode and
    * getLastInputNode.
    */
   private IDataNode mInputNode = null;
   private XMLToDataNode mParser = null;
   /**
    * Parsed strategy file, or null when no seventh argument was given; null makes setStrategyTable
    * use the built-in tables.
    */
   protected IBuilderNode mStrategyBuilder = null;
   /**
    * Split keys are either a lone first-card letter, which splits against any dealer card, or
    * "card_dealerCard", which splits only against that dealer card letter.
    */
   static Map gSplit = null;
   static Map gDouble = null;
   /**
    * Hard-stand keys are either a hand total alone, which stands against any dealer total, or
    * "total_dealerTotal".
    */
   static Map gStand = null;
   /**
    * Soft-stand keys use the hand total minus 11, alone or followed by "_" and the dealer total.
    */
   static Map gStandSoft = null;
   /**
    * Soft-hit keys are the hand total minus 11 only, with no dealer part.
    */
   static Map gSoftHit = null;
   /**
    * Filled only from a strategy file; with the built-in tables it stays empty, so no soft double
    * down is chosen.
    */
   static Map gDoubleSoft = null;
   /**
    * Maps a card's first character to its lowest value: an ace counts 1, T/J/Q/K count 10 and "x"
    * (no card) counts 0.
    */
   static Map gMinValue = null;
   /**
    * Both wagers come from args[4] and are written only into the "play" input.
    */
   private int mainWager = 0;
   private int bonusWager = 0;

   @SuppressWarnings("unchecked")
   protected void init(String[] args) throws GameException
   {
      // The argument must hold two integers joined by "-", e.g. "10-5" gives main 10 and bonus 5.
      // A missing token throws NoSuchElementException and a non-number throws
      // NumberFormatException.
      String wagerStr = args[4]; // wager argument
      StringTokenizer tokens = new StringTokenizer(wagerStr, "-");
      this.mainWager = Integer.parseInt(tokens.nextToken());
      this.bonusWager = Integer.parseInt(tokens.nextToken());
      super.init(args);

      // This parser reads only the strategy file; input XML goes through getParser() instead.
      mParser = XMLGame.newGameParser();

      try
      {
         // The first input is always "stand". Its tree is stored only after setStrategyTable
         // succeeds, so a failure there leaves no last input set.
         IBuilderNode inputBuild = this.getParser().parse(getInputXML("stand"));

         // The strategy file is the optional seventh argument. An IOException is wrapped here,
         // while a parse DataException reaches the outer catch and is wrapped there.
         if (args.length > 6)
         {
            try
            {
               mStrategyBuilder = mParser.parseFile(args[6]);
            }
            catch (IOException ioe)
            {
               throw new GameException(ioe);
            }
         }

         // Must come after mStrategyBuilder is assigned, because its null check decides between
         // the file and the built-in tables.
         setStrategyTable();
         setLastInputNode(TreeBuilder.build(inputBuild));
      }
      catch (DataException e)
      {
         throw new GameException(e);
      }
   }

   @SuppressWarnings("unchecked")
   private void nodeToMap(Map targetMap, IDataNode node)
      throws DataException
   {
      IListMapIterator iter = node.getAccessors().listMapIterator();
      while (iter.hasNext())
      {
         IAccessor accessor = (IAccessor) iter.next();
         int value = accessor.getInt(node);

         if (value == 1)
         {
            String name = iter.getName();

            // drop everything up to and including the first underscore
            String key = name.substring(name.indexOf("_") + 1);
            targetMap.put(key, new Boolean(true));
         }
      }
   }

   @SuppressWarnings("unchecked")
   protected void setStrategyTable()
      throws DataException
   {
      gMinValue = new HashMap();
      gMinValue.put("x", new Integer(0));
      gMinValue.put("A", new Integer(1));
      gMinValue.put("2", new Integer(2));
      gMinValue.put("3", new Integer(3));
      gMinValue.put("4", new Integer(4));
      gMinValue.put("5", new Integer(5));
      gMinValue.put("6", new Integer(6));
      gMinValue.put("7", new Integer(7));
      gMinValue.put("8", new Integer(8));
      gMinValue.put("9", new Integer(9));
      gMinValue.put("T", new Integer(10));
      gMinValue.put("J", new Integer(10));
      gMinValue.put("Q", new Integer(10));
      gMinValue.put("K", new Integer(10));

      gSplit = new HashMap();
      gDouble = new HashMap();
      gStand = new HashMap();
      gStandSoft = new HashMap();
      gSoftHit = new HashMap();
      gDoubleSoft = new HashMap();

      // When a file is given it fully replaces the built-in tables. Only the DoubleSoft child is
      // checked for null, so it is the only section the file may leave out.
      if (mStrategyBuilder != null)
      {
         IDataNode stratNode = TreeBuilder.build(mStrategyBuilder);
         IDataNode splitNode = stratNode.getChild("Splits");
         nodeToMap(gSplit, splitNode);

         IDataNode doubleNode = stratNode.getChild("Double");
         nodeToMap(gDouble, doubleNode);

         IDataNode standNode = stratNode.getChild("Stand");
         nodeToMap(gStand, standNode);

         IDataNode standSoftNode = stratNode.getChild("StandSoft");
         nodeToMap(gStandSoft, standSoftNode);

         IDataNode softHitNode = stratNode.getChild("SoftHit");
         nodeToMap(gSoftHit, softHitNode);

         IDataNode doubleSoftNode = stratNode.getChild("DoubleSoft");
         if (doubleSoftNode != null)
         {
            nodeToMap(gDoubleSoft, doubleSoftNode);
         }
      }
      else
      {
         // "8" and "A" split against any dealer card. The rest pair a first-card letter with a
         // dealer card letter, e.g. "9_6" splits nines against a dealer 6.
         gSplit.put("2_2", new Boolean(true));
         gSplit.put("2_3", new Boolean(true));
         gSplit.put("2_4", new Boolean(true));
         gSplit.put("2_5", new Boolean(true));
         gSplit.put("2_6", new Boolean(true));
         gSplit.put("2_7", new Boolean(true));
         gSplit.put("3_2", new Boolean(true));
         gSplit.put("3_3", new Boolean(true));
         gSplit.put("3_4", new Boolean(true));
         gSplit.put("3_5", new Boolean(true));
         gSplit.put("3_6", new Boolean(true));
         gSplit.put("3_7", new Boolean(true));
         gSplit.put("4_5", new Boolean(true));
         gSplit.put("4_6", new Boolean(true));
         gSplit.put("6_2", new Boolean(true));
         gSplit.put("6_3", new Boolean(true));
         gSplit.put("6_4", new Boolean(true));
         gSplit.put("6_5", new Boolean(true));
         gSplit.put("6_6", new Boolean(true));
         gSplit.put("7_2", new Boolean(true));
         gSplit.put("7_3", new Boolean(true));
         gSplit.put("7_4", new Boolean(true));
         gSplit.put("7_5", new Boolean(true));
         gSplit.put("7_6", new Boolean(true));
         gSplit.put("7_7", new Boolean(true));
         gSplit.put("8", new Boolean(true));
         gSplit.put("9_2", new Boolean(true));
         gSplit.put("9_3", new Boolean(true));
         gSplit.put("9_4", new Boolean(true));
         gSplit.put("9_5", new Boolean(true));
         gSplit.put("9_6", new Boolean(true));
         gSplit.put("9_8", new Boolean(true));
         gSplit.put("9_9", new Boolean(true));
         gSplit.put("A", new Boolean(true));

         // Hard double-down keys "total_dealerTotal" cover totals 9 to 11, e.g. "11_6" doubles 11
         // against a dealer total of 6.
         gDouble.put("9_3", new Boolean(true));
         gDouble.put("9_4", new Boolean(true));
         gDouble.put("9_5", new Boolean(true));
         gDouble.put("9_6", new Boolean(true));
         gDouble.put("10_2", new Boolean(true));
         gDouble.put("10_3", new Boolean(true));
         gDouble.put("10_4", new Boolean(true));
         gDouble.put("10_5", new Boolean(true));
         gDouble.put("10_6", new Boolean(true));
         gDouble.put("10_7", new Boolean(true));
         gDouble.put("10_8", new Boolean(true));
         gDouble.put("10_9", new Boolean(true));
         gDouble.put("11_2", new Boolean(true));
         gDouble.put("11_3", new Boolean(true));
         gDouble.put("11_4", new Boolean(true));
         gDouble.put("11_5", new Boolean(true));
         gDouble.put("11_6", new Boolean(true));
         gDouble.put("11_7", new Boolean(true));
         gDouble.put("11_8", new Boolean(true));
         gDouble.put("11_9", new Boolean(true));

         // Hard totals 17 to 21 stand against anything. Totals 12 to 16 stand only against the
         // dealer totals listed.
         gStand.put("12_4", new Boolean(true));
         gStand.put("12_5", new Boolean(true));
         gStand.put("12_6", new Boolean(true));
         gStand.put("13_2", new Boolean(true));
         gStand.put("13_3", new Boolean(true));
         gStand.put("13_4", new Boolean(true));
         gStand.put("13_5", new Boolean(true));
         gStand.put("13_6", new Boolean(true));
         gStand.put("14_2", new Boolean(true));
         gStand.put("14_3", new Boolean(true));
         gStand.put("14_4", new Boolean(true));
         gStand.put("14_5", new Boolean(true));
         gStand.put("14_6", new Boolean(true));
         gStand.put("15_2", new Boolean(true));
         gStand.put("15_3", new Boolean(true));
         gStand.put("15_4", new Boolean(true));
         gStand.put("15_5", new Boolean(true));
         gStand.put("15_6", new Boolean(true));
         gStand.put("16_2", new Boolean(true));
         gStand.put("16_3", new Boolean(true));
         gStand.put("16_4", new Boolean(true));
         gStand.put("16_5", new Boolean(true));
         gStand.put("16_6", new Boolean(true));
         gStand.put("17", new Boolean(true));
         gStand.put("18", new Boolean(true));
         gStand.put("19", new Boolean(true));
         gStand.put("20", new Boolean(true));
         gStand.put("21", new Boolean(true));

         // Keys are the hand total minus 11. A soft total of 18 gives "7", which is not listed
         // alone, so against a dealer total of 2 the lookup needs "7_2".
         gStandSoft.put("7_2", new Boolean(true));
         gStandSoft.put("7_3", new Boolean(true));
         gStandSoft.put("7_4", new Boolean(true));
         gStandSoft.put("7_5", new Boolean(true));
         gStandSoft.put("7_6", new Boolean(true));
         gStandSoft.put("7_7", new Boolean(true));
         gStandSoft.put("7_8", new Boolean(true));
         gStandSoft.put("8", new Boolean(true));
         gStandSoft.put("9", new Boolean(true));
         gStandSoft.put("10", new Boolean(true));
         gStand.put("17", new Boolean(true));

         // Soft totals 12 to 17 (keys 1 to 6) hit. For example a soft 17 gives "6", which is found
         // here.
         gSoftHit.put("1", new Boolean(true));
         gSoftHit.put("2", new Boolean(true));
         gSoftHit.put("3", new Boolean(true));
         gSoftHit.put("4", new Boolean(true));
         gSoftHit.put("5", new Boolean(true));
         gSoftHit.put("6", new Boolean(true));
      }
   }

   /**
    * Builds all three input documents and returns one. For action "hit" the result is
    * "<INPUT><clickcount>1</clickcount><ACTION>hit</ACTION><action>hit</action></INPUT>".
    */
   protected String getInputXML(String action)
   {
      StringBuilder playXml = new StringBuilder(200);
      playXml.append("<INPUT><clickcount>1</clickcount><ACTION>").append(
         action);
      playXml.append("</ACTION>").append("<action>").append(action).append(
         "</action>");
      playXml.append("<H1_WAGER>").append(this.mainWager).append("</H1_WAGER>");
      playXml.append("<H1_SIDE_WAGER>").append(this.bonusWager).append("</H1_SIDE_WAGER>");

      playXml.append("</INPUT>");

      StringBuilder insuranceXml = new StringBuilder(1000);
      insuranceXml.append("<INPUT><clickcount>1</clickcount><ACTION>").append(
         action);
      insuranceXml.append("</ACTION>").append("<action>").append(action).append(
         "</action>");
      // An insurance answer always sends 0 for H1_INS_ON.
      insuranceXml.append("<H1_INS_ON>").append("0").append("</H1_INS_ON>");
      insuranceXml.append("</INPUT>");

      StringBuilder plainXml = new StringBuilder(200);
      plainXml.append("<INPUT><clickcount>1</clickcount><ACTION>").append(
         action);
      plainXml.append("</ACTION>").append("<action>").append(action).append(
         "</action>");

      plainXml.append("</INPUT>");

      // Only the exact strings "play" and "insurance" pick the richer documents; every other
      // action gets the plain one.
      if (action.equals("play"))
      {
         return playXml.toString();
      }
      else if (action.equals("insurance"))
      {
         return insuranceXml.toString();
      }

      return plainXml.toString();
   }

   /**
    * Parses the XML for the action and builds its data tree, wrapping a DataException in
    * GameException.
    */
   protected IDataNode buildInputNode(String action)
      throws GameException
   {
      try
      {
         IBuilderNode inputBuild = this.getParser().parse(getInputXML(action));
         return TreeBuilder.build(inputBuild);
      }
      catch (DataException e)
      {
         throw new GameException(e);
      }
   }

   protected void setLastInputNode(IDataNode inputNode)
   {
      mInputNode = inputNode;
   }

   protected IDataNode getLastInputNode()
   {
      return mInputNode;
   }

   @SuppressWarnings("unchecked")
   protected IDataNode getInputNode(IDataNode stateNode)
      throws GameException, DataException, IOException
   {

      IDataNode symbolNode = null;
      // A state with a "wagers" child keeps its symbols under "symbols"; otherwise the state node
      // holds them itself. STATE is always read from stateNode.
      IDataNode wagersNode = stateNode.getChild("wagers");

      if (wagersNode != null)
      {
         symbolNode = stateNode.getChild("symbols");
      }
      else
      {
         symbolNode = stateNode;
      }

      // The deal and insurance states are answered before any hand is looked at: "play" sends the
      // wagers and "insurance" declines.
      if (stateNode.getString("STATE").compareTo("deal") == 0)
      {
         return buildInputNode("play");
      }

      if (stateNode.getString("STATE").compareTo("insurance") == 0)
      {
         return buildInputNode("insurance");
      }

      // Split is tried only when splitting is available (flag above 0) and the hand is not already
      // split (flag 0). With H10 "8H" the key "8" matches at once; with H10 "2S" and D40 "7D", "2"
      // misses and "2_7" matches.
      if (symbolNode.getString("ACTIVE", "0").compareTo("H1") == 0)
      {

         if ((symbolNode.getInt("H1_SP_AVL", 0) > 0) && (symbolNode.getInt("H1_SP", 0) == 0))
         {

            StringBuffer test = new StringBuffer(symbolNode.getString("H10", "x").substring(0, 1));

            if (gSplit.get(test.toString()) != null)
            {
               return buildInputNode("split");
            }

            test.append('_');
            test.append(symbolNode.getString("D40", "x").substring(0, 1));

            if (gSplit.get(test.toString()) != null)
            {
               return buildInputNode("split");
            }
         }
      }

      // Repeats the same split test against the H12_SP_AVL and H12_SP flags, still reading card
      // H10.
      if (symbolNode.getString("ACTIVE", "0").compareTo("H1") == 0)
      {

         if ((symbolNode.getInt("H12_SP_AVL", 0) > 0) && (symbolNode.getInt("H12_SP", 0) == 0))
         {

            StringBuffer test = new StringBuffer(symbolNode.getString("H10", "x").substring(0, 1));

            if (gSplit.get(test.toString()) != null)
            {
               return buildInputNode("split");
            }

            test.append('_');
            test.append(symbolNode.getString("D40", "x").substring(0, 1));

            if (gSplit.get(test.toString()) != null)
            {
               return buildInputNode("split");
            }
         }
      }

      // For hand H3 the first card is read from H30.
      if (symbolNode.getString("ACTIVE", "0").compareTo("H3") == 0)
      {

         if ((symbolNode.getInt("H3_SP_AVL", 0) > 0) && (symbolNode.getInt("H3_SP", 0) == 0))
         {

            StringBuffer test = new StringBuffer(symbolNode.getString("H30", "x").substring(0, 1));

            if (gSplit.get(test.toString()) != null)
            {
               return buildInputNode("split");
            }

            test.append('_');
            test.append(symbolNode.getString("D40", "x").substring(0, 1));

            if (gSplit.get(test.toString()) != null)
            {
               return buildInputNode("split");
            }
         }
      }

      // Card slots are the active hand name plus 0 to 7, e.g. "H20" to "H27", and the total is
      // "H2_T".
      String activeHandString = symbolNode.getString("ACTIVE", "0");
      StringBuffer totalName = new StringBuffer(activeHandString);
      totalName.append("_T");
      String[] card = new String[8];

      for (int i = 0; i < 8; i++)
      {
         StringBuffer cardName = new StringBuffer(activeHandString);
         cardName.append(String.valueOf(i));
         card[i] = symbolNode.getString(cardName.toString(), "x");

         // A value shorter than two characters counts as no card ("x", worth 0). Only the first
         // character is kept, because gMinValue is keyed by it.
         if ((card[i] == null) || (card[i].length() < 2))
         {
            card[i] = "x";
         }

         card[i] = card[i].substring(0, 1);
      }

      // Double down is tested for each of H1 to H4, each gated by its own Hn_DD_AVL flag. The soft
      // lookup comes first when either of the first two cards starts with A.
      if (symbolNode.getString("ACTIVE", "0").compareTo("H1") == 0)
      {

         if ((symbolNode.getInt("H1_DD_AVL", 0) > 0) && ((card[0].compareTo("A") == 0) || (card[1].compareTo("A") == 0)))
         {

            // A soft total of 17 gives key "6", then "6_" plus the dealer total, e.g. "6_5".
            StringBuffer test = new StringBuffer(String.valueOf(symbolNode.getInt(totalName.toString()) - 11));

            if (gDoubleSoft.get(test.toString()) != null)
            {
               return buildInputNode("doubleDown");
            }

            test.append('_');
            test.append(symbolNode.getString("D4_T", "x"));

            if (gDoubleSoft.get(test.toString()) != null)
            {
               return buildInputNode("doubleDown");
            }
         }

         if (symbolNode.getInt("H1_DD_AVL", 0) > 0)
         {

            // The hard double key is the hand total string plus the dealer total, e.g. "11_6".
            StringBuffer test = new StringBuffer(symbolNode.getString(totalName.toString()));
            test.append('_');
            test.append(symbolNode.getString("D4_T", "x"));

            if (gDouble.get(test.toString()) != null)
            {
               return buildInputNode("doubleDown");
            }
         }
      }

      if (symbolNode.getString("ACTIVE", "0").compareTo("H2") == 0)
      {

         if ((symbolNode.getInt("H2_DD_AVL", 0) > 0) && ((card[0].compareTo("A") == 0) || (card[1].compareTo("A") == 0)))
         {

            StringBuffer test = new StringBuffer(String.valueOf(symbolNode.getInt(totalName.toString()) - 11));

            if (gDoubleSoft.get(test.toString()) != null)
            {
               return buildInputNode("doubleDown");
            }

            test.append('_');
            test.append(symbolNode.getString("D4_T", "x"));

            if (gDoubleSoft.get(test.toString()) != null)
            {
               return buildInputNode("doubleDown");
            }
         }

         if (symbolNode.getInt("H2_DD_AVL", 0) > 0)
         {

            StringBuffer test = new StringBuffer(symbolNode.getString(totalName.toString()));
            test.append('_');
            test.append(symbolNode.getString("D4_T", "x"));

            if (gDouble.get(test.toString()) != null)
            {
               return buildInputNode("doubleDown");
            }
         }
      }

      if (symbolNode.getString("ACTIVE", "0").compareTo("H3") == 0)
      {

         if ((symbolNode.getInt("H3_DD_AVL", 0) > 0) && ((card[0].compareTo("A") == 0) || (card[1].compareTo("A") == 0)))
         {

            StringBuffer test = new StringBuffer(String.valueOf(symbolNode.getInt(totalName.toString()) - 11));

            if (gDoubleSoft.get(test.toString()) != null)
            {
               return buildInputNode("doubleDown");
            }

            test.append('_');
            test.append(symbolNode.getString("D4_T", "x"));

            if (gDoubleSoft.get(test.toString()) != null)
            {
               return buildInputNode("doubleDown");
            }
         }

         if (symbolNode.getInt("H3_DD_AVL", 0) > 0)
         {

            StringBuffer test = new StringBuffer(symbolNode.getString(totalName.toString()));
            test.append('_');
            test.append(symbolNode.getString("D4_T", "x"));

            if (gDouble.get(test.toString()) != null)
            {
               return buildInputNode("doubleDown");
            }
         }
      }

      if (symbolNode.getString("ACTIVE", "0").compareTo("H4") == 0)
      {

         if ((symbolNode.getInt("H4_DD_AVL", 0) > 0) && ((card[0].compareTo("A") == 0) || (card[1].compareTo("A") == 0)))
         {

            StringBuffer test = new StringBuffer(String.valueOf(symbolNode.getInt(totalName.toString()) - 11));

            if (gDoubleSoft.get(test.toString()) != null)
            {
               return buildInputNode("doubleDown");
            }

            test.append('_');
            test.append(symbolNode.getString("D4_T", "x"));

            if (gDoubleSoft.get(test.toString()) != null)
            {
               return buildInputNode("doubleDown");
            }
         }

         if (symbolNode.getInt("H4_DD_AVL", 0) > 0)
         {

            StringBuffer test = new StringBuffer(symbolNode.getString(totalName.toString()));
            test.append('_');
            test.append(symbolNode.getString("D4_T", "x"));

            if (gDouble.get(test.toString()) != null)
            {
               return buildInputNode("doubleDown");
            }
         }
      }

      // Sums all eight slots, counting each ace as 1, so A and 6 give 7.
      int minTotal = ((Integer) gMinValue.get(card[0])).intValue() + ((Integer) gMinValue.get(
         card[1])).intValue() + ((Integer) gMinValue.get(card[2])).intValue() + ((Integer) gMinValue.get(
            card[3])).intValue() + ((Integer) gMinValue.get(card[4])).intValue() + ((Integer) gMinValue.get(
               card[5])).intValue() + ((Integer) gMinValue.get(card[6])).intValue() + ((Integer) gMinValue.get(card[7])).intValue();

      StringBuffer test;

      // The hand counts as soft when it holds an ace and the low total is at most 11, since one
      // ace can then count as 11 without passing 21. The soft branch never consults gStand, so a
      // soft hand matched by neither soft table falls through to hit.
      if ((minTotal <= 11) && ((card[0].compareTo("A") == 0) || (card[1].compareTo("A") == 0) || (card[2].compareTo(
         "A") == 0) || (card[3].compareTo("A") == 0) || (card[4].compareTo("A") == 0) || (card[5].compareTo(
            "A") == 0) || (card[6].compareTo("A") == 0) || (card[7].compareTo("A") == 0)))
      {

         StringBuffer test1 = new StringBuffer(String.valueOf(symbolNode.getInt(totalName.toString()) - 11));

         if (gStandSoft.get(test1.toString()) != null)
         {
            return buildInputNode("stand");
         }

         test1.append('_');
         test1.append(symbolNode.getString("D4_T", "x"));

         if (gStandSoft.get(test1.toString()) != null)
         {
            return buildInputNode("stand");
         }

         test1 = new StringBuffer(String.valueOf(symbolNode.getInt(totalName.toString()) - 11));

         if (gSoftHit.get(test1.toString()) != null)
         {
            return buildInputNode("hit");
         }
      }
      else
      {
         // The hard lookup tries the total alone, then "total_dealerTotal", e.g. 16 against a
         // dealer 5 gives "16_5".
         test = new StringBuffer(symbolNode.getString(totalName.toString()));

         if (gStand.get(test.toString()) != null)
         {
            return buildInputNode("stand");
         }

         test.append('_');
         test.append(symbolNode.getString("D4_T", "x"));

         if (gStand.get(test.toString()) != null)
         {
            return buildInputNode("stand");
         }
      }

      test = new StringBuffer(symbolNode.getString(totalName.toString()));
      test.append('_');
      test.append(symbolNode.getString("D4_T", "x"));

      // Any hand no stand table matched is hit.
      return buildInputNode("hit");
   }

   public static void main(String[] args)
   {
      try
      {
         staticInit();

         BlackJackMultiHand21Histo histo = new BlackJackMultiHand21Histo();
         histo.runHisto(args);
         System.exit(0);
      }
      catch (Exception e)
      {
         LogFacade.logError(BlackJackMultiHand21Histo.class, "Histo failed", new Object[]{ e });
         System.out.println("Exception: " + e);
         e.printStackTrace();
         System.exit(1);
      }
   }
}
