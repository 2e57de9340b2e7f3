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
 * so each reel draws its stop from the RNG (or is given numbers drawn elsewhere), and pays every bet line on the
 * symbols shown. The input gives <code>LINES</code> (the number of lines bet, from the first) and
 * <code>BET_PER_LINE</code> (credits). The game node of the outcome holds
 * the values <code>STATE</code> (the state to play next), <code>COMPLETE</code>, <code>&lt;reel&gt;</code> (each reel's
 * stop), LINES, BET_PER_LINE, TOTAL_BET and TOTAL_PAY (credits), and the nodes <code>window</code> (each reel's symbols
 * shown, top first) and <code>wagers/PAYLINES</code> (PAYLINE&lt;n&gt;_PAY and PAYLINE&lt;n&gt;_WIN, the NAME of the pay
 * won or "").
 * <p>
 * A state may have an <code>OUTCOME</code> builder: it is built over the game node played (parameters <code>Game</code>,
 * <code>Randoms</code>, <code>ClientInput</code>, <code>PreviousState</code>) and its values and nodes are merged into
 * the game node, a value of the same name taking the OUTCOME's value (e.g. a jackpot added to TOTAL_PAY).
 * Other kinds of game (<code>Game_Info/KIND</code>) are played by their subclasses, see {@link #newGame}.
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
    public static final String kTotalBet = "TOTAL_BET";
    public static final String kTotalPay = "TOTAL_PAY";
    public static final String kOutcome = "OUTCOME";
    public static final String kKind = "KIND";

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

    /**
     * @param model the game model (the data of the run file)
     * @return the game of the model's kind (<code>Game_Info/KIND</code>): <code>poker</code>, <code>blackjack</code>,
     *         else a slot
     */
    public static XMLGame newGame(IDataNode model) throws GameException
    {
        IDataNode info = model.getChild(kGameInfo);
        String kind;
        try
        {
            kind = info == null ? "slot" : info.getString(kKind, "slot");
        }
        catch (DataException e)
        {
            throw new GameException(e);
        }
        if ("poker".equalsIgnoreCase(kind))
        {
            return new PokerGame(model);
        }
        if ("blackjack".equalsIgnoreCase(kind))
        {
            return new BlackjackGame(model);
        }
        return new XMLGame(model);
    }

    protected IDataNode getModel()
    {
        return mModel;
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
     * @param previousGame the game node of the previous outcome (null: the initial state)
     * @return the credits the input bets on the state the previous game node names: a slot's total bet
     * @throws GameException when the bet is out of range
     */
    public double getBet(IDataNode previousGame, IDataNode input) throws GameException
    {
        return getTotalBet(input);
    }

    /**
     * Plays the state that the previous game node names, its numbers drawn from the RNG, and merges the state's
     * OUTCOME values into the game node.
     *
     * @param previousGame the game node of the previous outcome (null: the initial state)
     * @param input the player's input (LINES, BET_PER_LINE)
     * @return the game node of the outcome
     */
    public IDataNode play(IDataNode previousGame, IDataNode input) throws GameException
    {
        String state = getState(previousGame);
        IDataNode randoms = buildRandoms(state, previousGame, input);
        IDataNode game = evaluate(state, randoms, input);
        IDataNode outcome = mModel.getChild(kStates + "/" + state + "/" + kOutcome);
        if (outcome instanceof IBuilderNode)
        {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("Game", game);
            params.put("Randoms", randoms);
            params.put("ClientInput", input);
            params.put("PreviousState", previousGame);
            try
            {
                merge(TreeBuilder.build((IBuilderNode) outcome, params), (TreeDataNode) game);
            }
            catch (DataException e)
            {
                throw new GameException("OUTCOME of state " + state + ": " + e.getMessage(), e);
            }
        }
        return game;
    }

    /**
     * Copies the values of a node (read now) into another, replacing values of the same name, and its nodes
     * likewise into the nodes of the same name (new ones where there are none).
     */
    private static void merge(IDataNode from, TreeDataNode to) throws DataException
    {
        for (IListMapIterator it = from.getAccessors().listMapIterator(); it.hasNext();)
        {
            Object value = ((IAccessor) it.next()).getObject(from);
            to.getAccessors().remove(it.getName());
            to.addAccessor(it.getName(), ConstantAccessorFactory.newAccessor(value));
        }
        for (IListMapIterator it = from.getChildren().listMapIterator(); it.hasNext();)
        {
            IDataNode child = (IDataNode) it.next();
            IDataNode target = to.getChild(it.getName());
            if (!(target instanceof TreeDataNode))
            {
                target = to.addChild(it.getName(), new TreeDataNode(to, it.getName()));
            }
            merge(child, (TreeDataNode) target);
        }
    }

    /**
     * @return the state to play after the previous game node: its STATE, else the initial state
     */
    public String getState(IDataNode previousGame) throws GameException
    {
        try
        {
            return previousGame == null ? getInitialState() : previousGame.getString(kState, getInitialState());
        }
        catch (DataException e)
        {
            throw new GameException(e);
        }
    }

    /**
     * Builds the RANDOMS of a state with the parameters <code>ClientInput</code> and <code>PreviousState</code>. Their
     * random values are drawn when first read, unless set before (see {@link #setRandomValues}).
     */
    public IDataNode buildRandoms(String state, IDataNode previousGame, IDataNode input) throws GameException
    {
        IDataNode stateNode = mModel.getChild(kStates + "/" + state);
        if (stateNode == null || !(stateNode.getChild(kRandoms) instanceof IBuilderNode))
        {
            throw new GameException("The game model has no RANDOMS for state " + state);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ClientInput", input);
        params.put("PreviousState", previousGame);
        try
        {
            return TreeBuilder.build((IBuilderNode) stateNode.getChild(kRandoms), params);
        }
        catch (DataException e)
        {
            throw new GameException(e);
        }
    }

    /**
     * @return the bound of each random value of built RANDOMS, reel by reel
     */
    public static long[] getRandomBounds(IDataNode randoms) throws GameException
    {
        List<Long> bounds = new ArrayList<Long>();
        IListMultiMap reels = randoms.getChildren();
        for (int i = 0; i < reels.size(); i++)
        {
            IDataNode reel = (IDataNode) reels.get(i);
            for (Object accessor : reel.getAccessors().values())
            {
                if (accessor instanceof RandomAccessor)
                {
                    bounds.add(Long.valueOf(((RandomAccessor) accessor).getBound(reel)));
                }
            }
        }
        long[] result = new long[bounds.size()];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = bounds.get(i).longValue();
        }
        return result;
    }

    /**
     * Sets the random values of built RANDOMS (drawn elsewhere), in the order of {@link #getRandomBounds}.
     */
    public static void setRandomValues(IDataNode randoms, long[] values) throws GameException
    {
        int next = 0;
        IListMultiMap reels = randoms.getChildren();
        try
        {
            for (int i = 0; i < reels.size(); i++)
            {
                IDataNode reel = (IDataNode) reels.get(i);
                for (Object accessor : reel.getAccessors().values())
                {
                    if (accessor instanceof RandomAccessor)
                    {
                        long bound = ((RandomAccessor) accessor).getBound(reel);
                        if (next >= values.length || values[next] < 0 || values[next] >= bound)
                        {
                            throw new GameException("Random value " + next + " missing or not below " + bound);
                        }
                        ((RandomAccessor) accessor).setObject(reel, Long.valueOf(values[next++]));
                    }
                }
            }
        }
        catch (DataException e)
        {
            throw new GameException(e);
        }
    }

    /**
     * Pays a state on its built RANDOMS.
     *
     * @return the game node of the outcome
     */
    public IDataNode evaluate(String state, IDataNode randoms, IDataNode input) throws GameException
    {
        try
        {
            int lines = input.getInt(kLines);
            int betPerLine = input.getInt(kBetPerLine);
            int totalBet = getTotalBet(input);

            TreeDataNode game = new TreeDataNode("game");
            game.addAccessor(kState, ConstantAccessorFactory.newAccessor(state));
            game.addAccessor(kComplete, ConstantAccessorFactory.newAccessor(Boolean.TRUE));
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
                game.addAccessor(reelName, ConstantAccessorFactory.newAccessor(Integer.valueOf(stop)));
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
            game.addAccessor(kLines, ConstantAccessorFactory.newAccessor(Integer.valueOf(lines)));
            game.addAccessor(kBetPerLine, ConstantAccessorFactory.newAccessor(Integer.valueOf(betPerLine)));
            game.addAccessor(kTotalBet, ConstantAccessorFactory.newAccessor(Integer.valueOf(totalBet)));
            game.addAccessor(kTotalPay, ConstantAccessorFactory.newAccessor(Integer.valueOf(totalPay)));
            wagers.addChild("PAYLINES", paylines);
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

        /**
         * @return the bound of the value in the node: max, else the node's number of stops
         */
        long getBound(IDataNode node) throws GameException
        {
            long bound = mMax > 0 ? mMax : node.getChildren().size();
            if (bound < 1)
            {
                throw new GameException("Random of node [" + node.getName() + "] has no max and no stops");
            }
            return bound;
        }

        @Override
        protected synchronized Object read(IDataNode node) throws DataException
        {
            if (mValue == null)
            {
                try
                {
                    mValue = mType.convert(Long.valueOf(draw(getBound(node))));
                }
                catch (GameException e)
                {
                    throw new DataException(e.getMessage());
                }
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
