/*
 * Plays a blackjack simulation with up to three hands by answering each game state with a scripted
 * player input node. init reads the wager argument, marks which main and side hands are active,
 * loads an optional strategy file into static lookup maps (or built-in defaults), and stores an
 * initial "stand" input node. getInputNode checks a state node in a fixed order (deal, insurance,
 * split, soft double, hard double, then soft or hard stand) and returns the first matching action,
 * with hit as the fallback. Every action becomes XML in getInputXML and is parsed into a tree by
 * buildInputNode. The strategy maps are static, so all instances share the table most recently
 * built by setStrategyTable.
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
 * Histo subclass that supplies the blackjack-specific init and getInputNode; main creates one
 * instance and passes the command-line arguments to runHisto.
 */
public class BlackjackMultiHandHisto extends Histo {
	
	// Last input node built
	private IDataNode mInputNode = null;
	
	/**
	 * Game parser created in init and used only to read the strategy file; input XML goes through
	 * getParser() instead.
	 */
	private XMLToDataNode mParser = null;
	/**
	 * Parsed strategy file, or null when no seventh argument is given, in which case
	 * setStrategyTable falls back to the built-in table.
	 */
	protected IBuilderNode mStrategyBuilder = null;
	
	// Variables initialized in init() and used in getInputXML
	private int mainWager1 = 0;
	/**
	 * Each wager field is a 0/1 flag for whether that hand takes a wager, not an amount.
	 */
	private int bonusWager1 = 0;
	private int mainWager2 = 0;
	private int bonusWager2 = 0;
	private int mainWager3 = 0;
	private int bonusWager3 = 0;
	
	// static maps for cards
	static Map gSplit = null;
	/**
	 * Each strategy map holds Boolean true for every key that triggers its action; getInputNode
	 * only tests get() for non-null, so a missing key means "don't". Keys are a card or total
	 * alone, or that value plus "_" and the dealer value.
	 */
	static Map gDouble = null;
	static Map gStand = null;
	static Map gStandSoft = null;
	static Map gDoubleSoft = null;
	/**
	 * Maps the first character of a card string to its lowest point value: ace counts 1, and "x"
	 * (an empty slot) counts 0.
	 */
	static Map gMinValue = null;

	
	/**
	 * args[4] must hold two integers joined by "-", such as "2-1"; a missing second token makes
	 * nextToken throw. The flags must be set before getInputXML is first called.
	 */
	protected void init(String[] args) throws GameException {
		String wagerStr = args[4];
		StringTokenizer tokens = new StringTokenizer(wagerStr, "-");
		int mainWager = Integer.parseInt(tokens.nextToken());
		int bonusWager = Integer.parseInt(tokens.nextToken());
		
		// determines if the hand is active
		mainWager1 = (mainWager-1) >= 0?1:0;
		// A hand is active when the count reaches its position, e.g. mainWager 2 gives flags 1, 1,
		// 0 for hands one to three.
		mainWager2 = (mainWager-2) >= 0?1:0;
		mainWager3 = (mainWager-3) >= 0?1:0;
		bonusWager1 = (bonusWager-1) >= 0?1:0;
		bonusWager2 = (bonusWager-2) >= 0?1:0;
		bonusWager3 = (bonusWager-3) >= 0?1:0;	
		
		super.init(args);
		
		// mParser must exist before the strategy file in args[6] is parsed.
		mParser = XMLGame.newGameParser();
		
		try
		{
			// A "stand" input is parsed up front and becomes the last input node once the strategy
			// table is ready.
			IBuilderNode inputBuild = getParser().parse(getInputXML("stand"));
		
			// The strategy file path is the seventh argument; with six or fewer arguments
			// mStrategyBuilder stays null.
			if (args.length > 6) {
				// Read in Strategy Table XML file
				try {
					mStrategyBuilder = mParser.parseFile(args[6]);
				} catch (java.io.IOException ioe) {
					// File read failures are rethrown as GameException, just as DataException is
					// in the outer catch.
					throw new GameException(ioe);
				}
			}
			
			// Must run after the parseFile step because it reads mStrategyBuilder to choose
			// between file and defaults.
			setStrategyTable();
			
			// Build and save the input node.
			setLastInputNode(TreeBuilder.build(inputBuild));
		} 
		catch (DataException e)
		{
			throw new GameException(e);
		}
	}
	
	/**
	 * Walks every accessor of mapNode and, for each whose integer value is exactly 1, stores the
	 * accessor name minus everything up to and including its first underscore as a key mapped to
	 * true. For example, an entry named "S_9_3" with value 1 yields key "9_3". A name with no
	 * underscore is kept whole, since indexOf gives -1 and the substring starts at 0. Values other
	 * than 1 are skipped, and duplicate trimmed names simply overwrite with true.
	 */
	private void nodeToMap(Map putMap, IDataNode mapNode)throws DataException{
		Integer valueInteger = null; 
		IAccessor accessor;
		IListMapIterator accIter = mapNode.getAccessors().listMapIterator();
		while (accIter.hasNext()) {
			accessor = (IAccessor) accIter.next();
			// The accessor reads its own field's integer value out of mapNode.
			valueInteger = new Integer(accessor.getInt(mapNode));
			
			if (valueInteger.intValue() == 1)
			{
				String nameStr = accIter.getName();
				String noUnder = nameStr.substring(nameStr.indexOf("_")+ 1);
				putMap.put(noUnder, new Boolean(true));
			}
		}
	}
	
	/**
	 * Rebuilds every static map from scratch on each call, discarding any earlier table, so all
	 * instances see the latest one.
	 */
	protected void setStrategyTable() throws DataException{
		// represents the minimum integer value of each card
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
		// Ten and all face cards share the value 10.
		gMinValue.put("T", new Integer(10));
		gMinValue.put("J", new Integer(10));
		gMinValue.put("Q", new Integer(10));
		gMinValue.put("K", new Integer(10));	
		
		// strategy tables
		gSplit = new HashMap();
		gDouble = new HashMap();
		gStand = new HashMap();
		gStandSoft = new HashMap();
		gDoubleSoft = new HashMap();
		
		// if there is a strategy file, load it in to the maps, if not, revert to base
		if(mStrategyBuilder != null){	
			// Splits, Double, Stand and StandSoft children are passed to nodeToMap without a null
			// check; only DoubleSoft is optional.
			IDataNode stratNode = TreeBuilder.build(mStrategyBuilder);
			
			// splits
			IDataNode splitNode = stratNode.getChild("Splits");
			nodeToMap(gSplit, splitNode);
			
			// double
			IDataNode doubleNode = stratNode.getChild("Double");
			nodeToMap(gDouble, doubleNode);
		
			// stands
			IDataNode standNode = stratNode.getChild("Stand");
			nodeToMap(gStand, standNode);
			
			// standSoft
			IDataNode standSoftNode = stratNode.getChild("StandSoft");
			nodeToMap(gStandSoft, standSoftNode);
			
			// double Soft
			IDataNode doubleSoftNode = stratNode.getChild("DoubleSoft");
			// When the file has no DoubleSoft section, gDoubleSoft stays empty and soft doubles
			// never trigger.
			if(doubleSoftNode != null){
				nodeToMap(gDoubleSoft, doubleSoftNode);
			}
			
		}
		else{
			// SPLIT MAPS: SET TO TRUE WHATEVER YOU SHOULD SPLIT
			
			// hand 
			gSplit.put("2_2", new Boolean(true));
			// Default split keys are the first card character, "_", and the dealer card character,
			// e.g. "2_3" splits a hand starting with 2 against a dealer 3.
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
			
			// "8" has no dealer part, so it matches the first lookup in getInputNode and splits
			// against every dealer card; "A" below works the same way.
			gSplit.put("8", new Boolean(true));
			
			gSplit.put("9_2", new Boolean(true));
			gSplit.put("9_3", new Boolean(true));
			gSplit.put("9_4", new Boolean(true));
			gSplit.put("9_5", new Boolean(true));
			gSplit.put("9_6", new Boolean(true));
			gSplit.put("9_8", new Boolean(true));
			gSplit.put("9_9", new Boolean(true));
			
			gSplit.put("A", new Boolean(true));
			
			// DOUBLE MAPS: SET TO TRUE WHATEVER YOU SHOULD DOUBLE
			
			gDouble.put("9_3", new Boolean(true));
			gDouble.put("9_4", new Boolean(true));
			gDouble.put("9_5", new Boolean(true));
			gDouble.put("9_6", new Boolean(true));
			
			// Default double keys are the hand total and dealer total D4_T, e.g. "10_9" doubles on
			// 10 against 9; the defaults leave gDoubleSoft empty.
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
			
			// STAND MAPS: SET TO TRUE WHATEVER YOU SHOULD STAND ON
		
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
			
			// Totals 17 to 21 carry no dealer part, so they stand against any dealer value.
			gStand.put("17", new Boolean(true));
			gStand.put("18", new Boolean(true));
			gStand.put("19", new Boolean(true));
			gStand.put("20", new Boolean(true));
			gStand.put("21", new Boolean(true));
			
			// STAND SOFT
				
			gStandSoft.put("7_2", new Boolean(true));
			// Soft keys use the hand total minus 11, so "7_2" means a soft 18 against a dealer 2.
			gStandSoft.put("7_3", new Boolean(true));
			gStandSoft.put("7_4", new Boolean(true));
			gStandSoft.put("7_5", new Boolean(true));
			gStandSoft.put("7_6", new Boolean(true));
			gStandSoft.put("7_7", new Boolean(true));
			gStandSoft.put("7_8", new Boolean(true));

			
			// Soft 19 to 21 (keys 8 to 10) stand against every dealer value.
			gStandSoft.put("8", new Boolean(true));
			gStandSoft.put("9", new Boolean(true));
			gStandSoft.put("10", new Boolean(true));
		}
	}
	
	/**
	 * Builds one of three input documents: "play" carries the six wager flags, "insurance"
	 * declines insurance on all three hands, and any other action carries only the action name.
	 * The action text is inserted as-is into both the ACTION and action tags.
	 */
	protected String getInputXML(String action){	
		String gPlayXml = "<INPUT><clickcount>1</clickcount><ACTION>" + action + "</ACTION>" +
		"<action>" +action +"</action>" +
		"<H1A_WAGER>"+ mainWager1 +"</H1A_WAGER>" +
		"<H2A_WAGER>"+ mainWager2 +"</H2A_WAGER>" +
		"<H3A_WAGER>"+ mainWager3 +"</H3A_WAGER>" +
		
		"<H1A_SIDE_WAGER>"+ bonusWager1 +"</H1A_SIDE_WAGER>" +
		"<H2A_SIDE_WAGER>"+ bonusWager2 +"</H2A_SIDE_WAGER>" +
		"<H3A_SIDE_WAGER>"+ bonusWager3 +"</H3A_SIDE_WAGER></INPUT>";


		String gInsuranceXml = "<INPUT><clickcount>1</clickcount><ACTION>" + action + "</ACTION>" +
		"<action>" +action +"</action>" +
		"<H1A_INS_ON>0</H1A_INS_ON>" +
		"<H2A_INS_ON>0</H2A_INS_ON>" +
		"<H3A_INS_ON>0</H3A_INS_ON></INPUT>";


		String gInputXML = "<INPUT><clickcount>1</clickcount><ACTION>" + action + "</ACTION>" +
		"<action>" +action +"</action></INPUT>";

		// Matching is exact; any other string, including "stand", "hit", "split" and "doubleDown",
		// gets the generic document.
		if(action.equals("play"))
			return gPlayXml;
		
		if(action.equals("insurance"))
			return gInsuranceXml;

		return gInputXML;
	}

	/**
	 * Parses the XML for the action with the base parser and builds the tree; DataException is
	 * rethrown as GameException.
	 */
	protected IDataNode buildInputNode(String action)
	throws GameException 
	{
		// Build the input node.
		try
		{
			IBuilderNode inputBuild = getParser().parse(getInputXML(action));
			// Build the parse tree.
			return TreeBuilder.build(inputBuild);
		}   
		catch (DataException e)
		{
			throw new GameException(e);
		}
	}

	// saves the given input node in mInputNode
	protected void setLastInputNode(IDataNode inputNode)
	{
		mInputNode = inputNode;
	}
	
	/**
	 * Returns the node set in init by setLastInputNode, or whatever a later setLastInputNode call
	 * stored.
	 */
	protected IDataNode getLastInputNode() {
		return (mInputNode);
	}

	// returns needed input node
	protected IDataNode getInputNode(IDataNode stateNode)
	throws GameException, DataException, IOException
	{
		// When the state has a "wagers" child the hand fields sit under "symbols"; otherwise the
		// state node itself holds them.
		IDataNode symbolNode = null;
		IDataNode wagersNode = stateNode.getChild("wagers");
		if(wagersNode != null)
		{
			// Symbol node is a child of the state node
			symbolNode = stateNode.getChild("symbols");
		}
		else
		{
			// Symbol node is root node on deal, double or split
			symbolNode =  stateNode;
		}
		
		// if received the wager input
		if(stateNode.getString("STATE").compareTo("deal") == 0)
			return buildInputNode("play");
		
		// STATE is read with no default, and both deal and insurance are answered before any hand
		// field is looked at.
		if(stateNode.getString("STATE").compareTo("insurance") == 0)
			return buildInputNode("insurance");
				
		
		// if split is available and we are on the first, second or third hand
		if (symbolNode.getString("ACTIVE", "0").compareTo("H1A") == 0 &&
				symbolNode.getInt("H1A_SP_AVL", 0) > 0 && symbolNode.getInt("H1A_SP", 0) == 0) {
			// Split check for hand one, only when splitting is available and not yet done: it
			// first looks up the first character of card H1A0 alone (e.g. "8"), then that
			// character plus "_" and the first character of the dealer card D41 (e.g. "9_6"),
			// splitting on the first hit.
			StringBuffer test = new StringBuffer(symbolNode.getString("H1A0", "x").substring(0, 1));
			if (gSplit.get(test.toString()) != null) {
				// perform a split
				return buildInputNode("split");
			}
			
			test.append('_');
			test.append(symbolNode.getString("D41", "x").substring(0, 1));
			if (gSplit.get(test.toString()) != null) {
				// perform a split
				return buildInputNode("split");
			}	
		}
		
		if (symbolNode.getString("ACTIVE", "0").compareTo("H2A") == 0 &&
				symbolNode.getInt("H2A_SP_AVL", 0) > 0 && symbolNode.getInt("H2A_SP", 0) == 0) {
			// Same two-step split lookup for the second hand.
			StringBuffer test = new StringBuffer(symbolNode.getString("H2A0", "x").substring(0, 1));
			if (gSplit.get(test.toString()) != null) {
				// perform a split
				return buildInputNode("split");
			}
			
			test.append('_');
			test.append(symbolNode.getString("D41", "x").substring(0, 1));
			if (gSplit.get(test.toString()) != null) {
				// perform a split
				return buildInputNode("split");
			}	
		}
		
		if (symbolNode.getString("ACTIVE", "0").compareTo("H3A") == 0 &&
				symbolNode.getInt("H3A_SP_AVL", 0) > 0 && symbolNode.getInt("H3A_SP", 0) == 0) {
			// Same lookup for the third hand; the B hands created by a split are never checked for
			// another split.
			StringBuffer test = new StringBuffer(symbolNode.getString("H3A0", "x").substring(0, 1));
			if (gSplit.get(test.toString()) != null) {
				// perform a split
				return buildInputNode("split");
			}
			
			test.append('_');
			test.append(symbolNode.getString("D41", "x").substring(0, 1));
			if (gSplit.get(test.toString()) != null) {
				// perform a split
				return buildInputNode("split");
			}	
		}
		
		// name of the total value of the active hand
		String activeHandString = symbolNode.getString("ACTIVE", "0");
		// Name of the active hand's total field, e.g. "H2A_T" when ACTIVE is "H2A".
		StringBuffer totalName = new StringBuffer(activeHandString);
		totalName.append("_T");
		
		// array that holds the cards 
		String[] card = new String[8];
		// Reads card slots 0 to 7 of the active hand, e.g. H1A0 to H1A7, keeping only the first
		// character; a missing slot or a value shorter than two characters becomes "x", worth 0.
		for (int i = 0; i < 8; i++) {
			StringBuffer cardName = new StringBuffer(activeHandString);
			cardName.append(String.valueOf(i));
			card[i] = symbolNode.getString(cardName.toString(), "x");
			if (card[i] == null || card[i].length() < 2) {
				card[i] = "x";
			}
			card[i] = card[i].substring(0, 1);
		}
		
		// if on the first hand
		if (symbolNode.getString("ACTIVE", "0").compareTo("H1A") == 0) {
			
			// if there is an ace available
			if(symbolNode.getInt("H1A_DD_AVL", 0) > 0 
					&& (card[0].compareTo("A") == 0 || card[1].compareTo("A") == 0)){
				// Soft double applies only when the first or second card is an ace; the key is the
				// total minus 11, e.g. total 17 gives "6", then "6_" plus the dealer total D4_T,
				// e.g. "6_4". The total is read with no default.
				StringBuffer test = new StringBuffer(String.valueOf(symbolNode.getInt(totalName.toString())-11));
				if (gDoubleSoft.get(test.toString()) != null) {
					// perform a double down 
					return buildInputNode("doubleDown");
				}
				
				test.append('_');
				test.append(symbolNode.getString("D4_T", "x"));
				if (gDoubleSoft.get(test.toString()) != null) {
					// perform a double down 
					return buildInputNode("doubleDown");
				}
			}
			// Hard double uses the total string plus dealer total, e.g. "11_6"; ace hands also
			// reach it when both soft lookups miss.
			if(symbolNode.getInt("H1A_DD_AVL", 0) > 0){
				StringBuffer test = new StringBuffer(symbolNode.getString(totalName.toString()));
				test.append('_');
				test.append(symbolNode.getString("D4_T", "x"));
				if (gDouble.get(test.toString()) != null) {
					// perform a double down 
					return buildInputNode("doubleDown");
				}	
			}
		}
		
		
		//  if on the second hand
		if (symbolNode.getString("ACTIVE", "0").compareTo("H2A") == 0) {
		
			// if there is an ace available
			if(symbolNode.getInt("H2A_DD_AVL", 0) > 0 
					&& (card[0].compareTo("A") == 0 || card[1].compareTo("A") == 0)){
				// Same soft and hard double checks as hand one, keyed on the second hand's
				// availability flag.
				StringBuffer test = new StringBuffer(String.valueOf(symbolNode.getInt(totalName.toString())-11));
				if (gDoubleSoft.get(test.toString()) != null) {
					// perform a double down 
					return buildInputNode("doubleDown");
				}
				
				test.append('_');
				test.append(symbolNode.getString("D4_T", "x"));
				if (gDoubleSoft.get(test.toString()) != null) {
					// perform a double down 
					return buildInputNode("doubleDown");
				}
			}
			if(symbolNode.getInt("H2A_DD_AVL", 0) > 0){
				StringBuffer test = new StringBuffer(symbolNode.getString(totalName.toString()));
				test.append('_');
				test.append(symbolNode.getString("D4_T", "x"));
				if (gDouble.get(test.toString()) != null) {
					// perform a double down 
					return buildInputNode("doubleDown");
				}	
			}
		}
		
		
		//  if on the third hand
		if (symbolNode.getString("ACTIVE", "0").compareTo("H3A") == 0) {
		
			// if there is an ace available
			if(symbolNode.getInt("H3A_DD_AVL", 0) > 0 
					&& (card[0].compareTo("A") == 0 || card[1].compareTo("A") == 0)){
				// Same checks for the third hand.
				StringBuffer test = new StringBuffer(String.valueOf(symbolNode.getInt(totalName.toString())-11));
				if (gDoubleSoft.get(test.toString()) != null) {
					// perform a double down 
					return buildInputNode("doubleDown");
				}
				
				test.append('_');
				test.append(symbolNode.getString("D4_T", "x"));
				if (gDoubleSoft.get(test.toString()) != null) {
					// perform a double down 
					return buildInputNode("doubleDown");
				}
			}
			if(symbolNode.getInt("H3A_DD_AVL", 0) > 0){
				StringBuffer test = new StringBuffer(symbolNode.getString(totalName.toString()));
				test.append('_');
				test.append(symbolNode.getString("D4_T", "x"));
				if (gDouble.get(test.toString()) != null) {
					// perform a double down 
					return buildInputNode("doubleDown");
				}	
			}
		}
		
		
		// if on the first split hand
		if (symbolNode.getString("ACTIVE", "0").compareTo("H1B") == 0) {
			
			// if there is an ace available
			if(symbolNode.getInt("H1B_DD_AVL", 0) > 0 
					&& (card[0].compareTo("A") == 0 || card[1].compareTo("A") == 0)){
				// Split hands reuse the double logic with their own H1B availability flag.
				StringBuffer test = new StringBuffer(String.valueOf(symbolNode.getInt(totalName.toString())-11));
				if (gDoubleSoft.get(test.toString()) != null) {
					// perform a double down 
					return buildInputNode("doubleDown");
				}
				
				test.append('_');
				test.append(symbolNode.getString("D4_T", "x"));
				if (gDoubleSoft.get(test.toString()) != null) {
					// perform a double down 
					return buildInputNode("doubleDown");
				}
			}
			if(symbolNode.getInt("H1B_DD_AVL", 0) > 0){
				StringBuffer test = new StringBuffer(symbolNode.getString(totalName.toString()));
				test.append('_');
				test.append(symbolNode.getString("D4_T", "x"));
				if (gDouble.get(test.toString()) != null) {
					// perform a double down 
					return buildInputNode("doubleDown");
				}	
			}
		}
		
		
		//  if on the second split hand
		if (symbolNode.getString("ACTIVE", "0").compareTo("H2B") == 0) {
		
			// if there is an ace available
			if(symbolNode.getInt("H2B_DD_AVL", 0) > 0 
					&& (card[0].compareTo("A") == 0 || card[1].compareTo("A") == 0)){
				// Same double checks for the second split hand.
				StringBuffer test = new StringBuffer(String.valueOf(symbolNode.getInt(totalName.toString())-11));
				if (gDoubleSoft.get(test.toString()) != null) {
					// perform a double down 
					return buildInputNode("doubleDown");
				}
				
				test.append('_');
				test.append(symbolNode.getString("D4_T", "x"));
				if (gDoubleSoft.get(test.toString()) != null) {
					// perform a double down 
					return buildInputNode("doubleDown");
				}
			}
			if(symbolNode.getInt("H2B_DD_AVL", 0) > 0){
				StringBuffer test = new StringBuffer(symbolNode.getString(totalName.toString()));
				test.append('_');
				test.append(symbolNode.getString("D4_T", "x"));
				if (gDouble.get(test.toString()) != null) {
					// perform a double down 
					return buildInputNode("doubleDown");
				}	
			}
		}
		
		
		//  if on the third split hand
		if (symbolNode.getString("ACTIVE", "0").compareTo("H3B") == 0) {
		
			// if there is an ace available
			if(symbolNode.getInt("H3B_DD_AVL", 0) > 0 
					&& (card[0].compareTo("A") == 0 || card[1].compareTo("A") == 0)){
				// Same double checks for the third split hand.
				StringBuffer test = new StringBuffer(String.valueOf(symbolNode.getInt(totalName.toString())-11));
				if (gDoubleSoft.get(test.toString()) != null) {
					// perform a double down 
					return buildInputNode("doubleDown");
				}
				
				test.append('_');
				test.append(symbolNode.getString("D4_T", "x"));
				if (gDoubleSoft.get(test.toString()) != null) {
					// perform a double down 
					return buildInputNode("doubleDown");
				}
			}
			if(symbolNode.getInt("H3B_DD_AVL", 0) > 0){
				StringBuffer test = new StringBuffer(symbolNode.getString(totalName.toString()));
				test.append('_');
				test.append(symbolNode.getString("D4_T", "x"));
				if (gDouble.get(test.toString()) != null) {
					// perform a double down 
					return buildInputNode("doubleDown");
				}	
			}
		}
		
		// get minimum total
		int minTotal = ((Integer)gMinValue.get(card[0])).intValue()
			+ ((Integer)gMinValue.get(card[1])).intValue()
			+ ((Integer)gMinValue.get(card[2])).intValue()
			+ ((Integer)gMinValue.get(card[3])).intValue()
			+ ((Integer)gMinValue.get(card[4])).intValue()
			+ ((Integer)gMinValue.get(card[5])).intValue()
			+ ((Integer)gMinValue.get(card[6])).intValue()
			+ ((Integer)gMinValue.get(card[7])).intValue();
		
		// if there is no ace or our minimum total is greater than 11 then we will not be soft
		if (minTotal > 11 ||
				(card[0].compareTo("A") != 0 && card[1].compareTo("A") != 0 
						&& card[2].compareTo("A") != 0 && card[3].compareTo("A") != 0 
						&& card[4].compareTo("A") != 0 && card[5].compareTo("A") != 0 
						&& card[6].compareTo("A") != 0 && card[7].compareTo("A") != 0
				)
		) {
			// Not soft
			// Test key: TOTAL_D#_T
			StringBuffer test = new StringBuffer(symbolNode.getString(totalName.toString()));
			// Hard path, taken when the eight cards' minimum total exceeds 11 or no slot holds an
			// ace; e.g. A, 5, 7 gives 1+5+7 = 13, so the hand is hard. The total alone is looked
			// up first (e.g. "17"), then with the dealer total (e.g. "13_4").
			if (gStand.get(test.toString()) != null) {
				// perform a stand
				return buildInputNode("stand");
			}
			test.append('_');
			test.append(symbolNode.getString("D4_T", "x"));
			if (gStand.get(test.toString()) != null) {
				// perform a stand
				return buildInputNode("stand");
			}
		} else {
			// Soft
			// Test key: SOFT_TOTAL_D#_T
			// soft totals will always start counting at 11, so need to subtract 11 from actual total to get the difference
			StringBuffer test = new StringBuffer(String.valueOf(symbolNode.getInt(totalName.toString())-11));
			// Soft path, taken when an ace is present and the minimum total is at most 11; e.g. A,
			// 7 gives minimum 8 and total 18, so the keys are "7" and then "7_9".
			if (gStandSoft.get(test.toString()) != null) {
				// perform a stand
				return buildInputNode("stand");
			}
			test.append('_');
			test.append(symbolNode.getString("D4_T", "x"));
			if (gStandSoft.get(test.toString()) != null) {
				// perform a stand
				return buildInputNode("stand");
			}
		}
		
		// perform a hit
		return buildInputNode("hit");
	}
	
	/**
	 * Entry point: set up statics, then run one histo over the arguments.
	 */
	public static void main(String[] args)
	{
		try
		{
			// staticInit runs before any instance exists.
			BlackjackMultiHandHisto.staticInit();
			(new BlackjackMultiHandHisto()).runHisto(args);
		}
		catch (Exception e)
		{
			// Any failure is logged and the process exits with status 1.
			LogFacade.logError(BlackjackMultiHandHisto.class, "Histo failed", new Object[] { e });
			System.exit(1);
		}
	}
}
