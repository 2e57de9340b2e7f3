/*
 * Plays Blackjack Double Attack automatically for a histogram run, answering each game state with
 * a player action taken from fixed rules and lookup tables. init reads the main and side wagers
 * from the command line, optionally loads a strategy file, fills the static tables through
 * setStrategyTable, and stores an initial "stand" input node. For each state node given to
 * getInputNode, the first matching rule wins, checked in this order: deal, double attack,
 * insurance, surrender and forced stands, then the split, double, stand and soft-hand tables, and
 * a hit when nothing matches. Each chosen action becomes XML in getInputXML and a data node in
 * buildInputNode.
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
 * Histogram runner for Blackjack Double Attack that picks each player action
 * from a strategy table.
 */
public class BlackjackDoubleAttackHisto extends Histo {

    /** The new input node created from the game state. */
    private IDataNode mInputNode = null;

    /** The parser */
    private XMLToDataNode mParser = null;

    /**
     * Parsed strategy file from the seventh command-line argument. It stays null when six or fewer
     * arguments are given, and setStrategyTable then loads the built-in defaults.
     */
    protected IBuilderNode mStrategyBuilder = null;

    /**
     * Performs histogram initialization.
     */
    @Override
    protected void init( String[] args ) throws GameException
    {
        // Parse the commandline
        String wagerStr = args[ 4 ];
        // args[4] must hold two integers joined by a dash, e.g. "5-1" gives mainWager 5 and
        // bonusWager 1. A string with no dash makes the second nextToken throw, and a non-numeric
        // part throws NumberFormatException.
        StringTokenizer tokens = new StringTokenizer( wagerStr, "-" );
        mainWager = Integer.parseInt( tokens.nextToken() );
        bonusWager = Integer.parseInt( tokens.nextToken() );

        // do the rest of the init stuff
        super.init( args );

        // mParser is used here only to read the strategy file; the initial input below goes
        // through getParser() instead.
        mParser = XMLGame.newGameParser();

        try {
            // The initial input is parsed from a "stand" action but only built into a node after
            // the tables are filled.
            IBuilderNode inputBuild = getParser()
                    .parse( getInputXML( "stand" ) );

            // If a strategy file is specified use it
            if( args.length > 6 ) {
                try {
                    // The file path is the seventh argument; a read failure is rethrown as
                    // GameException on the next line.
                    mStrategyBuilder = mParser.parseFile( args[ 6 ] );
                } catch( IOException ioe ) {
                    throw new GameException( ioe );
                }
            }

            // The tables must be filled before getInputNode runs, because it reads the static maps
            // with no null checks.
            setStrategyTable();

            setLastInputNode( TreeBuilder.build( inputBuild ) );
        } catch( DataException e ) {
            // Parse and build errors leave init only as GameException, so callers see one failure
            // type.
            throw new GameException( e );
        }
    }

    /**
     * The static tables are shared by every instance and replaced whole on each setStrategyTable
     * call. Only the presence of a key matters; the stored value is always Boolean true. gSplit
     * keys are a card rank alone ("8", "A"), which splits against any dealer card, or a rank with
     * a dealer rank, such as "9_6".
     */
    static Map gSplit;

    /**
     * Hard-double keys: hand total and dealer total, e.g. "11_6".
     */
    static Map gDouble;

    /**
     * Hard-stand keys: a total alone ("17"), which stands against anything, or a total with the
     * dealer total ("13_2").
     */
    static Map gStand;

    /**
     * Soft-stand keys are the hand total minus 11, alone or with the dealer total; soft 18 (total
     * 18) gives "7" or, say, "7_3".
     */
    static Map gStandSoft;

    /**
     * Soft-hit keys use the same total-minus-11 value, with no dealer part.
     */
    static Map gSoftHit;

    /**
     * Soft-double keys use the total-minus-11 form. The default tables leave this map empty, so a
     * soft double is chosen only when a strategy file supplies a DoubleSoft section.
     */
    static Map gDoubleSoft;

    /**
     * Maps a rank character to its lowest count: ace 1, T/J/Q/K 10, and "x" (an empty card slot)
     * 0.
     */
    static Map gMinValue;

    /**
     * Adds an entry for each accessor whose int value on mapNode is 1, keyed by the name after the
     * first underscore. An accessor "S_9_3" with value 1 adds "9_3". A name with no underscore is
     * kept whole, since indexOf returns -1 and the substring starts at 0. Any other value leaves
     * the key absent.
     */
    private void nodeToMap( Map putMap, IDataNode mapNode )
            throws DataException
    {
        // make a map of all nodes with an int value of 1
        IListMapIterator accIter = mapNode.getAccessors().listMapIterator();
        while( accIter.hasNext() ) {
            IAccessor accessor = (IAccessor)accIter.next();
            int value = accessor.getInt( mapNode );
            if( value == 1 ) {
                String nameStr = accIter.getName();
                String noUnder = nameStr.substring( nameStr.indexOf( "_" ) + 1 );
                putMap.put( noUnder, new Boolean( true ) );
            }
        }
    }

    /**
     * Rebuilds every table from scratch, so a second call drops earlier entries. With a strategy
     * file, Splits, Double, Stand, StandSoft and SoftHit are read without null checks, while
     * DoubleSoft may be left out; without a file, the hard-coded defaults below are used.
     */
    protected void setStrategyTable() throws DataException
    {
        // The rank-value table is the same whether or not a strategy file is loaded.
        gMinValue = new HashMap();
        gMinValue.put( "x", new Integer( 0 ) );
        gMinValue.put( "A", new Integer( 1 ) );
        gMinValue.put( "2", new Integer( 2 ) );
        gMinValue.put( "3", new Integer( 3 ) );
        gMinValue.put( "4", new Integer( 4 ) );
        gMinValue.put( "5", new Integer( 5 ) );
        gMinValue.put( "6", new Integer( 6 ) );
        gMinValue.put( "7", new Integer( 7 ) );
        gMinValue.put( "8", new Integer( 8 ) );
        gMinValue.put( "9", new Integer( 9 ) );
        gMinValue.put( "T", new Integer( 10 ) );
        gMinValue.put( "J", new Integer( 10 ) );
        gMinValue.put( "Q", new Integer( 10 ) );
        gMinValue.put( "K", new Integer( 10 ) );

        gSplit = new HashMap();
        gDouble = new HashMap();
        gStand = new HashMap();
        gStandSoft = new HashMap();
        gSoftHit = new HashMap();
        gDoubleSoft = new HashMap();

        if( mStrategyBuilder != null ) {
            IDataNode stratNode = TreeBuilder.build( mStrategyBuilder );
            IDataNode splitNode = stratNode.getChild( "Splits" );
            nodeToMap( gSplit, splitNode );
            IDataNode doubleNode = stratNode.getChild( "Double" );
            nodeToMap( gDouble, doubleNode );
            IDataNode standNode = stratNode.getChild( "Stand" );
            nodeToMap( gStand, standNode );
            IDataNode standSoftNode = stratNode.getChild( "StandSoft" );
            nodeToMap( gStandSoft, standSoftNode );
            IDataNode softHitNode = stratNode.getChild( "SoftHit" );
            nodeToMap( gSoftHit, softHitNode );
            IDataNode doubleSoftNode = stratNode.getChild( "DoubleSoft" );
            // DoubleSoft is the one optional section; when it is absent, gDoubleSoft stays empty.
            if( doubleSoftNode != null ) {
                nodeToMap( gDoubleSoft, doubleSoftNode );
            }
        } else {
            // Default splits: 8s and aces always split. The others split only against the listed
            // dealer rank, e.g. a pair of 9s splits against 2 to 6, 8 and 9 but not 7.
            gSplit.put( "2_2", new Boolean( true ) );
            gSplit.put( "2_3", new Boolean( true ) );
            gSplit.put( "2_4", new Boolean( true ) );
            gSplit.put( "2_5", new Boolean( true ) );
            gSplit.put( "2_6", new Boolean( true ) );
            gSplit.put( "2_7", new Boolean( true ) );
            gSplit.put( "3_2", new Boolean( true ) );
            gSplit.put( "3_3", new Boolean( true ) );
            gSplit.put( "3_4", new Boolean( true ) );
            gSplit.put( "3_5", new Boolean( true ) );
            gSplit.put( "3_6", new Boolean( true ) );
            gSplit.put( "3_7", new Boolean( true ) );
            gSplit.put( "4_5", new Boolean( true ) );
            gSplit.put( "4_6", new Boolean( true ) );
            gSplit.put( "6_2", new Boolean( true ) );
            gSplit.put( "6_3", new Boolean( true ) );
            gSplit.put( "6_4", new Boolean( true ) );
            gSplit.put( "6_5", new Boolean( true ) );
            gSplit.put( "6_6", new Boolean( true ) );
            gSplit.put( "7_2", new Boolean( true ) );
            gSplit.put( "7_3", new Boolean( true ) );
            gSplit.put( "7_4", new Boolean( true ) );
            gSplit.put( "7_5", new Boolean( true ) );
            gSplit.put( "7_6", new Boolean( true ) );
            gSplit.put( "7_7", new Boolean( true ) );
            gSplit.put( "8", new Boolean( true ) );
            gSplit.put( "9_2", new Boolean( true ) );
            gSplit.put( "9_3", new Boolean( true ) );
            gSplit.put( "9_4", new Boolean( true ) );
            gSplit.put( "9_5", new Boolean( true ) );
            gSplit.put( "9_6", new Boolean( true ) );
            gSplit.put( "9_8", new Boolean( true ) );
            gSplit.put( "9_9", new Boolean( true ) );
            gSplit.put( "A", new Boolean( true ) );

            // Default hard doubles: 9 against dealer 3 to 6, and 10 or 11 against dealer 2 to 9.
            gDouble.put( "9_3", new Boolean( true ) );
            gDouble.put( "9_4", new Boolean( true ) );
            gDouble.put( "9_5", new Boolean( true ) );
            gDouble.put( "9_6", new Boolean( true ) );
            gDouble.put( "10_2", new Boolean( true ) );
            gDouble.put( "10_3", new Boolean( true ) );
            gDouble.put( "10_4", new Boolean( true ) );
            gDouble.put( "10_5", new Boolean( true ) );
            gDouble.put( "10_6", new Boolean( true ) );
            gDouble.put( "10_7", new Boolean( true ) );
            gDouble.put( "10_8", new Boolean( true ) );
            gDouble.put( "10_9", new Boolean( true ) );
            gDouble.put( "11_2", new Boolean( true ) );
            gDouble.put( "11_3", new Boolean( true ) );
            gDouble.put( "11_4", new Boolean( true ) );
            gDouble.put( "11_5", new Boolean( true ) );
            gDouble.put( "11_6", new Boolean( true ) );
            gDouble.put( "11_7", new Boolean( true ) );
            gDouble.put( "11_8", new Boolean( true ) );
            gDouble.put( "11_9", new Boolean( true ) );

            // Default hard stands: 12 against dealer 4 to 6, 13 to 16 against dealer 2 to 6, and
            // 17 to 21 against any dealer total.
            gStand.put( "12_4", new Boolean( true ) );
            gStand.put( "12_5", new Boolean( true ) );
            gStand.put( "12_6", new Boolean( true ) );
            gStand.put( "13_2", new Boolean( true ) );
            gStand.put( "13_3", new Boolean( true ) );
            gStand.put( "13_4", new Boolean( true ) );
            gStand.put( "13_5", new Boolean( true ) );
            gStand.put( "13_6", new Boolean( true ) );
            gStand.put( "14_2", new Boolean( true ) );
            gStand.put( "14_3", new Boolean( true ) );
            gStand.put( "14_4", new Boolean( true ) );
            gStand.put( "14_5", new Boolean( true ) );
            gStand.put( "14_6", new Boolean( true ) );
            gStand.put( "15_2", new Boolean( true ) );
            gStand.put( "15_3", new Boolean( true ) );
            gStand.put( "15_4", new Boolean( true ) );
            gStand.put( "15_5", new Boolean( true ) );
            gStand.put( "15_6", new Boolean( true ) );
            gStand.put( "16_2", new Boolean( true ) );
            gStand.put( "16_3", new Boolean( true ) );
            gStand.put( "16_4", new Boolean( true ) );
            gStand.put( "16_5", new Boolean( true ) );
            gStand.put( "16_6", new Boolean( true ) );
            gStand.put( "17", new Boolean( true ) );
            gStand.put( "18", new Boolean( true ) );
            gStand.put( "19", new Boolean( true ) );
            gStand.put( "20", new Boolean( true ) );
            gStand.put( "21", new Boolean( true ) );

            // Default soft stands: key 7 (soft 18) against dealer 2 to 8, and keys 8 to 10 (soft
            // 19 to 21) against anything.
            gStandSoft.put( "7_2", new Boolean( true ) );
            gStandSoft.put( "7_3", new Boolean( true ) );
            gStandSoft.put( "7_4", new Boolean( true ) );
            gStandSoft.put( "7_5", new Boolean( true ) );
            gStandSoft.put( "7_6", new Boolean( true ) );
            gStandSoft.put( "7_7", new Boolean( true ) );
            gStandSoft.put( "7_8", new Boolean( true ) );
            gStandSoft.put( "8", new Boolean( true ) );
            gStandSoft.put( "9", new Boolean( true ) );
            gStandSoft.put( "10", new Boolean( true ) );
            gStand.put( "17", new Boolean( true ) );

            // Default soft hits cover keys 1 to 6, i.e. soft 12 to 17. Soft 18 against a dealer 9
            // matches no table and reaches the final hit in getInputNode.
            gSoftHit.put( "1", new Boolean( true ) );
            gSoftHit.put( "2", new Boolean( true ) );
            gSoftHit.put( "3", new Boolean( true ) );
            gSoftHit.put( "4", new Boolean( true ) );
            gSoftHit.put( "5", new Boolean( true ) );
            gSoftHit.put( "6", new Boolean( true ) );
        }
    }

    /**
     * "play" also carries both wagers, so init must have parsed them first. "insurance1" and
     * "insurance0" are both sent as action "insurance", with H1_INS_ON set to 1 or 0. Any other
     * action, e.g. "hit", is sent as given with only the click count. All four strings are built
     * on every call, even though only one is returned.
     */
    protected String getInputXML( String action )
    {
        String gPlayXml = "<INPUT><clickcount>1</clickcount><ACTION>" + action
                + "</ACTION>" + "<action>" + action + "</action>"
                + "<H1_WAGER>" + mainWager + "</H1_WAGER>"
                + "<H1_SIDE_WAGER>" + bonusWager + "</H1_SIDE_WAGER>"
                + "</INPUT>";

        String gInsurance1Xml = "<INPUT><clickcount>1</clickcount><ACTION>insurance</ACTION><action>insurance</action>"
                + "<H1_INS_ON>" + 1 + "</H1_INS_ON>" + "</INPUT>";

        String gInsurance0Xml = "<INPUT><clickcount>1</clickcount><ACTION>insurance</ACTION><action>insurance</action>"
                + "<H1_INS_ON>" + 0 + "</H1_INS_ON>" + "</INPUT>";

        String gInputXML = "<INPUT><clickcount>1</clickcount><ACTION>"
                + action + "</ACTION>" + "<action>" + action + "</action>"
                + "</INPUT>";

        if( action.equals( "play" ) )
            return gPlayXml;
        if( action.equals( "insurance1" ) )
            return gInsurance1Xml;
        if( action.equals( "insurance0" ) )
            return gInsurance0Xml;
        return gInputXML;
    }

    /**
     * Parses the action's XML with getParser() and builds the tree at once; a DataException is
     * rethrown as GameException.
     */
    protected IDataNode buildInputNode( String action ) throws GameException
    {
        try {
            IBuilderNode inputBuild = getParser()
                    .parse( getInputXML( action ) );
            return TreeBuilder.build( inputBuild );
        } catch( DataException e ) {
            throw new GameException( e );
        }
    }

    /** Set the last input data node. */
    protected void setLastInputNode( IDataNode inputNode )
    {
        mInputNode = inputNode;
    }

    /** Get the last input data node. */
    protected IDataNode getLastInputNode()
    {
        return mInputNode;
    }

    /**
     * Main wager, set from the command line in init and written into every "play" input.
     */
    private int mainWager = 0;

    /**
     * Side wager, set with mainWager and sent as H1_SIDE_WAGER.
     */
    private int bonusWager = 0;

    /**
     * Get the next input node, chosen from the game state and the strategy tables.
     */
    @Override
    protected IDataNode getInputNode( IDataNode stateNode )
            throws GameException, DataException, IOException
    {
        // The checks below run in a fixed order and the first match returns, so moving a block
        // changes which action wins.
        IDataNode symbolNode = null;

        // Get the 'wagers' node if it is there.
        IDataNode wagersNode = stateNode.getChild( "wagers" );

        // When a "wagers" child exists, the hand symbols sit under "symbols"; otherwise they are
        // read from the state node itself.
        if( wagersNode != null ) {
            symbolNode = stateNode.getChild( "symbols" );
        } else {
            symbolNode = stateNode;
        }

        // ACTIVE names the hand in play, such as "H1". It defaults to "0", which matches no hand
        // branch below.
        String activeHandString = symbolNode.getString( "ACTIVE", "0" );

        // STATE is read without a default, so it must be present. A deal state always answers
        // "play" with both wagers.
        if( stateNode.getString( "STATE" ).compareTo( "deal" ) == 0 ) {
            return buildInputNode( "play" );
        }

        int d40Max = symbolNode.getInt( "D40_MAX", 0 );

        int h10Max = symbolNode.getInt( "H10_MAX", 0 );
        int h11Max = symbolNode.getInt( "H11_MAX", 0 );

        // Double-attack state: attack when D40_MAX is at most 8, otherwise pass; a D40_MAX of 9
        // passes.
        if( stateNode.getString( "STATE" ).compareTo( "double_attack" ) == 0 ) {
            if( d40Max <= 8 )
                return buildInputNode( "attack" );
            else
                return buildInputNode( "pass" );
        }

        // Insurance is taken only when D40_MAX is 11 and H10_MAX or H11_MAX is 10; in every other
        // case it is declined.
        if( stateNode.getString( "STATE" ).compareTo( "insurance" ) == 0 ) {
            if( d40Max == 11 && (h10Max == 10 || h11Max == 10) )
                return buildInputNode( "insurance1" );
            else
                return buildInputNode( "insurance0" );
        }

        // Totals default to 0, so a missing total never matches the 17 tests below.
        int h1Total = symbolNode.getInt( "H1_T", 0 );
        int h3Total = symbolNode.getInt( "H3_T", 0 );

        // Surrenders a total of 17 when D40_MAX is 11, checked only for hands H1 and H3.
        if( symbolNode.getString( "ACTIVE", "0" ).compareTo( "H1" ) == 0
                && h1Total == 17 && d40Max == 11 ) {
            return buildInputNode( "surrender" );
        }
        if( symbolNode.getString( "ACTIVE", "0" ).compareTo( "H3" ) == 0
                && h3Total == 17 && d40Max == 11 ) {
            return buildInputNode( "surrender" );
        }

        // check for player stands
        boolean isH1Active = activeHandString.compareTo( "H1" ) == 0, isH3Active = activeHandString
                .compareTo( "H3" ) == 0;
        // A hand counts as doubled only when both its DD and ON flags are 1.
        boolean isH1DoubleDown = symbolNode.getInt( "H1_DD", 0 ) == 1
                && symbolNode.getInt( "H1_ON", 0 ) == 1;
        boolean isH3DoubleDown = symbolNode.getInt( "H3_DD", 0 ) == 1
                && symbolNode.getInt( "H3_ON", 0 ) == 1;
        boolean isH1SplitAces = symbolNode.getInt( "H1_ACES", 0 ) == 1
                && symbolNode.getInt( "H1_SP", 0 ) == 1;
        // A doubled or split-ace hand may only surrender or stand: it surrenders when the total is
        // 16 or less and D40_MAX is 8 or more, so 15 against 10 surrenders and 17 stands.
        if( isH1Active && (isH1DoubleDown || isH1SplitAces) ) {
            if( h1Total <= 16 && d40Max >= 8 )
                return buildInputNode( "surrender" );
            else
                return buildInputNode( "stand" );
        } else if( isH3Active && (isH3DoubleDown || isH1SplitAces) ) {
            if( h3Total <= 16 && d40Max >= 8 )
                return buildInputNode( "surrender" );
            else
                return buildInputNode( "stand" );
        }

        // check for player splits
        if( symbolNode.getString( "ACTIVE", "0" ).compareTo( "H1" ) == 0
                && symbolNode.getInt( "H1_SP_AVL", 0 ) > 0
                && symbolNode.getInt( "H1_SP", 0 ) == 0 ) {
            // check for regular splits
            StringBuffer test = new StringBuffer( symbolNode.getString(
                    "H10", "x" ).substring( 0, 1 ) );
            // if matching hand value, then split
            if( gSplit.get( test.toString() ) != null )
                return buildInputNode( "split" );
            // if matching splits, then split
            test.append( '_' ).append(
                    symbolNode.getString( "D40", "x" ).substring( 0, 1 ) );
            // The key is the first character of card H10, tried alone (e.g. "9") and then with an
            // underscore and the dealer card D40's first character (e.g. "9_6"). A missing card
            // gives "x", which no default key uses.
            if( gSplit.get( test.toString() ) != null )
                return buildInputNode( "split" );
        }

        // Uses the H12_SP_AVL and H12_SP flags but builds the same H10 and D40 keys as the block
        // above.
        if( symbolNode.getString( "ACTIVE", "0" ).compareTo( "H1" ) == 0
                && symbolNode.getInt( "H12_SP_AVL", 0 ) > 0
                && symbolNode.getInt( "H12_SP", 0 ) == 0 ) {
            // check for regular splits
            StringBuffer test = new StringBuffer( symbolNode.getString(
                    "H10", "x" ).substring( 0, 1 ) );
            // if matching hand value, then split
            if( gSplit.get( test.toString() ) != null )
                return buildInputNode( "split" );
            // if matching splits, then split
            test.append( '_' ).append(
                    symbolNode.getString( "D40", "x" ).substring( 0, 1 ) );
            // Split with the rank-and-dealer key, as in the H1 split block.
            if( gSplit.get( test.toString() ) != null )
                return buildInputNode( "split" );
        }

        // Hand H3 builds its split keys from card H30 in the same way.
        if( symbolNode.getString( "ACTIVE", "0" ).compareTo( "H3" ) == 0
                && symbolNode.getInt( "H3_SP_AVL", 0 ) > 0
                && symbolNode.getInt( "H3_SP", 0 ) == 0 ) {
            // check for regular splits
            StringBuffer test = new StringBuffer( symbolNode.getString(
                    "H30", "x" ).substring( 0, 1 ) );
            // if matching hand value, then split
            if( gSplit.get( test.toString() ) != null )
                return buildInputNode( "split" );
            // if matching splits, then split
            test.append( '_' ).append(
                    symbolNode.getString( "D40", "x" ).substring( 0, 1 ) );
            // Split with the rank-and-dealer key for H3.
            if( gSplit.get( test.toString() ) != null )
                return buildInputNode( "split" );
        }

        // check for double downs
        StringBuffer totalName = new StringBuffer( activeHandString );
        // The total's name is formed from the active hand, e.g. "H2_T"; it is read with no
        // default, so the active hand's total must exist.
        totalName.append( "_T" );
        String[] card = new String[8];
        // Reads eight card slots of the active hand, e.g. H20 to H27. A value shorter than two
        // characters becomes "x", and only the first character is kept, which must be a key of
        // gMinValue for the minimum total below.
        for( int i = 0; i < 8; ++i ) {
            StringBuffer cardName = new StringBuffer( activeHandString );
            cardName.append( String.valueOf( i ) );
            card[i] = symbolNode.getString( cardName.toString(), "x" );
            if( card[i] == null || card[i].length() < 2 )
                card[i] = "x";
            card[i] = card[i].substring( 0, 1 );
        }

        // Each hand's double check has the same shape. If the first or second card is an ace, it
        // tries the soft key (total minus 11), then the same key with the dealer total. The hard
        // key, total with dealer total, is tried next, even for ace hands that missed; e.g. H1_T
        // 11 against D4_T 6 gives "11_6", which doubles by default.
        if( symbolNode.getString( "ACTIVE", "0" ).compareTo( "H1" ) == 0 ) {
            if( symbolNode.getInt( "H1_DD_AVL", 0 ) > 0
                    && (card[0].compareTo( "A" ) == 0 || card[1]
                            .compareTo( "A" ) == 0) ) {
                StringBuffer test = new StringBuffer( String
                        .valueOf( symbolNode.getInt( totalName.toString() ) - 11 ) );
                if( gDoubleSoft.get( test.toString() ) != null )
                    return buildInputNode( "doubleDownAttack" );
                test.append( '_' ).append(
                        symbolNode.getString( "D4_T", "x" ) );
                if( gDoubleSoft.get( test.toString() ) != null )
                    return buildInputNode( "doubleDownAttack" );
            }
            if( symbolNode.getInt( "H1_DD_AVL", 0 ) > 0 ) {
                StringBuffer test = new StringBuffer( symbolNode
                        .getString( totalName.toString() ) );
                test.append( '_' ).append(
                        symbolNode.getString( "D4_T", "x" ) );
                if( gDouble.get( test.toString() ) != null )
                    return buildInputNode( "doubleDownAttack" );
            }
        }
        // Same double checks for H2, guarded by H2_DD_AVL.
        if( symbolNode.getString( "ACTIVE", "0" ).compareTo( "H2" ) == 0 ) {
            if( symbolNode.getInt( "H2_DD_AVL", 0 ) > 0
                    && (card[0].compareTo( "A" ) == 0 || card[1]
                            .compareTo( "A" ) == 0) ) {
                StringBuffer test = new StringBuffer( String
                        .valueOf( symbolNode.getInt( totalName.toString() ) - 11 ) );
                if( gDoubleSoft.get( test.toString() ) != null )
                    return buildInputNode( "doubleDownAttack" );
                test.append( '_' ).append(
                        symbolNode.getString( "D4_T", "x" ) );
                if( gDoubleSoft.get( test.toString() ) != null )
                    return buildInputNode( "doubleDownAttack" );
            }
            if( symbolNode.getInt( "H2_DD_AVL", 0 ) > 0 ) {
                StringBuffer test = new StringBuffer( symbolNode
                        .getString( totalName.toString() ) );
                test.append( '_' ).append(
                        symbolNode.getString( "D4_T", "x" ) );
                if( gDouble.get( test.toString() ) != null )
                    return buildInputNode( "doubleDownAttack" );
            }
        }
        // Same double checks for H3, guarded by H3_DD_AVL.
        if( symbolNode.getString( "ACTIVE", "0" ).compareTo( "H3" ) == 0 ) {
            if( symbolNode.getInt( "H3_DD_AVL", 0 ) > 0
                    && (card[0].compareTo( "A" ) == 0 || card[1]
                            .compareTo( "A" ) == 0) ) {
                StringBuffer test = new StringBuffer( String
                        .valueOf( symbolNode.getInt( totalName.toString() ) - 11 ) );
                if( gDoubleSoft.get( test.toString() ) != null )
                    return buildInputNode( "doubleDownAttack" );
                test.append( '_' ).append(
                        symbolNode.getString( "D4_T", "x" ) );
                if( gDoubleSoft.get( test.toString() ) != null )
                    return buildInputNode( "doubleDownAttack" );
            }
            if( symbolNode.getInt( "H3_DD_AVL", 0 ) > 0 ) {
                StringBuffer test = new StringBuffer( symbolNode
                        .getString( totalName.toString() ) );
                test.append( '_' ).append(
                        symbolNode.getString( "D4_T", "x" ) );
                if( gDouble.get( test.toString() ) != null )
                    return buildInputNode( "doubleDownAttack" );
            }
        }

        // soft hands: an ace present and the minimum total low enough to count it as 11
        int minTotal = ((Integer)gMinValue.get( card[0] )).intValue()
                + ((Integer)gMinValue.get( card[1] )).intValue()
                + ((Integer)gMinValue.get( card[2] )).intValue()
                + ((Integer)gMinValue.get( card[3] )).intValue()
                + ((Integer)gMinValue.get( card[4] )).intValue()
                + ((Integer)gMinValue.get( card[5] )).intValue()
                + ((Integer)gMinValue.get( card[6] )).intValue()
                + ((Integer)gMinValue.get( card[7] )).intValue();
        // Reused for the stand and hit keys below.
        StringBuffer test;
        // A hand is soft when it holds an ace and its lowest total, with aces at 1, is 11 or less.
        // For A and 6, the minimum is 7 and the total 17, giving key "6", which the default
        // soft-hit table turns into a hit. For A and 7 against dealer 5, "7_5" stands.
        if( minTotal <= 11
                && (card[0].compareTo( "A" ) == 0
                        || card[1].compareTo( "A" ) == 0
                        || card[2].compareTo( "A" ) == 0
                        || card[3].compareTo( "A" ) == 0
                        || card[4].compareTo( "A" ) == 0
                        || card[5].compareTo( "A" ) == 0
                        || card[6].compareTo( "A" ) == 0 || card[7]
                        .compareTo( "A" ) == 0) ) {
            test = new StringBuffer( String.valueOf( symbolNode
                    .getInt( totalName.toString() ) - 11 ) );
            if( gStandSoft.get( test.toString() ) != null )
                return buildInputNode( "stand" );
            test.append( '_' ).append( symbolNode.getString( "D4_T", "x" ) );
            if( gStandSoft.get( test.toString() ) != null )
                return buildInputNode( "stand" );
            test = new StringBuffer( String.valueOf( symbolNode
                    .getInt( totalName.toString() ) - 11 ) );
            if( gSoftHit.get( test.toString() ) != null )
                return buildInputNode( "hit" );
        } else {
            // Hard hands try the total alone and then with the dealer total; 13 against 4 fails
            // "13" but stands on "13_4".
            test = new StringBuffer( symbolNode.getString( totalName.toString() ) );
            if( gStand.get( test.toString() ) != null )
                return buildInputNode( "stand" );
            test.append( '_' ).append( symbolNode.getString( "D4_T", "x" ) );
            if( gStand.get( test.toString() ) != null )
                return buildInputNode( "stand" );
        }

        test = new StringBuffer( symbolNode.getString( totalName.toString() ) );
        test.append( '_' ).append( symbolNode.getString( "D4_T", "x" ) );
        // Every hand that no rule or table matched is hit, soft hands included.
        return buildInputNode( "hit" );
    }

    /**
     * Runs staticInit and then the histogram. The process exits with status 0 on success; any
     * exception is logged, printed with its stack trace, and ends the process with status 1.
     */
    public static void main( String[] args )
    {
        try {
            staticInit();

            new BlackjackDoubleAttackHisto().runHisto( args );

            System.exit( 0 );
        } catch( Exception e ) {
            LogFacade.logError( BlackjackDoubleAttackHisto.class,
                    "Histo failed", new Object[]{e} );
            System.out.println( "Exception: " + e );
            e.printStackTrace();
            System.exit( 1 );
        }
    }

}
