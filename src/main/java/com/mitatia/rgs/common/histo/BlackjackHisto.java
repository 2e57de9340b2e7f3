/*
 * Plays blackjack hands automatically for a histogram run: for each game state it picks the next
 * player action from lookup tables and returns it as a parsed input node. init loads the tables,
 * either from a strategy XML file given as the seventh argument or from built-in defaults, and
 * stores a starting stand input. getInputNode first handles the deal and doubleupoffer states.
 * Otherwise it reads cards, totals and availability flags from the state and tries the split, soft
 * double, hard double and stand tables in that order, falling back to hit. The tables are static,
 * so all instances share whatever the latest setStrategyTable call built.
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

public class BlackjackHisto extends Histo
{
    /**
     * Last input node set through setLastInputNode; init seeds it with a stand action.
     */
    private IDataNode			mInputNode				= null;

    private XMLToDataNode		mParser					= null;

    /**
     * Parsed strategy file; stays null unless init got at least seven arguments, in which case
     * setStrategyTable uses the built-in defaults.
     */
    protected IBuilderNode		mStrategyBuilder		= null;

    /**
     * Strategy tables keyed by strings, where a present key (mapped to true) means take that
     * action and an absent key means don't. Keys are either a player value alone, which applies
     * against any dealer value, or player value, underscore, dealer value, such as 12_4. gMinValue
     * instead maps a card rank character to its value, with ace as 1 and x (no card) as 0.
     */
    static Map	gSplit, gDouble, gStand,
        gStandSoft, gDoubleSoft, gMinValue;

    /**
     * Order matters: the strategy file must be parsed before setStrategyTable reads
     * mStrategyBuilder. I/O and data failures are rethrown as GameException.
     */
    protected void init(String[] args)
    throws GameException {
    	super.init(args);

        mParser = XMLGame.newGameParser();
        try
        {
            IBuilderNode inputBuild = getParser().parse(getInputXML("stand"));
            // args[6] is the strategy XML path; with six or fewer arguments the default tables are
            // used.
            if (args.length > 6) {
                try {
                    mStrategyBuilder = mParser.parseFile(args[6]);
                } catch (IOException ioe) {
                    throw new GameException(ioe);
                }
            }

            setStrategyTable();
            
            setLastInputNode( TreeBuilder.build(inputBuild) );
        }
        catch (DataException e)
        {
        	throw new GameException(e);
        }
    }

    private void nodeToMap(Map putMap, IDataNode mapNode) throws DataException {
        IListMapIterator accIter = mapNode.getAccessors().listMapIterator();

        while (accIter.hasNext()) {
            IAccessor accessor = (IAccessor) accIter.next();

            int value = accessor.getInt(mapNode);
            // Only a value of exactly 1 adds a key; any other value leaves the map unchanged.
            if (value == 1) {
                // the key is the accessor name with its prefix up to the first underscore removed
                String nameStr = accIter.getName();
                // A name with no underscore is kept whole, since indexOf returns -1 and the
                // substring then starts at 0; S_12_4 gives 12_4.
                String noUnder = nameStr.substring(nameStr.indexOf("_")+1);

                putMap.put(noUnder, new Boolean(true));
            }
        }
    }

    /**
     * Rebuilds every static table from scratch on each call, so no entries carry over from an
     * earlier load. From a strategy file the Splits, Double, Stand and StandSoft children are read
     * and DoubleSoft is optional; with the defaults DoubleSoft stays empty, so soft doubling never
     * happens.
     */
    protected void setStrategyTable() throws DataException {
        // Ace counts 1 here so that summing card values gives the lowest possible hand total; T,
        // J, Q and K all count ten.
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
		gDoubleSoft = new HashMap();

        if (mStrategyBuilder != null) {
            IDataNode stratNode = TreeBuilder.build(mStrategyBuilder);

            IDataNode splitNode = stratNode.getChild("Splits");
            nodeToMap(gSplit, splitNode);

            IDataNode doubleNode = stratNode.getChild("Double");
            nodeToMap(gDouble, doubleNode);

            IDataNode standNode = stratNode.getChild("Stand");
            nodeToMap(gStand, standNode);

            IDataNode standSoftNode = stratNode.getChild("StandSoft");
            nodeToMap(gStandSoft, standSoftNode);

            IDataNode doubleSoftNode = stratNode.getChild("DoubleSoft");
            if (doubleSoftNode != null) {
                nodeToMap(gDoubleSoft, doubleSoftNode);
            }
        } else {
			// Split keys use card ranks, not totals: the player's first card rank, optionally
			// followed by the dealer's DEALER1 rank. 8 and A split against any dealer card.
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

			// Double keys are player total and dealer total, such as 11_9.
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

			// Totals 17 to 21 stand against any dealer total; 12 to 16 stand only against the
			// listed dealer totals.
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

			// Soft stand keys hold the hand total minus 11, the value of the other cards when one
			// ace counts eleven: 7_2 is a soft 18 against a dealer 2, and 8 is a soft 19 against
			// anything.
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
        }
    }

    /**
     * Builds the input document for one action, writing the action into both the ACTION and action
     * elements and fixing the click count and the wager at 1.
     */
    protected String getInputXML(String action)
    {
        String gInputXML = new StringBuilder("<INPUT>")
            .append("<clickcount>1</clickcount>")
            .append("<ACTION>")
            .append(action)
            .append("</ACTION>")
            .append("<action>")
            .append(action)
            .append("</action>")
            .append("<WAGER>1</WAGER>")
            .append("</INPUT>").toString();
        return gInputXML;
    }


    /**
     * Parses the XML from getInputXML with the parser from getParser and builds it into a data
     * tree; parse errors become GameException.
     */
    protected IDataNode buildInputNode( String action) throws GameException
    {
        try
        {
            IBuilderNode inputBuild = getParser().parse(getInputXML(action));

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

    /**
     * Returns the first action whose rule matches, in this order: play on deal, takeWin on
     * doubleupoffer, split, soft double, hard double, stand, and otherwise hit.
     */
    protected IDataNode getInputNode( IDataNode stateNode )
	throws GameException, DataException, IOException
    {
        IDataNode symbolNode = null;

        IDataNode wagersNode = stateNode.getChild( "wagers" );

        // When a wagers child is present the hand values sit under symbols; otherwise they are
        // read straight from the state node.
        if (wagersNode != null)
        {
        	symbolNode = stateNode.getChild( "symbols" );
        }
        else
        {
            symbolNode = stateNode;
        }

        if (stateNode.getString("STATE").compareTo("deal")==0)
        {
            return buildInputNode("play");
        }
        else if (stateNode.getString("STATE").compareTo("doubleupoffer")==0)
        {
            return buildInputNode("takeWin");
        }
        else if (symbolNode.getInt("SPLIT_AVAILABLE",0) > 0)
        {
            // Tries the player's first card rank alone, then rank, underscore and the dealer's
            // DEALER1 rank, so a 7 against a dealer 5 gives 7_5. A missing PLAYER00 gives x, which
            // has no split key.
            StringBuffer		test = new StringBuffer(symbolNode.getString("PLAYER00","x").substring(0,1));

			if (gSplit.get(test.toString()) != null)
			{
				return buildInputNode("split");
			}
            test.append('_');
            test.append(symbolNode.getString("DEALER1","x").substring(0,1));
			if (gSplit.get(test.toString()) != null)
			{
				return buildInputNode("split");
			}
        }

        int activeHand = symbolNode.getInt("ACTIVE_HAND",0);
        // Any nonzero ACTIVE_HAND maps to hand 1, so only hands 0 and 1 are ever read.
        String activeHandString = (activeHand == 0) ? "0" : "1";

		StringBuffer	totalName = new StringBuffer("PLAYER");
        totalName.append(activeHandString);
        totalName.append("_TOTAL");
		StringBuffer	countName = new StringBuffer("PLAYER");
        countName.append(activeHandString);
        countName.append("_COUNT");

        // first character (rank) of each card in the active hand, "x" where there is no card
        String card[] = new String[11];
        // Card names join the hand digit and the card index, so hand 1, card 3 is PLAYER13.
        for (int i=0; i<11; i++) {
            StringBuffer cardName = new StringBuffer("PLAYER");
            cardName.append(activeHandString);
            cardName.append(String.valueOf(i));

            card[i] = symbolNode.getString(cardName.toString(),"x");
            // Values shorter than two characters count as no card.
            if (card[i] == null || card[i].length() < 2) {
                card[i]="x";
            }

            // Each kept character must be a key of gMinValue, because the minimum total below
            // unboxes every lookup.
            card[i]=card[i].substring(0,1);
        }
        
        // Only the first two cards are checked for an ace here.
        if (symbolNode.getInt("DOUBLE_DOWN_AVAILABLE",0) > 0 &&
            (card[0].compareTo("A") == 0 || card[1].compareTo("A") == 0)) {
			// The key is the total minus 11, as in the soft stand table: an ace and a 6 totalling
			// 17 gives 6, and then 6_ plus DEALER_TOTAL.
			StringBuffer	test = new StringBuffer(String.valueOf(symbolNode.getInt(totalName.toString())-11));

			if (gDoubleSoft.get(test.toString()) != null)
			{
				return buildInputNode("doubleDown");
			}
            test.append('_');
            test.append(symbolNode.getString("DEALER_TOTAL","x"));
            if (gDoubleSoft.get(test.toString()) != null)
            {
                return buildInputNode("doubleDown");
            }
        }

		// Also runs for soft hands whose soft lookup missed, using the full total: 11 against a
		// dealer 9 gives 11_9.
		if (symbolNode.getInt("DOUBLE_DOWN_AVAILABLE",0) > 0)
		{
			StringBuffer	test = new StringBuffer(symbolNode.getString(totalName.toString()));

			test.append('_');
			test.append(symbolNode.getString("DEALER_TOTAL","x"));
			if (gDouble.get(test.toString()) != null)
			{
                return buildInputNode("doubleDown");
			}
		}
        
        // hand total with every ace counted as one
        int minTotal = ((Integer)gMinValue.get(card[0])).intValue() + ((Integer)gMinValue.get(card[1])).intValue() +
                       ((Integer)gMinValue.get(card[2])).intValue() + ((Integer)gMinValue.get(card[3])).intValue() +
                       ((Integer)gMinValue.get(card[4])).intValue() + ((Integer)gMinValue.get(card[5])).intValue() +
                       ((Integer)gMinValue.get(card[6])).intValue() + ((Integer)gMinValue.get(card[7])).intValue() +
                       ((Integer)gMinValue.get(card[8])).intValue() + ((Integer)gMinValue.get(card[9])).intValue() +
                       ((Integer)gMinValue.get(card[10])).intValue();

        // soft hand: holds an ace that can still count as eleven
        if (minTotal <= 11 &&
           (card[0].compareTo("A") == 0 || card[1].compareTo("A") == 0 || card[2].compareTo("A") == 0 || 
            card[3].compareTo("A") == 0 || card[4].compareTo("A") == 0 || card[5].compareTo("A") == 0 || 
            card[6].compareTo("A") == 0 || card[7].compareTo("A") == 0 || card[8].compareTo("A") == 0 || 
            card[9].compareTo("A") == 0 || card[10].compareTo("A") == 0)) {
            // A minimum total of at most 11 lets an ace count eleven without busting: an ace and a
            // 7 sum to 8, so a total of 18 gives key 7, then 7_ plus DEALER_TOTAL. A miss here
            // goes straight to hit without trying the hard table.
            StringBuffer	test = new StringBuffer(String.valueOf(symbolNode.getInt(totalName.toString())-11));
            if (gStandSoft.get(test.toString()) != null)
            {
                return buildInputNode("stand");
            }
            test.append('_');
            test.append(symbolNode.getString("DEALER_TOTAL","x"));
            if (gStandSoft.get(test.toString()) != null)
            {
                return buildInputNode("stand");
            }
        } else {
			// The total alone is tried first, so 17 and up stand against anything, then total and
			// dealer total, such as 13_2.
			StringBuffer	test = new StringBuffer(symbolNode.getString(totalName.toString()));
			if (gStand.get(test.toString()) != null)
			{
                return buildInputNode("stand");
			}
            test.append('_');
            test.append(symbolNode.getString("DEALER_TOTAL","x"));
            if (gStand.get(test.toString()) != null)
            {
                return buildInputNode("stand");
            }
        }

        // No table matched, so the hand takes another card.
        return buildInputNode("hit");
	}

    /**
     * Runs staticInit before constructing the histo, then runHisto with the command-line
     * arguments; any exception is logged and ends the process with exit status 1.
     */
    public static void main(String[] args)
    {
        try
        {
            staticInit();
        	new BlackjackHisto().runHisto(args);
        }
        catch (Exception e)
        {
            LogFacade.logError( BlackjackHisto.class, "Histo failed", new Object[]{e});
            System.exit(1);
        }
    }
}
