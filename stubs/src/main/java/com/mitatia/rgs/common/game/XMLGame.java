/*
 * Stand-in for the game engine: a slot game played from its game model, a data-node tree read from XML.
 */
package com.mitatia.rgs.common.game;

import com.mitatia.framework.collections.IListMapIterator;
import com.mitatia.framework.collections.IListMultiMap;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.DataType;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IAccessorFactory;
import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.accessor.AbstractAccessor;
import com.mitatia.framework.data.accessor.constant.ConstantAccessorFactory;
import com.mitatia.framework.data.node.TreeBuilder;
import com.mitatia.framework.data.node.TreeDataNode;
import com.mitatia.framework.data.text.xml.XMLToDataNode;
import com.mitatia.rgs.common.rng.RNG;
import com.mitatia.rgs.util.exception.GameException;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A slot game of a game model (the data of a run file, see {@link com.mitatia.rgs.common.game.loader.XMLGameLoader}):
 * <pre>
 *   Game_Info      NAME, ROWS (visible symbols a reel), INITIAL_STATE
 *   PAYLINES       LINE ... : the row (0 = top) of each reel on the line, e.g. "1 1 1 1 1"
 *   PAYTABLE/PAY   NAME, SYMBOL, COUNT, AMOUNT: COUNT or more SYMBOLs from the left reel pay AMOUNT a credit bet
 *   STATES/&lt;state&gt;/RANDOMS/&lt;reel&gt;   STOP (source="random") and the strip's stops, each with its SYMBOL
 * </pre>
 * A play builds the RANDOMS of the state played (parameters <code>ClientInput</code> and <code>PreviousState</code>),
 * so each reel draws its stop, and pays every bet line on the symbols shown. The input gives <code>LINES</code> (the
 * number of lines bet, from the first) and <code>BET_PER_LINE</code> (credits). The game node of the outcome holds
 * <code>STATE</code> (the state to play next), <code>COMPLETE</code>, <code>reels/&lt;reel&gt;</code> (the stops),
 * <code>window/&lt;reel&gt;</code> (the symbols shown, top first), <code>wagers/GAME</code> (LINES, BET_PER_LINE,
 * TOTAL_BET and TOTAL_PAY in credits) and <code>wagers/PAYLINES</code> (PAYLINE&lt;n&gt;_PAY and PAYLINE&lt;n&gt;_WIN,
 * the NAME of the pay won or "").
 */
public class XMLGame
{
    public static final String kGameInfo = "Game_Info";
    public static final String kStates = "STATES";
    public static final String kRandoms = "RANDOMS";
    public static final String kLines = "LINES";
    public static final String kBetPerLine = "BET_PER_LINE";
    public static final String kState = "STATE";
    public static final String kComplete = "COMPLETE";

    private final IDataNode mModel;

    /**
     * @param model the game model (the data of the run file)
     */
    public XMLGame(IDataNode model)
    {
        mModel = model;
    }

    /**
     * @return a parser of game models and histo scripts: the standard sources and <code>random</code>
     */
    public static XMLToDataNode newGameParser()
    {
        XMLToDataNode parser = new XMLToDataNode();
        parser.addSource(RandomAccessorFactory.gInstance);
        return parser;
    }

    public IDataNode getGameInfo()
    {
        return mModel.getChild(kGameInfo);
    }

    /**
     * @return the state a new game starts in: Game_Info/INITIAL_STATE, else the first state of the model
     */
    public String getInitialState() throws GameException
    {
        try
        {
            IDataNode info = getGameInfo();
            String state = info == null ? null : info.getString("INITIAL_STATE", null);
            IDataNode states = mModel.getChild(kStates);
            if (state == null && states != null && states.getChildren().size() > 0)
            {
                state = states.getChildren().getName(0);
            }
            if (state == null)
            {
                throw new GameException("The game model has no states");
            }
            return state;
        }
        catch (DataException e)
        {
            throw new GameException(e);
        }
    }

    /**
     * @return the game node of a game not played yet: its initial state, complete, nothing bet
     */
    public IDataNode newInitialGame() throws GameException
    {
        try
        {
            TreeDataNode game = new TreeDataNode("game");
            game.addAccessor(kState, ConstantAccessorFactory.newAccessor(getInitialState()));
            game.addAccessor(kComplete, ConstantAccessorFactory.newAccessor(Boolean.TRUE));
            return game;
        }
        catch (DataException e)
        {
            throw new GameException(e);
        }
    }

    /**
     * Checks the bet of an input.
     *
     * @return the total bet in credits: lines times bet per line
     * @throws GameException when the lines or the bet per line are out of range
     */
    public int getTotalBet(IDataNode input) throws GameException
    {
        try
        {
            int lines = input.getInt(kLines);
            int betPerLine = input.getInt(kBetPerLine);
            int maxLines = getPaylines().size();
            if (lines < 1 || lines > maxLines)
            {
                throw new GameException("Lines bet " + lines + " not in 1.." + maxLines);
            }
            if (betPerLine < 1)
            {
                throw new GameException("Bet per line " + betPerLine + " is below 1");
            }
            return lines * betPerLine;
        }
        catch (DataException e)
        {
            throw new GameException("Bad bet in the input: " + e.getMessage(), e);
        }
    }

    /**
     * Plays the state that the previous game node names.
     *
     * @param previousGame the game node of the previous outcome
     * @param input the player's input (LINES, BET_PER_LINE)
     * @return the game node of the outcome
     */
    public IDataNode play(IDataNode previousGame, IDataNode input) throws GameException
    {
        try
        {
            int lines = input.getInt(kLines);
            int betPerLine = input.getInt(kBetPerLine);
            int totalBet = getTotalBet(input);
            String state = previousGame == null ? getInitialState() : previousGame.getString(kState, getInitialState());
            IDataNode stateNode = mModel.getChild(kStates + "/" + state);
            if (stateNode == null || !(stateNode.getChild(kRandoms) instanceof IBuilderNode))
            {
                throw new GameException("The game model has no RANDOMS for state " + state);
            }
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("ClientInput", input);
            params.put("PreviousState", previousGame);
            IDataNode randoms = TreeBuilder.build((IBuilderNode) stateNode.getChild(kRandoms), params);

            TreeDataNode game = new TreeDataNode("game");
            game.addAccessor(kState, ConstantAccessorFactory.newAccessor(state));
            game.addAccessor(kComplete, ConstantAccessorFactory.newAccessor(Boolean.TRUE));
            TreeDataNode reels = new TreeDataNode(game, "reels");
            TreeDataNode window = new TreeDataNode(game, "window");
            int rows = getGameInfo() == null ? 1 : getGameInfo().getInt("ROWS", 1);
            List<String[]> shown = new ArrayList<String[]>();
            IListMultiMap reelNodes = randoms.getChildren();
            for (int i = 0; i < reelNodes.size(); i++)
            {
                String reelName = reelNodes.getName(i);
                IDataNode reel = (IDataNode) reelNodes.get(i);
                List<String> strip = getStrip(reel);
                if (strip.isEmpty())
                {
                    throw new GameException("Reel " + reelName + " of state " + state + " has no stops");
                }
                int stop = reel.getInt("STOP");
                if (stop < 0 || stop >= strip.size())
                {
                    throw new GameException("Stop " + stop + " of reel " + reelName + " is off its strip");
                }
                String[] symbols = new String[rows];
                for (int row = 0; row < rows; row++)
                {
                    symbols[row] = strip.get((stop + row) % strip.size());
                }
                shown.add(symbols);
                reels.addAccessor(reelName, ConstantAccessorFactory.newAccessor(Integer.valueOf(stop)));
                window.addAccessor(reelName, ConstantAccessorFactory.newAccessor(String.join(" ", symbols)));
            }

            TreeDataNode wagers = new TreeDataNode(game, "wagers");
            TreeDataNode paylines = new TreeDataNode(wagers, "PAYLINES");
            List<int[]> lineRows = getPaylines();
            int totalPay = 0;
            for (int line = 0; line < lines; line++)
            {
                String[] pay = payLine(lineRows.get(line), shown);
                int amount = pay == null ? 0 : Integer.parseInt(pay[1]) * betPerLine;
                totalPay += amount;
                paylines.addAccessor("PAYLINE" + line + "_PAY", ConstantAccessorFactory.newAccessor(Integer.valueOf(amount)));
                paylines.addAccessor("PAYLINE" + line + "_WIN", ConstantAccessorFactory.newAccessor(pay == null ? "" : pay[0]));
            }
            TreeDataNode total = new TreeDataNode(wagers, "GAME");
            total.addAccessor(kLines, ConstantAccessorFactory.newAccessor(Integer.valueOf(lines)));
            total.addAccessor(kBetPerLine, ConstantAccessorFactory.newAccessor(Integer.valueOf(betPerLine)));
            total.addAccessor("TOTAL_BET", ConstantAccessorFactory.newAccessor(Integer.valueOf(totalBet)));
            total.addAccessor("TOTAL_PAY", ConstantAccessorFactory.newAccessor(Integer.valueOf(totalPay)));
            wagers.addChild("GAME", total);
            wagers.addChild("PAYLINES", paylines);
            game.addChild("reels", reels);
            game.addChild("window", window);
            game.addChild("wagers", wagers);
            return game;
        }
        catch (DataException e)
        {
            throw new GameException(e);
        }
    }

    /**
     * @return the best pay of a line for one credit: {NAME, AMOUNT}, null when it pays nothing. The line pays the
     *         longest run of its left symbol from the left reel.
     */
    private String[] payLine(int[] rows, List<String[]> shown) throws DataException, GameException
    {
        if (rows.length > shown.size())
        {
            throw new GameException("A payline has " + rows.length + " reels, the state " + shown.size());
        }
        String symbol = shown.get(0)[rows[0]];
        int run = 1;
        while (run < rows.length && symbol.equals(shown.get(run)[rows[run]]))
        {
            run++;
        }
        String[] best = null;
        int bestAmount = 0;
        IDataNode paytable = mModel.getChild("PAYTABLE");
        for (IListMapIterator it = paytable.getChildren("PAY").listMapIterator(); it.hasNext();)
        {
            IDataNode pay = (IDataNode) it.next();
            int amount = pay.getInt("AMOUNT");
            if (symbol.equals(pay.getString("SYMBOL")) && pay.getInt("COUNT") <= run && amount > bestAmount)
            {
                best = new String[] {pay.getString("NAME"), String.valueOf(amount)};
                bestAmount = amount;
            }
        }
        return best;
    }

    /**
     * @return the rows of each payline, in model order
     */
    private List<int[]> getPaylines() throws DataException
    {
        List<int[]> lines = new ArrayList<int[]>();
        IDataNode paylines = mModel.getChild("PAYLINES");
        if (paylines == null)
        {
            return lines;
        }
        for (IListMapIterator it = paylines.getAccessors().listMapIterator(); it.hasNext();)
        {
            String[] parts = ((IAccessor) it.next()).getString(paylines).trim().split("\\s+");
            int[] rows = new int[parts.length];
            for (int i = 0; i < parts.length; i++)
            {
                rows[i] = Integer.parseInt(parts[i]);
            }
            lines.add(rows);
        }
        return lines;
    }

    /**
     * @return the symbols of a reel's stops, in strip order
     */
    private static List<String> getStrip(IDataNode reel) throws DataException
    {
        List<String> strip = new ArrayList<String>();
        IListMultiMap stops = reel.getChildren();
        for (int i = 0; i < stops.size(); i++)
        {
            IDataNode stop = (IDataNode) stops.get(i);
            if (stop.getAccessor("SYMBOL") != null)
            {
                strip.add(stop.getString("SYMBOL"));
            }
        }
        return strip;
    }

    /**
     * @return a number drawn uniformly in [0, bound) from the RNG
     */
    public static long draw(long bound)
    {
        if (bound < 1)
        {
            throw new IllegalArgumentException("Bound of a random number must be positive, was " + bound);
        }
        int bits = Math.max(1, 64 - Long.numberOfLeadingZeros(bound - 1));
        BigInteger limit = BigInteger.valueOf(bound);
        while (true)
        {
            BigInteger value = RNG.getInstance().nextBits(bits);
            if (value.compareTo(limit) < 0)
            {
                return value.longValue();
            }
        }
    }

    /**
     * The accessors of <code>source="random"</code>: each node built holds its own number, drawn from the RNG when first
     * read in [0, <code>max</code>), or without <code>max</code> in [0, number of the node's stops (children)). A value
     * written (a forced one) is kept.
     */
    static final class RandomAccessorFactory implements IAccessorFactory
    {
        static final RandomAccessorFactory gInstance = new RandomAccessorFactory();

        @Override
        public String getSourceName()
        {
            return "random";
        }

        @Override
        public IAccessor newAccessor(String name, DataType type, Map<String, String> attributes, String text)
            throws DataException
        {
            long max = 0;
            String maxText = attributes == null ? null : attributes.get("max");
            if (maxText != null)
            {
                try
                {
                    max = Long.parseLong(maxText.trim());
                }
                catch (NumberFormatException e)
                {
                    throw new DataException("Max of random [" + name + "] is not a number: " + maxText, e);
                }
                if (max < 1)
                {
                    throw new DataException("Max of random [" + name + "] must be positive: " + maxText);
                }
            }
            return new RandomAccessor(type == DataType.STRING ? DataType.INT : type, max);
        }
    }

    static final class RandomAccessor extends AbstractAccessor
    {
        private final long mMax;
        private Object mValue;

        RandomAccessor(DataType type, long max)
        {
            super(type);
            mMax = max;
        }

        @Override
        protected synchronized Object read(IDataNode node) throws DataException
        {
            if (mValue == null)
            {
                long bound = mMax > 0 ? mMax : node.getChildren().size();
                if (bound < 1)
                {
                    throw new DataException("Random of node [" + node.getName() + "] has no max and no stops");
                }
                mValue = mType.convert(Long.valueOf(draw(bound)));
            }
            return mValue;
        }

        @Override
        protected synchronized void write(IDataNode node, Object value)
        {
            mValue = value;
        }

        @Override
        public IAccessor newInstance(IDataNode node, Map<?, ?> params)
        {
            return new RandomAccessor(mType, mMax);
        }

        @Override
        public String toString()
        {
            return "random[" + (mMax > 0 ? String.valueOf(mMax) : "stops") + "]";
        }
    }
}
