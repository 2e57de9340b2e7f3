package com.mitatia.rgs.common.histo;

import com.mitatia.framework.collections.IListMapIterator;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.node.TreeBuilder;
import com.mitatia.framework.data.text.xml.XMLToDataNode;
import com.mitatia.rgs.common.game.XMLGame;
import com.mitatia.rgs.util.exception.GameException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Histogram based simulation for blackjack bad beat, playing each hand
 * by a basic strategy table.
 */
public class BlackjackBadBeatHisto extends Histo {
	
	// stores last input node
	private IDataNode mInputNode = null;
	
	private XMLToDataNode mParser = null;
	protected IBuilderNode mStrategyBuilder = null;
	
	/*
	 * Hash entries to hold blackjack strategy table
	 */
	static Map gSplit;
	static Map gDouble;
	static Map gStand;
	static Map gStandSoft;
	static Map gSoftHit;
	static Map gDoubleSoft;
	static Map gMinValue;	
	
	/**
	 * Only the "play" input carries these wagers.
	 */
	private int mainWager = 0;
	private int bonusWager = 0;
	
	@Override
	protected void init(String[] args) throws GameException {
		
		// args[4] must be "main-bonus", e.g. "5-1" gives 5 and 1. A missing second token throws
		// NoSuchElementException and a non-numeric part throws NumberFormatException, neither
		// wrapped in GameException.
		String wagerStr = args[4];
		
		// wager argument is "main-bonus"
		StringTokenizer tokens = new StringTokenizer(wagerStr, "-");
		
		mainWager = Integer.parseInt(tokens.nextToken());
		bonusWager = Integer.parseInt(tokens.nextToken());
		
		super.init(args);
		
		mParser = XMLGame.newGameParser();

		try {
		    // This "stand" input becomes the last input node at the end of init.
		    IBuilderNode inputBuild = getParser().parse(getInputXML("stand"));

		    // Load the strategy file if one is given
		    if (args.length > 6) {
		        try {
                    // Must load before setStrategyTable, which uses the built-in tables when
                    // mStrategyBuilder stays null.
                    mStrategyBuilder = mParser.parseFile(args[6]);
                } catch (IOException ioe) {
                    throw new GameException(ioe);
                }
		    }
			
			// determine strategy table entries
			setStrategyTable();

			setLastInputNode(TreeBuilder.build(inputBuild));
		} catch (DataException e) {
		    throw new GameException(e);
		}
	}
	
	/**
	 * Copies each accessor whose int value is 1 into putMap, keyed by its name after the first
	 * underscore, e.g. "X_12_4" gives "12_4". A name with no underscore is kept whole, since
	 * indexOf returns -1. Other values add nothing. mapNode must not be null.
	 */
	private void nodeToMap(Map putMap, IDataNode mapNode) throws DataException {
		IListMapIterator accIter = mapNode.getAccessors().listMapIterator();
		while(accIter.hasNext()) {
	        IAccessor accessor = (IAccessor) accIter.next();	
			int value = accessor.getInt(mapNode);
			if (value == 1) {
				// Get rid of ...DEALER_ stuff, just end up with "A, 4, 5, 17"
		 		String nameStr = accIter.getName();
		 		String noUnder = nameStr.substring(nameStr.indexOf("_")+1);
		 		putMap.put(noUnder,new Boolean(true));
			}
	    }
	}

	/*
	 * Set the strategy tables
	 */
	protected void setStrategyTable() throws DataException {
		
		// build hash of minValue for determining "soft" values
		gMinValue = new HashMap();
		// Maps a rank character to its lowest value: ace 1, face cards 10, and "x" for an empty
		// card slot 0. A first character not listed here makes the minimum total in getInputNode
		// fail on a null unboxing.
		gMinValue.put("x",new Integer(0));
		gMinValue.put("A",new Integer(1));
		gMinValue.put("2",new Integer(2));
		gMinValue.put("3",new Integer(3));
		gMinValue.put("4",new Integer(4));
		gMinValue.put("5",new Integer(5));
		gMinValue.put("6",new Integer(6));
		gMinValue.put("7",new Integer(7));
		gMinValue.put("8",new Integer(8));
		gMinValue.put("9",new Integer(9));
		gMinValue.put("T",new Integer(10));
		gMinValue.put("J",new Integer(10));
		gMinValue.put("Q",new Integer(10));
		gMinValue.put("K",new Integer(10));
		
		// Every strategy map holds only Boolean.TRUE values, and lookups test get() != null, so an
		// absent key means the action is not taken. The maps are static, so each call replaces the
		// tables for all instances.
		gSplit = new HashMap();
		
		gDouble = new HashMap();
		
		gStand = new HashMap();

		gStandSoft = new HashMap();
		
		gSoftHit = new HashMap();
		
		gDoubleSoft = new HashMap();
		
		// if strategyBuilder is not null, use it to populate strategy tables with
		// corresponding strategy
		if(mStrategyBuilder != null) {
			IDataNode stratNode = TreeBuilder.build(mStrategyBuilder);
			
			// Get Splits
			IDataNode splitNode = stratNode.getChild("Splits");
			// A missing Splits, Double, Stand, StandSoft or SoftHit child passes null to nodeToMap
			// and throws NullPointerException. Only DoubleSoft may be absent.
			nodeToMap(gSplit, splitNode);

			IDataNode doubleNode = stratNode.getChild("Double");
			nodeToMap(gDouble, doubleNode);

			IDataNode standNode = stratNode.getChild("Stand");
			nodeToMap(gStand, standNode);
			
			IDataNode standSoftNode = stratNode.getChild("StandSoft");
			nodeToMap(gStandSoft, standSoftNode);
			
			IDataNode softHitNode = stratNode.getChild("SoftHit");
			nodeToMap(gSoftHit, softHitNode);
			
			// soft doubles are optional
			IDataNode doubleSoftNode = stratNode.getChild("DoubleSoft");
			// Without DoubleSoft, gDoubleSoft stays empty and no soft double is taken. The
			// built-in tables never fill it either.
			if( doubleSoftNode != null)
				nodeToMap(gDoubleSoft, doubleSoftNode);
		} else {
			
			// build hash of split data
			gSplit.put("2_2",new Boolean(true));
			gSplit.put("2_3",new Boolean(true));
			gSplit.put("2_4",new Boolean(true));
			gSplit.put("2_5",new Boolean(true));
			gSplit.put("2_6",new Boolean(true));
			gSplit.put("2_7",new Boolean(true));
			gSplit.put("3_2",new Boolean(true));
			gSplit.put("3_3",new Boolean(true));
			gSplit.put("3_4",new Boolean(true));
			gSplit.put("3_5",new Boolean(true));
			gSplit.put("3_6",new Boolean(true));
			gSplit.put("3_7",new Boolean(true));
			gSplit.put("4_5",new Boolean(true));
			gSplit.put("4_6",new Boolean(true));
			gSplit.put("6_2",new Boolean(true));
			gSplit.put("6_3",new Boolean(true));
			gSplit.put("6_4",new Boolean(true));
			gSplit.put("6_5",new Boolean(true));
			gSplit.put("6_6",new Boolean(true));
			gSplit.put("7_2",new Boolean(true));
			gSplit.put("7_3",new Boolean(true));
			gSplit.put("7_4",new Boolean(true));
			gSplit.put("7_5",new Boolean(true));
			gSplit.put("7_6",new Boolean(true));
			gSplit.put("7_7",new Boolean(true));
			// A key with no dealer part splits against any dealer card, so 8s and aces always
			// split.
			gSplit.put("8",new Boolean(true));
			gSplit.put("9_2",new Boolean(true));
			gSplit.put("9_3",new Boolean(true));
			gSplit.put("9_4",new Boolean(true));
			gSplit.put("9_5",new Boolean(true));
			gSplit.put("9_6",new Boolean(true));
			gSplit.put("9_8",new Boolean(true));
			gSplit.put("9_9",new Boolean(true));
			gSplit.put("A",new Boolean(true));
			
			// build hash of double data
			gDouble.put("9_3",new Boolean(true));
			// Hard double keys are total_dealer total, e.g. "11_6" is a hard 11 against a dealer
			// 6.
			gDouble.put("9_4",new Boolean(true));
			gDouble.put("9_5",new Boolean(true));
			gDouble.put("9_6",new Boolean(true));
			gDouble.put("10_2",new Boolean(true));
			gDouble.put("10_3",new Boolean(true));
			gDouble.put("10_4",new Boolean(true));
			gDouble.put("10_5",new Boolean(true));
			gDouble.put("10_6",new Boolean(true));
			gDouble.put("10_7",new Boolean(true));
			gDouble.put("10_8",new Boolean(true));
			gDouble.put("10_9",new Boolean(true));
			gDouble.put("11_2",new Boolean(true));
			gDouble.put("11_3",new Boolean(true));
			gDouble.put("11_4",new Boolean(true));
			gDouble.put("11_5",new Boolean(true));
			gDouble.put("11_6",new Boolean(true));
			gDouble.put("11_7",new Boolean(true));
			gDouble.put("11_8",new Boolean(true));
			gDouble.put("11_9",new Boolean(true));
			
			// build hash of stand data
			gStand.put("12_4",new Boolean(true));
			gStand.put("12_5",new Boolean(true));
			gStand.put("12_6",new Boolean(true));
			gStand.put("13_2",new Boolean(true));
			gStand.put("13_3",new Boolean(true));
			gStand.put("13_4",new Boolean(true));
			gStand.put("13_5",new Boolean(true));
			gStand.put("13_6",new Boolean(true));
			gStand.put("14_2",new Boolean(true));
			gStand.put("14_3",new Boolean(true));
			gStand.put("14_4",new Boolean(true));
			gStand.put("14_5",new Boolean(true));
			gStand.put("14_6",new Boolean(true));
			gStand.put("15_2",new Boolean(true));
			gStand.put("15_3",new Boolean(true));
			gStand.put("15_4",new Boolean(true));
			gStand.put("15_5",new Boolean(true));
			gStand.put("15_6",new Boolean(true));
			gStand.put("16_2",new Boolean(true));
			gStand.put("16_3",new Boolean(true));
			gStand.put("16_4",new Boolean(true));
			gStand.put("16_5",new Boolean(true));
			gStand.put("16_6",new Boolean(true));
			// A bare total stands against any dealer card. Totals 12 to 16 stand only against the
			// listed dealer totals.
			gStand.put("17",new Boolean(true));
			gStand.put("18",new Boolean(true));
			gStand.put("19",new Boolean(true));
			gStand.put("20",new Boolean(true));
			gStand.put("21",new Boolean(true));
			
			// build hash of soft stand data
			gStandSoft.put("7_2",new Boolean(true));
			// Soft keys are the hand total minus 11, the value of the non-ace part, so "7_2" is a
			// soft 18 against a dealer 2.
			gStandSoft.put("7_3",new Boolean(true));
			gStandSoft.put("7_4",new Boolean(true));
			gStandSoft.put("7_5",new Boolean(true));
			gStandSoft.put("7_6",new Boolean(true));
			gStandSoft.put("7_7",new Boolean(true));
			gStandSoft.put("7_8",new Boolean(true));
			gStandSoft.put("8",new Boolean(true));
			gStandSoft.put("9",new Boolean(true));
			gStandSoft.put("10",new Boolean(true));
			gStand.put("17",new Boolean(true)); // this is an override for stands
			
			// build hash of soft hit data
			gSoftHit.put("1",new Boolean(true));
			// Keys 1 to 6 are soft 12 to soft 17. They hit only when no soft stand entry matched
			// first.
			gSoftHit.put("2",new Boolean(true));
			gSoftHit.put("3",new Boolean(true));
			gSoftHit.put("4",new Boolean(true));
			gSoftHit.put("5",new Boolean(true));
			gSoftHit.put("6",new Boolean(true));
		}
	}
	
	/*
	 * Return input XML for the specified action
	 */
	protected String getInputXML(String action) {
		
		// default value 
		String gInputXML;
		
		// All three strings are built on every call. "insurance1" and "insurance0" both send
		// action "insurance" and differ only in H1_INS_ON. Any other action is sent as given.
		String gPlayXml = "<INPUT>" +
		"<clickcount>1</clickcount>" +
		"<ACTION>" + action + "</ACTION>" +
		"<action>" + action + "</action>" +
		"<H1_WAGER>" + mainWager + "</H1_WAGER>" +
		"<H1_SIDE_WAGER>" + bonusWager + "</H1_SIDE_WAGER>" +
		"</INPUT>";
		
		String gInsurance1Xml = "<INPUT>" +
		"<clickcount>1</clickcount>" +
		"<ACTION>insurance</ACTION>" +
		"<action>insurance</action>" +
		"<H1_INS_ON>1</H1_INS_ON>" +
		"</INPUT>";
		String gInsurance0Xml = "<INPUT>" +
		"<clickcount>1</clickcount>" +
		"<ACTION>insurance</ACTION>" +
		"<action>insurance</action>" +
		"<H1_INS_ON>0</H1_INS_ON>" +
		"</INPUT>";		
		
		gInputXML = "<INPUT>" +
		"<clickcount>1</clickcount>" +
		"<ACTION>" + action + "</ACTION>" +
		"<action>" + action + "</action>" +
		"</INPUT>";
		
		if (action.equals("play")) return gPlayXml;
		if (action.equals("insurance1")) return gInsurance1Xml;
		if (action.equals("insurance0")) return gInsurance0Xml;
		return gInputXML;
	}
	
	/*
	 * Return input data xml for the specified action
	 */
	protected IDataNode buildInputNode(String action) throws GameException {
	    try {
	        // Parses with Histo's getParser(), not mParser.
	        IBuilderNode inputBuild = getParser().parse(getInputXML(action));
	        
	        return TreeBuilder.build(inputBuild);
	    } catch (DataException e) {
	        throw new GameException(e);
	    }
	}

	/*
	 * Stores last inputNode used
	 */
	protected void setLastInputNode(IDataNode inputNode) {
		mInputNode = inputNode;
	}
	
	/*
	 * Retrieves last inputNode used
	 */
	protected IDataNode getLastInputNode() {
		return mInputNode;
	}
	
	/*
	 * Determines next input data to be used from state information
	 */
	@Override
	protected IDataNode getInputNode(IDataNode stateNode)
			throws GameException, DataException, IOException {
		
		// STATE must be present on stateNode, because each test below calls compareTo on it.
		IDataNode symbolNode = null;
		
		// MainGame/BonusGame states keep the symbols in a child node
		if(stateNode.getChild("wagers") != null) {
		    symbolNode = stateNode.getChild("symbols");
        } else {
		    symbolNode = stateNode;
		}
		
		// string of active hand
		String activeHandString = symbolNode.getString("ACTIVE","0");
 
		// if it is the initial deal...
		if(stateNode.getString("STATE").compareTo("deal")==0) {
 
			// setup initial hand
			return buildInputNode("play");
		}
		
		// determine dealer faceup and faceup soft total values
		int d40Max = symbolNode.getInt("D40_MAX", 0);
		int h10Max = symbolNode.getInt("H10_MAX", 0);
		int h11Max = symbolNode.getInt("H11_MAX", 0);
		
		// check insurance and double attack opportunities
		if(stateNode.getString("STATE").compareTo("double_attack")==0) {
	
			// determine if double attack chances
			// should be taken or passed...
			if(d40Max <= 8) {
				// Attack only when the dealer card's max value is 8 or less. A missing D40_MAX
				// reads as 0 and attacks.
				return buildInputNode("attack");
			} else {
				return buildInputNode("pass");
			}
		}
		
		// determine if insurance should be
		// taken or passed..
		if(stateNode.getString("STATE").compareTo("insurance")==0) {
			// Insurance only when the dealer shows a max of 11 and one of the first two player
			// cards has a max of 10.
			if((d40Max == 11)&&((h10Max == 10)||(h11Max == 10))) {
				return buildInputNode("insurance1");
			} else {
				return buildInputNode("insurance0");
			}
		}
		
		// determine what action to take based on basic strategy
		//
		// CHECK BASIC STRATEGY FOR SPLITS....
		//
		
		// if h1 is active and h1 splitaway exists and has not been split
		// (since the splitaway will only exist once and not after a split) and we
    	// are supposed to split...
		if((symbolNode.getString("ACTIVE", "0").compareTo("H1")==0)&&
				(symbolNode.getInt("H1_SP_AVL",0) > 0)&&
				(symbolNode.getInt("H1_SP",0) == 0)) {
			// The first character of a card is its rank. A rank-only key splits against any dealer
			// card. Otherwise the key is rank_dealer rank, e.g. "9_6".
			StringBuffer test = new StringBuffer(symbolNode.getString("H10", "x").substring(0,1));
			if(gSplit.get(test.toString())!=null) {
				return buildInputNode("split");
			}

			// H12_1
			test.append('_');		
			test.append(symbolNode.getString("D40", "x").substring(0,1));
			if(gSplit.get(test.toString())!=null) {
				return buildInputNode("split");
			}
		}
		if((symbolNode.getString("ACTIVE", "0").compareTo("H1")==0)&&
				(symbolNode.getInt("H12_SP_AVL",0) > 0)&&
				(symbolNode.getInt("H12_SP",0) == 0)) {
			StringBuffer test = new StringBuffer(symbolNode.getString("H10", "x").substring(0,1));
			if(gSplit.get(test.toString())!=null) {
				return buildInputNode("split");
			}

			// H12_1
			test.append('_');		
			test.append(symbolNode.getString("D40", "x").substring(0,1));
			if(gSplit.get(test.toString())!=null) {
				return buildInputNode("split");
			}
		}
	
		// if h3 is active and h3 splitaway exists and has not been split...
		if((symbolNode.getString("ACTIVE", "0").compareTo("H3")==0)&&
				(symbolNode.getInt("H3_SP_AVL",0) > 0)&&
				(symbolNode.getInt("H3_SP",0) == 0)) {
			// Same split test for H3, keyed on its first card H30.
			StringBuffer test = new StringBuffer(symbolNode.getString("H30", "x").substring(0,1));
			if(gSplit.get(test.toString())!=null) {
				return buildInputNode("split");
			}

			// H32_1
			test.append('_');		
			test.append(symbolNode.getString("D40", "x").substring(0,1));
			if(gSplit.get(test.toString())!=null) {
				return buildInputNode("split");
			}
		}
		
		//
		// CHECKED BASIC STRATEGY SPLITS!!!!
		//
		
		// initialize total symbol name for this hand
		StringBuffer totalName = new StringBuffer(activeHandString);
		totalName.append("_T");
		
		// Get active hand card values
		String card[] = new String[8];
		
		// Reads slots 0 to 7 of the active hand, e.g. H10 to H17. A missing, null or one-character
		// value becomes "x", which adds 0 to the minimum total. Otherwise only the rank character
		// is kept.
		for (int i=0; i<8; i++) {
			StringBuffer cardName = new StringBuffer(activeHandString);
			cardName.append(String.valueOf(i));
			card[i] = symbolNode.getString(cardName.toString(), "x");
			if(card[i]==null) {
				card[i] = "x";
			} else if (card[i].length()<2) { 
				card[i] = "x";
			}
			card[i] = card[i].substring(0,1);
		}
		
		//
		// CHECK BASIC STRATEGY FOR DOUBLE DOWN (if we can)
		//
		
		//
		// Check Soft totals for doubles on H1
		//
		if(symbolNode.getString("ACTIVE", "0").compareTo("H1")==0) {
			// A soft double is tried only when one of the first two cards is an ace. The total
			// minus 11 is the rest of the hand: A,7 totals 18, giving "7" and then "7_6" against a
			// dealer 6.
			if((symbolNode.getInt("H1_DD_AVL",0) > 0) &&
					((card[0].compareTo("A")==0) || (card[1].compareTo("A")==0))) {
				StringBuffer test = new StringBuffer(String.valueOf(symbolNode.getInt(totalName.toString())-11));
				if(gDoubleSoft.get(test.toString())!=null) { // only checks active hand
					return buildInputNode("doubleDown");
				}
				
                test.append('_');			
                test.append(symbolNode.getString("D4_T", "x"));
				if(gDoubleSoft.get(test.toString())!=null) { // checks both active hand + dealer
					return buildInputNode("doubleDown");
				}
			}
			
			// check hard totals for doubles
			if(symbolNode.getInt("H1_DD_AVL",0) > 0) {
				// A soft hand that missed gDoubleSoft is still tried here with its full total,
				// e.g. "18_6".
				StringBuffer test = new StringBuffer(symbolNode.getString(totalName.toString()));
				test.append('_');			
				test.append(symbolNode.getString("D4_T", "x"));
				if(gDouble.get(test.toString())!=null) {
					return buildInputNode("doubleDown");
				}
			}
		}
		
		//
		// Check Soft totals for doubles on H2
		//
		if(symbolNode.getString("ACTIVE", "0").compareTo("H2")==0) {
			// Same soft and hard double tests as H1, gated by H2_DD_AVL.
			if((symbolNode.getInt("H2_DD_AVL",0) > 0)&&
					((card[0].compareTo("A")==0)||(card[1].compareTo("A")==0))) {
				StringBuffer test = new StringBuffer(String.valueOf(symbolNode.getInt(totalName.toString())-11));
				if(gDoubleSoft.get(test.toString())!=null) { // only checks active hand
					return buildInputNode("doubleDown");
				}
				
				test.append('_');			
				test.append(symbolNode.getString("D4_T", "x"));
				if(gDoubleSoft.get(test.toString())!=null) { // checks both active hand + dealer
					return buildInputNode("doubleDown");
				}
			}
			
			// check hard totals for doubles
			if(symbolNode.getInt("H2_DD_AVL",0) > 0) {
				StringBuffer test = new StringBuffer(symbolNode.getString(totalName.toString()));
				test.append('_');			
				test.append(symbolNode.getString("D4_T", "x"));
				if(gDouble.get(test.toString())!=null) {
					return buildInputNode("doubleDown");
				}
			}
		}
		
		//
		// Check Soft totals for doubles on H3
		//
		if(symbolNode.getString("ACTIVE", "0").compareTo("H3")==0) {
			// Same tests again for H3, gated by H3_DD_AVL.
			if((symbolNode.getInt("H3_DD_AVL",0) > 0)&&
					((card[0].compareTo("A")==0)||(card[1].compareTo("A")==0))) {
				StringBuffer test = new StringBuffer(String.valueOf(symbolNode.getInt(totalName.toString())-11));
				if(gDoubleSoft.get(test.toString())!=null) { // only checks active hand
					return buildInputNode("doubleDown");
				}
				
				test.append('_');			
				test.append(symbolNode.getString("D4_T", "x"));
				if(gDoubleSoft.get(test.toString())!=null) { // checks both active hand + dealer
					return buildInputNode("doubleDown");
				}
			}
			
			// check hard totals for doubles
			if(symbolNode.getInt("H3_DD_AVL",0) > 0) {
				StringBuffer test = new StringBuffer(symbolNode.getString(totalName.toString()));
				test.append('_');			
				test.append(symbolNode.getString("D4_T", "x"));
				if(gDouble.get(test.toString())!=null) {
					return buildInputNode("doubleDown");
				}
			}
		}
		
		//
		// Not a double down, and not a split...
		//
		
		// determine minimum + count...
		int minTotal = ((Integer) gMinValue.get(card[0])).intValue() + 
			((Integer) gMinValue.get(card[1])).intValue() + 
			((Integer) gMinValue.get(card[2])).intValue() + ((Integer) gMinValue.get(card[3])).intValue() + 
			((Integer) gMinValue.get(card[4])).intValue() + ((Integer) gMinValue.get(card[5])).intValue() + 
			((Integer) gMinValue.get(card[6])).intValue() + ((Integer) gMinValue.get(card[7])).intValue();
		
		// check stand or hard total
		if((minTotal <= 11)&& // here we use correct A logic to determine if a hand is hard or not
				((card[0].compareTo("A")==0)||(card[1].compareTo("A")==0)||(card[2].compareTo("A")==0)||
				(card[3].compareTo("A") == 0)||(card[4].compareTo("A") == 0)||(card[5].compareTo("A") == 0)||
				(card[6].compareTo("A") == 0)||(card[7].compareTo("A") == 0))) {
			
	    	// Reached only when minTotal is at most 11 and some card is an ace, so one ace can
	    	// still count 11. For example, A,6 totals 17 and gives key "6". Soft stands are tried
	    	// before soft hits.
	    	StringBuffer test1 = new StringBuffer(String.valueOf(symbolNode.getInt(totalName.toString())-11));
	    	if(gStandSoft.get(test1.toString())!=null) {
	    		return buildInputNode("stand");
	    	}
	
            test1.append('_');
            test1.append(symbolNode.getString("D4_T", "x"));
            if(gStandSoft.get(test1.toString())!=null) {
	    		return buildInputNode("stand");
            }
	    	
	    	// Rebuilt to drop the dealer suffix, because soft hit keys hold only the soft part. A
	    	// soft hand matching neither table falls through to hit.
	    	test1 = new StringBuffer(String.valueOf(symbolNode.getInt(totalName.toString())-11));
	    	if(gSoftHit.get(test1.toString())!=null) {
	    		return buildInputNode("hit");
	    	}
		}
		
		else { // its a hard count so we use the hard count to make the decision
			
			// Hard hands, including those whose aces count 1 because minTotal exceeds 11, look up
			// the bare total first and then total_dealer total, e.g. "16_5".
			StringBuffer test = new StringBuffer(symbolNode.getString(totalName.toString()));
			if(gStand.get(test.toString())!=null) {
				return buildInputNode("stand");
			} 

			test.append('_');				
			test.append(symbolNode.getString("D4_T", "x"));
			if(gStand.get(test.toString())!=null) {
				return buildInputNode("stand");
			}
		}

		// we haven't stood...which means we must hit...
		StringBuffer test = new StringBuffer(symbolNode.getString(totalName.toString()));
		test.append('_');				
		test.append(symbolNode.getString("D4_T", "x"));
		// Hit is the default when no stand entry matched.
		return buildInputNode("hit");
	}
	
	/*
	 * Main method runs the histo
	 */
	public static void main(String[] args) {
		// At least six arguments are required. Fewer throws an index exception, which is caught
		// below and exits with status 1.
		try{
			
			// echo arguments (for debugging)
			System.out.println("arg0:"+args[0]);
			System.out.println("arg1:"+args[1]);
			System.out.println("arg2:"+args[2]);
			System.out.println("arg3:"+args[3]);
			System.out.println("arg4:"+args[4]);
			System.out.println("arg5:"+args[5]);
			if (args.length > 6) System.out.println("arg6:"+args[6]);
			
            // staticInit runs before the histo object is created.
            staticInit();

            new BlackjackBadBeatHisto().runHisto(args);
			System.exit(0);
		} catch (Exception e) {
			System.out.println("Exception: "+e);
			e.printStackTrace();
			System.exit(1);
		}
	}
}
