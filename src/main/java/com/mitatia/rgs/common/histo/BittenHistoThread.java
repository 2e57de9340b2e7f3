/*
 * Runs one slot-game histogram simulation thread: starting from a refreshed game state, it keeps
 * sending input events through the game manager until mRuns games have completed. Each event's new
 * state node goes through four counters (reels, payouts, formulae, sums) that write into the histo
 * node of HistoInfo, keyed by the state the event was played in. validateBonus then checks each
 * line pay against the two in-class pay tables and adds to a running pay total. When a game
 * completes, its settled and payout amounts go into coin in and coin out, and tally compares coin
 * out with that pay total. setRuns and setMultipleInput must be called before run. updateEnd
 * stores the totals, and the finally block bumps the shared completion counter and wakes threads
 * waiting on the BittenHisto.
 */
package com.mitatia.rgs.common.histo;

import com.mitatia.framework.collections.IListMapIterator;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.accessor.NodeAccessorPair;
import com.mitatia.framework.data.accessor.constant.ConstantAccessorFactory;
import com.mitatia.framework.data.node.AutoCreateNode;
import com.mitatia.framework.data.node.TreeBuilder;
import com.mitatia.framework.data.node.TreeDataNode;
import com.mitatia.framework.data.text.compact.DataNodeToCompactText;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.common.game.GameUtils;
import com.mitatia.rgs.common.game.IOutcomeCache;
import com.mitatia.rgs.common.game.SingleOutcomeCache;
import com.mitatia.rgs.common.session.ns.DefaultNSInfo;
import com.mitatia.rgs.util.data.DataNodeUtil;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.spec.GameSpec;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The fields below hold the state of one thread's run. Counts are not kept here; the update
 * methods write them into the histo node reached through mHistoInfo.
 */
public class BittenHistoThread implements Runnable, IHistoResults
{
    Map<String, Integer> counterMap = new HashMap<String, Integer>();
    Map<String, Double> payMap = new HashMap<String, Double>();
    Map<String, Double> originalPaysMap = new HashMap<String, Double>();

    /**
     * Running sum of the pays that validateBonus credits, kept across every game of this thread.
     * tally compares its truncated int value with the cumulative coinOut, so both sides cover the
     * same span of games.
     */
    Double totalGamePay = 0.0;
    /**
     * Stays 0 until the first FIVE_REEL_BONUS event after a tally, which makes that event also add
     * the base game's TOTAL_PAY. validateBonus raises it to 1 and tally sets it back to 0.
     */
    int counter = 0;

    /**
     * When true, tally also prints its match or mismatch message to standard output, besides the
     * trace log.
     */
    boolean DEBUG = true;

    /**
     * Base game pay names, paired by index with paysBase. Both arrays hold 69 entries and must
     * keep the same order, because validateBonus fills its lookup map with name i mapped to pay i.
     * For example, FIVE_Jackal maps to 1000 and FIVE_Cleo to 250.
     */
    String[] payNamesArrBase = new String[] { "FIVE_Jackal", "FOUR_Jackal", "THREE_Jackal", "FIVE_Falcon", "FOUR_Falcon", "THREE_Falcon", "FIVE_Cat", "FOUR_Cat", "THREE_Cat",
            "FIVE_Ace", "FOUR_Ace", "THREE_Ace", "FIVE_King", "FOUR_King", "THREE_King", "FIVE_Queen", "FOUR_Queen", "THREE_Queen", "FIVE_Jack", "FOUR_Jack", "THREE_Jack",
            "FIVE_Ten", "FOUR_Ten", "THREE_Ten", "FIVE_Cleo_Line", "FOUR_Cleo_Line", "THREE_Cleo_Line", "FIVE_Cleo", "FOUR_Cleo", "FOUR_Cleo2", "FOUR_Cleo3", "FOUR_Cleo4", "FOUR_Cleo5",
            "THREE_Cleo", "THREE_Cleo2", "THREE_Cleo3", "THREE_Cleo4", "THREE_Cleo5", "THREE_Cleo6", "THREE_Cleo7", "THREE_Cleo8", "THREE_Cleo9", "THREE_Cleo10", "TWO_Cleo", "TWO_Cleo2",
            "TWO_Cleo3", "TWO_Cleo4", "TWO_Cleo5", "TWO_Cleo6", "TWO_Cleo7", "TWO_Cleo8", "TWO_Cleo9", "TWO_Cleo10", "FIVE_Sphinx", "FOUR_Sphinx", "FOUR_Sphinx2", "FOUR_Sphinx3",
            "FOUR_Sphinx4", "FOUR_Sphinx5", "THREE_Sphinx", "THREE_Sphinx2", "THREE_Sphinx3", "THREE_Sphinx4", "THREE_Sphinx5", "THREE_Sphinx6", "THREE_Sphinx7", "THREE_Sphinx8",
            "THREE_Sphinx9", "THREE_Sphinx10" };

    /**
     * Free-spin pay names, paired by index with paysFs. Both arrays hold 73 entries, so adding or
     * removing a name means changing both arrays at the same position. For example,
     * FS_FIVE_Cleo_Line maps to 2000 and FS_FIVE_Sphinx to 50.
     */
    String[] payNamesArrFs = new String[] { "FS_FIVE_Cleo_Line", "FS_FOUR_Cleo_Line", "FS_THREE_Cleo_Line", "FS_TWO_Cleo_Line", "FS_FIVE_Jackal", "FS_FOUR_Jackal", "FS_THREE_Jackal",
            "FS_TWO_Jackal", "FS_FIVE_Falcon", "FS_FOUR_Falcon", "FS_THREE_Falcon", "FS_TWO_Falcon", "FS_FIVE_Cat", "FS_FOUR_Cat", "FS_THREE_Cat", "FS_TWO_Cat", "FS_FIVE_Ace", "FS_FOUR_Ace",
            "FS_THREE_Ace", "FS_FIVE_King", "FS_FOUR_King", "FS_THREE_King", "FS_FIVE_Queen", "FS_FOUR_Queen", "FS_THREE_Queen", "FS_FIVE_Jack", "FS_FOUR_Jack", "FS_THREE_Jack", "FS_FIVE_Ten",
            "FS_FOUR_Ten", "FS_THREE_Ten", "FS_FIVE_Cleo", "FS_FOUR_Cleo", "FS_FOUR_Cleo2", "FS_FOUR_Cleo3", "FS_FOUR_Cleo4", "FS_FOUR_Cleo5", "FS_THREE_Cleo", "FS_THREE_Cleo2", "FS_THREE_Cleo3",
            "FS_THREE_Cleo4", "FS_THREE_Cleo5", "FS_THREE_Cleo6", "FS_THREE_Cleo7", "FS_THREE_Cleo8", "FS_THREE_Cleo9", "FS_THREE_Cleo10", "FS_TWO_Cleo", "FS_TWO_Cleo2", "FS_TWO_Cleo3", "FS_TWO_Cleo4",
            "FS_TWO_Cleo5", "FS_TWO_Cleo6", "FS_TWO_Cleo7", "FS_TWO_Cleo8", "FS_TWO_Cleo9", "FS_TWO_Cleo10", "FS_FIVE_Sphinx", "FS_FOUR_Sphinx", "FS_FOUR_Sphinx2", "FS_FOUR_Sphinx3",
            "FS_FOUR_Sphinx4", "FS_FOUR_Sphinx5", "FS_THREE_Sphinx", "FS_THREE_Sphinx2", "FS_THREE_Sphinx3", "FS_THREE_Sphinx4", "FS_THREE_Sphinx5", "FS_THREE_Sphinx6", "FS_THREE_Sphinx7",
            "FS_THREE_Sphinx8", "FS_THREE_Sphinx9", "FS_THREE_Sphinx10" };

    /**
     * Integer pays for payNamesArrBase, in the same order. validateBonus halves these for names
     * ending in _N and multiplies them by 20 for Cleo and Sphinx names.
     */
    int[] paysBase = { 1000, 200, 60, 800, 160, 50, 600, 120, 40, 200, 80, 16, 180, 70, 16, 150, 60, 10, 120, 50, 10, 100, 40, 10, 1000, 200, 60, 250, 10, 10, 10, 10, 10, 5, 5, 5, 5, 5, 5, 5, 5,
            5, 5, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 200, 10, 10, 10, 10, 10, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3 };

    /**
     * Integer pays for payNamesArrFs, in the same order. They are used only by the FIVE_REEL_BONUS
     * branch of validateBonus.
     */
    int[] paysFs = { 2000, 400, 120, 8, 1000, 200, 60, 4, 800, 160, 50, 4, 600, 120, 40, 4, 240, 80, 16, 200, 70, 16, 160, 60, 10, 150, 50, 10, 120, 40, 10, 250, 10, 10, 10, 10, 10, 5, 5, 5, 5, 5, 5,
            5, 5, 5, 5, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 50, 10, 10, 10, 10, 10, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3 };

    /**
     * Number of completed games to simulate. Events that leave a game incomplete do not count
     * toward it.
     */
    private int mRuns;

    /**
     * When 1, each event's input node is rebuilt by modifyInputNode with the overrides chosen for
     * the current run.
     */
    private int mMultipleInput;

    /**
     * Largest compact-text outcome length seen. It is updated only when HistoInfo has size
     * checking on, so it stays 0 otherwise, and updateEnd writes it out as LARGEST_OUTCOME.
     */
    private int mLargestOutcomeSize = 0;
    /**
     * Any outcome longer than this, in characters of compact text, makes run throw a
     * GameException.
     */
    private int kMaxOutcomeSize = 32000;

    protected HistoInfo mHistoInfo;
    protected BittenHisto mHisto;
    /**
     * STATE value of the state node before the current event. The update and validate methods use
     * it to pick their per-state configuration, so run sets it before calling them.
     */
    protected String mStateName;

    public BittenHistoThread(HistoInfo histoInfo, BittenHisto histo)
    {
        mHistoInfo = histoInfo;
        mHisto = histo;
    }

    /**
     * Simulation loop for one thread. Each pass reads the current state, builds the input, plays
     * one event, records the result and, when the game completes, adds to the coin totals. The
     * three checked failures are logged and raise the shared error flag. Unchecked exceptions
     * leave run after the finally block.
     */
    @Override
    public void run()
    {
        // The thread name prefixes the progress lines and the failure messages, so parallel
        // threads can be told apart.
        String name = Thread.currentThread().getName();
        try
        {
            // coinIn and coinOut are cumulative over all completed games of this run. They are not
            // reset per game, so the printed RTP is the running ratio.
            double coinIn = 0.0;
            double coinOut = 0.0;
            // One cache serves the refresh and every later event. Each new outcome is put into it
            // before the next handleEvent call, which lets that call see the previous result.
            IOutcomeCache cache = new SingleOutcomeCache();
            // The refresh supplies the starting statechild, so the first pass of the loop reads
            // its state and input from the refreshed game rather than from a played event.
            IDataNode outcome = mHistoInfo.getGameManager().handleRefresh(new GameSpec(mHistoInfo.getGameSpec()), mHistoInfo.getPlayerInfo(), cache, mHistoInfo.getConfigParams())
                    .getChild("statechild");
            // a run only counts once the game is complete
            int runs = 0;
            // runs grows only when GameUtils.isComplete reports the game finished. A game with
            // many bonus events therefore uses one run but many loop passes.
            while (runs < mRuns)
            {
                // The state node of the previous outcome decides both the state name used for
                // counting and the input node sent next.
                IDataNode previousStateNode = mHisto.getStateNode(outcome);
                mStateName = previousStateNode.getString("STATE");
                IDataNode inputNode = mHisto.getInputNode(previousStateNode);
                LogFacade.logTrace(BittenHistoThread.class, "The current InputNode is ");
                LogFacade.logTrace(BittenHistoThread.class, inputNode);

                // Any value other than 1 sends the input node unchanged.
                if (mMultipleInput == 1)
                {
                    inputNode = modifyInputNode(inputNode, runs);
                    LogFacade.logTrace(BittenHistoThread.class, "The new InputNode is");
                    LogFacade.logTrace(BittenHistoThread.class, inputNode);
                }

                // Plays one event with the (possibly rewritten) input. The outcome's statechild
                // replaces the previous one and feeds the next pass.
                outcome = mHistoInfo.getGameManager()
                        .handleEvent(new GameSpec(mHistoInfo.getGameSpec()), mHistoInfo.getPlayerInfo(), new DefaultNSInfo(), inputNode, cache, mHistoInfo.getConfigParams())
                        .getChild("statechild");

                // Size checking formats only the outcome child to compact text and measures its
                // length in characters.
                if (this.mHistoInfo.getCheckSize())
                {
                    int outcomeSize = DataNodeToCompactText.getInstance().format(outcome.getChild("outcome")).length();
                    if (outcomeSize > mLargestOutcomeSize)
                        mLargestOutcomeSize = outcomeSize;
                    // Throwing here skips the rest of this and all later passes. The GameException
                    // handler below sets gError, and updateEnd is not called.
                    if (outcomeSize > kMaxOutcomeSize)
                    {
                        throw new GameException("Outcome size of " + outcomeSize + " is greater than max allowed of " + kMaxOutcomeSize);
                    }
                }

                cache.put(new GameSpec(mHistoInfo.getGameSpec()), outcome);
                // This state node comes from the new outcome, but mStateName still holds the state
                // before the event. Results are therefore filed under the state the event was
                // played in.
                IDataNode stateNode = mHisto.getStateNode(outcome);
                // The four counters run in this order on every event. Each one decides for itself,
                // from the state's END_ONLY setting, whether an incomplete game is counted.
                updateReels(stateNode);
                updatePayouts(stateNode);
                updateFormulae(stateNode);
                updateSums(stateNode);

                System.out.println("before validate cointOut: " + coinOut);
                // Validation picks its branch from the state the event was played in, not from the
                // state it leads to.
                if (mStateName.equals("FIVE_REEL_BONUS") || mStateName.equals("BASE_GAME"))
                {
                    validateBonus(stateNode, mHistoInfo, mStateName, outcome);
                }

                if (mStateName.equals("FIVE_REEL_BONUS_END"))
                {
                    validateBonusEnd(stateNode, mHistoInfo, mStateName, outcome);
                }

                // Coins are added only when the game completes, so settled and payout are taken
                // from the final outcome of each game.
                if (GameUtils.isComplete(stateNode))
                {
                    coinIn += outcome.getDouble("settled");
                    coinOut += outcome.getDouble("payout");
                    ++runs;

                    System.out.println("before tally cointOut: " + coinOut);
                    // tally receives the cumulative totals and resets counter, so the next game's
                    // first bonus event again adds the base game pay.
                    tally(coinIn, coinOut);
                    // With trace logging on, every completed game is traced and the sampled
                    // progress print is skipped.
                    if (LogFacade.isTraceEnabled(BittenHistoThread.class))
                    {
                        LogFacade.logTrace(BittenHistoThread.class, "iteration " + runs + ", " + mStateName);
                    }
                    else if (displayRun(runs))
                    {
                        // Both values are doubles, so a zero coinIn prints NaN or Infinity rather
                        // than throwing.
                        System.out.println(name + " - " + runs + " (RTP = " + coinOut / coinIn + ")");
                    }
                }
            }
            // Reached only when all runs finish without a caught exception.
            updateEnd(coinIn, coinOut);
        }
        catch (GameException ex)
        {
            LogFacade.logError(BittenHistoThread.class, "Histo " + name + " failed", ex);
            // gError is static, so one failed thread marks the whole histogram run as failed.
            BittenHisto.gError = true;
        }
        catch (DataException ex)
        {
            LogFacade.logError(BittenHistoThread.class, "Histo " + name + " failed", ex);
            BittenHisto.gError = true;
        }
        catch (IOException e)
        {
            LogFacade.logError(BittenHistoThread.class, "Histo " + name + " failed", e);
            BittenHisto.gError = true;
        }
        finally
        {
            // notifyAll needs the monitor of mHisto. The static completion counter is raised under
            // the same lock, so a waiter that wakes sees the new count.
            synchronized (this.mHisto)
            {
                ++BittenHisto.gNumComplete;
                this.mHisto.notifyAll();
            }
        }
    }

    // Builds a new input node whose values are overridden by the matching entries of this run's multiple-input node.
    public IDataNode modifyInputNode(IDataNode inputNode, int run) throws DataException
    {
        // Which override applies follows from run modulo the input size. With an input size of 4
        // and run 10, currentInputNumber is 2 and the index used below is 10 - 8 = 2, the third
        // child. An input size of 0 throws ArithmeticException here.
        int currentInputNumber = run / mHisto.getInputSize();

        // The override node is the child at that index under the node getMultipleInputNode returns
        // for this run.
        IDataNode currentInputNode = (IDataNode) mHisto.getMultipleInputNode(run).getChildren().get(run - ((currentInputNumber) * (mHisto.getInputSize())));

        System.out.println("Odds name - " + currentInputNode.getName());

        TreeDataNode newInputNode = new TreeDataNode();
        // The node returned by newContext is the one filled and returned, named INPUT.
        newInputNode = (TreeDataNode)newInputNode.newContext("INPUT", null);

        // Copies each top-level accessor of the source input. If the override node has an accessor
        // of the same name, its value replaces the source value, and the first match found wins.
        IListMapIterator sourceAccessorIter = inputNode.getAccessors().listMapIterator();

        while (sourceAccessorIter.hasNext())
        {
            sourceAccessorIter.next();
            String sourceName = sourceAccessorIter.getName();
            // Values are read and stored as strings, so every copied accessor becomes a string
            // constant whatever its original type.
            String sourceValue = NodeAccessorPair.resolvePath(inputNode, sourceName).getString();

            // The override iterator is rebuilt for each source accessor, so the work is the
            // product of the two accessor counts.
            IListMapIterator multipleAccessorIter = currentInputNode.getAccessors().listMapIterator();
            while (multipleAccessorIter.hasNext())
            {
                multipleAccessorIter.next();
                String multipleInputName = multipleAccessorIter.getName();
                String multipleInputValue = NodeAccessorPair.resolvePath(currentInputNode, multipleInputName).getString();
                // Names are compared case-sensitively. Override accessors whose names are not in
                // the source are never added.
                if (sourceName.equals(multipleInputName))
                {
                    sourceValue = multipleInputValue;
                    break;
                }
            }

            newInputNode.addAccessor(sourceName, ConstantAccessorFactory.newAccessor(sourceValue));
        }

        // Child nodes are handled one level deep: each source child is either reused as is or
        // rebuilt with overridden values.
        IListMapIterator sourceNodeIter = inputNode.getChildren().listMapIterator();

        while (sourceNodeIter.hasNext())
        {
            IDataNode currentNode = (IDataNode) sourceNodeIter.next();
            String nodeName = sourceNodeIter.getName();
            IDataNode node = currentInputNode.getChild(nodeName);

            // With no override child of the same name, the source child itself is attached to the
            // new input.
            if (node == null)
            {
                newInputNode.addChild(nodeName, currentNode);
                continue;
            }

            // A rebuilt child gets only accessors, so any grandchildren of an overridden child are
            // not carried into the new input.
            TreeDataNode newNode = new TreeDataNode();
            newNode = (TreeDataNode)newNode.newContext(nodeName, null);

            IListMapIterator sourceIter = currentNode.getAccessors().listMapIterator();

            while (sourceIter.hasNext())
            {
                sourceIter.next();
                String currentName = sourceIter.getName();
                String currentValue = NodeAccessorPair.resolvePath(currentNode, currentName).getString();

                // As at the top level, the first override accessor with an equal name supplies the
                // value.
                IListMapIterator multipleIter = node.getAccessors().listMapIterator();

                while (multipleIter.hasNext())
                {
                    multipleIter.next();
                    String multipleName = multipleIter.getName();
                    String multipleValue = NodeAccessorPair.resolvePath(node, multipleName).getString();

                    if (currentName.equals(multipleName))
                    {
                        currentValue = multipleValue;
                        break;
                    }
                }

                newNode.addAccessor(currentName, ConstantAccessorFactory.newAccessor(currentValue));
            }

            newInputNode.addChild(nodeName, newNode);
        }

        return newInputNode;
    }

    /**
     * Counts how often each observed value appears at each configured path of the state node.
     * Every counter sits as an accessor under a child of the reel-count config for mStateName, and
     * the child's name is the path. The config must have an entry for every state that is played.
     */
    @Override
    public void updateReels(IDataNode stateNode) throws DataException, GameException
    {
        IDataNode reelCounts = (IDataNode) mHistoInfo.getReelCounts().get(mStateName);
        // Have to check outcome when settled OR outcome set up to return early for a bonus.
        if (GameUtils.isComplete(stateNode) || reelCounts.getInt("END_ONLY", 0) == 0)
        {
            // Each child of the config is named by a path into the state node, and its accessors
            // are the counters, one per possible value.
            IListMapIterator nodeIter = reelCounts.getChildren().listMapIterator();
            while (nodeIter.hasNext())
            {
                IDataNode node = (IDataNode) nodeIter.next();
                String countPath = nodeIter.getName();
                String value = NodeAccessorPair.resolvePath(stateNode, countPath).getString();
                // Null and empty values are counted under the bucket named "null".
                if ((value == null) || (value.equals("")))
                {
                    value = "null";
                }
                // Values starting with a digit or a minus sign get a leading underscore, so "12"
                // is counted under "_12" and "-1" under "_-1".
                if (Character.isDigit(value.charAt(0)) || (value.charAt(0) == '-'))
                {
                    value = "_" + value;
                }
                // A value with no bucket is logged and skipped; no new bucket is created.
                IAccessor valueAccessor = node.getAccessor(value);
                if (valueAccessor == null)
                {
                    LogFacade.logError(BittenHistoThread.class, "Value not found for [" + value + "] + name [" + countPath + "]");
                    continue;
                }
                // An unset bucket is first set to 0, so a first hit leaves it at 1.
                Object obj = valueAccessor.getObject(node);
                if (obj == null)
                {
                    valueAccessor.setInt(node, 0);
                }
                valueAccessor.setInt(node, valueAccessor.getInt(node) + 1);
            }
        }
    }

    /**
     * Same counting scheme as updateReels, using the payouts config for mStateName. Each hit adds
     * the histo's payout multiplier instead of 1.
     */
    @Override
    public void updatePayouts(IDataNode stateNode) throws DataException, GameException
    {
        // Any exception in here, checked or not, prints its trace and calls System.exit(1). That
        // ends the whole process, so the finally block in run does not execute.
        try
        {
            IDataNode payouts = (IDataNode) mHistoInfo.getPayouts().get(mStateName);
            // Have to check outcome when settled OR outcome set up to return early for a bonus.
            if (GameUtils.isComplete(stateNode) || payouts.getInt("END_ONLY", 0) == 0)
            {
                IListMapIterator nodeIter = payouts.getChildren().listMapIterator();
                while (nodeIter.hasNext())
                {
                    IDataNode node = (IDataNode) nodeIter.next();
                    String countPath = nodeIter.getName();
                    String value = NodeAccessorPair.resolvePath(stateNode, countPath).getString();
                    // Unlike updateReels, null, empty and single-space values are skipped rather
                    // than counted under "null".
                    if ((value == null) || (value.length() == 0) || (value.equals(" ")))
                    {
                        continue;
                    }
                    // Only a leading digit gets the underscore here. A value such as "-5" is
                    // looked up without one.
                    if (Character.isDigit(value.charAt(0)))
                    {
                        value = "_" + value;
                    }
                    IAccessor valueAccessor = node.getAccessor(value);
                    if (valueAccessor == null)
                    {
                        LogFacade.logError(BittenHistoThread.class, "Accessor named [" + value + "] not found.");
                        continue;
                    }
                    Object obj = valueAccessor.getObject(node);
                    if (obj == null)
                    {
                        valueAccessor.setInt(node, 0);
                    }
                    // The bucket grows by the payout multiplier: with a multiplier of 3, a bucket
                    // at 0 becomes 3.
                    valueAccessor.setInt(node, valueAccessor.getInt(node) + 1 * (mHisto.getPayoutMultiplier()));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Builds the formulae tree for mStateName with the state node bound as "State". Each resulting
     * accessor's string value names a bucket, which is incremented under a counter node named
     * after the accessor. States without a builder are skipped.
     */
    @Override
    public void updateFormulae(IDataNode stateNode) throws DataException, GameException
    {
        // Have to check outcome when settled OR outcome set up to return early for a bonus.
        IBuilderNode formulaeBuilder = (IBuilderNode) mHistoInfo.getFormulaeBuilder().get(mStateName);
        // A missing builder means no formulae for this state. END_ONLY set to a non-zero value
        // limits counting to completed games.
        if (formulaeBuilder != null && (GameUtils.isComplete(stateNode) || formulaeBuilder.getInt("END_ONLY", 0) == 0))
        {
            Map params = Collections.singletonMap("State", stateNode);
            // The built node is created anew for every event, so the formulae are evaluated
            // against the current state node.
            IDataNode formulaeNode = TreeBuilder.build(formulaeBuilder, params);
            // The histo node must already hold a child for mStateName; only the per-formula
            // counter nodes below it are created on demand.
            IDataNode state = mHistoInfo.getHistoNode().getChild(mStateName);
            IListMapIterator formulaeIter = formulaeNode.getAccessors().listMapIterator();
            while (formulaeIter.hasNext())
            {
                IAccessor formula = (IAccessor) formulaeIter.next();
                String countPath = formulaeIter.getName();
                IDataNode node = state.getChild(countPath);
                // A missing counter node is created as an AutoCreateNode and attached, so later
                // events reuse it.
                if (node == null)
                {
                    node = new AutoCreateNode();
                    state.addChild(countPath, node);
                }
                String symbol = formula.getString(formulaeNode);
                // Null and empty formula results are counted under the bucket "null", as in
                // updateReels.
                if ((symbol == null) || (symbol.length() == 0))
                {
                    symbol = "null";
                }
                // The bucket accessor is used here without the null check that updateReels makes.
                IAccessor valueAcc = node.getAccessor(symbol);
                Object obj = valueAcc.getObject(node);
                if (obj == null)
                {
                    valueAcc.setInt(node, 0);
                }
                valueAcc.setInt(node, valueAcc.getInt(node) + 1);
            }
        }
    }

    /**
     * Adds up the sums configured for the current state.
     */
    public void updateSums(IDataNode stateNode) throws DataException, GameException
    {
        // Have to check outcome when settled OR outcome set up to return early for a bonus.
        IBuilderNode sumsBuilder = (IBuilderNode) mHistoInfo.getSumsBuilder().get(mStateName);
        // Same gating as updateFormulae: no builder means no sums, and END_ONLY limits adding to
        // completed games.
        if (sumsBuilder != null && (GameUtils.isComplete(stateNode) || sumsBuilder.getInt("END_ONLY", 0) == 0))
        {
            Map params = Collections.singletonMap("State", stateNode);
            IDataNode sumsNode = TreeBuilder.build(sumsBuilder, params);
            IDataNode state = mHistoInfo.getHistoNode().getChild(mStateName);
            // Each accessor of the built node names a running sum under SUMS. Its string value is
            // a path into the state node whose number is added.
            IListMapIterator sumsIter = sumsNode.getAccessors().listMapIterator();
            while (sumsIter.hasNext())
            {
                IAccessor formula = (IAccessor) sumsIter.next();
                // The SUMS node under the state's histo node is created on the first accessor that
                // needs it and reused afterwards.
                IDataNode node = state.getChild("SUMS");
                if (node == null)
                {
                    node = new AutoCreateNode();
                    state.addChild("SUMS", node);
                }
                String symbol = formula.getString(sumsNode);
                if ((symbol == null) || (symbol.length() == 0))
                {
                    symbol = "null";
                }
                // The sum is keyed by the accessor's name, not by the path it evaluates to.
                IAccessor valueAcc = node.getAccessor(sumsIter.getName());
                Object obj = valueAcc.getObject(node);
                if (obj == null)
                {
                    // An unset sum starts at 0.0 so the first addition has a base.
                    valueAcc.setDouble(node, 0);
                }

                // The value is added only when the path resolves to an accessor, so a missing path
                // leaves the sum unchanged. A path giving 2.5 on three events takes the sum from
                // 0.0 to 7.5.
                IAccessor outAcc = NodeAccessorPair.resolvePath(stateNode, symbol).getAccessor();
                if (outAcc != null)
                {
                    valueAcc.setDouble(node, valueAcc.getDouble(node) + NodeAccessorPair.resolvePath(stateNode, symbol).getDouble());
                }
            }
        }
    }

    /**
     * Writes this thread's coin totals under TOTALS and its largest outcome size under a new
     * MISCELLANEOUS child. TOTALS must already exist and be a TreeDataNode for the cast to
     * succeed.
     */
    @Override
    public void updateEnd(double coinIn, double coinOut) throws DataException, GameException
    {
        TreeDataNode totals = (TreeDataNode) mHistoInfo.getHistoNode().getChild("TOTALS");
        totals.addAccessor("COIN_IN", ConstantAccessorFactory.newAccessor(coinIn));
        totals.addAccessor("COIN_OUT", ConstantAccessorFactory.newAccessor(coinOut));

        // LARGEST_OUTCOME is 0 when size checking was off, since mLargestOutcomeSize is only
        // raised inside that check.
        TreeDataNode miscellaneous = (TreeDataNode) mHistoInfo.getHistoNode().addChild("MISCELLANEOUS", new TreeDataNode());
        miscellaneous.addAccessor("LARGEST_OUTCOME", ConstantAccessorFactory.newAccessor(mLargestOutcomeSize));
    }

    /**
     * Determines whether to print out the current running total.
     *
     * @param i
     *            The iteration count.
     * @return true if the running total should be printed for this iteration
     */
    public static boolean displayRun(int i)
    {
        // The print interval grows with the count: below 10 every run prints, below 100 every
        // tenth, and so on up to every ten-thousandth from 10000. For example, 25 gives false, 30
        // and 3000 give true, and 2500 gives false.
        if (i >= 10000)
        {
            return (i % 10000 == 0);
        }
        if (i >= 1000)
        {
            return (i % 1000 == 0);
        }
        if (i >= 100)
        {
            return (i % 100 == 0);
        }
        if (i >= 10)
        {
            return (i % 10 == 0);
        }
        // Counts of 0 to 9, and any negative count, fall through to here and print.
        return true;
    }

    /**
     * Must be called before run; with the default of 0 the loop ends at once and only updateEnd
     * runs.
     */
    @Override
    public void setRuns(int mRuns)
    {
        this.mRuns = mRuns;
    }

    /**
     * Only the value 1 turns on input rewriting in run.
     */
    public void setMultipleInput(int newVal)
    {
        this.mMultipleInput = newVal;
    }

    /**
     * Does nothing; the comparison with the coin totals is made by the overload taking coinIn and
     * coinOut.
     */
    public void tally(IDataNode outcomeSettle)
    {}

    /**
     * Checks each line pay of one event against the pay table and adds the event's pay to
     * totalGamePay. For BASE_GAME it uses the base table with a multiplier of 1. For
     * FIVE_REEL_BONUS it uses the free-spin table with the spin count as multiplier. Every
     * exception is caught and printed, so a failed check never stops the run; only the printed
     * lines and totalGamePay change.
     */
    void validateBonus(IDataNode stateNode, HistoInfo mHistoInfo, String mStateName, IDataNode outcome)
    {
        double freeSpinPay = 0;
        double baseTotalPay = 0;
        double bPay = 0;
        boolean isFreespin = false;

        // The summary pays are read first. Any exception here is ignored and leaves the values at
        // their initial 0.
        try
        {
            // B_TOTAL_PAY is held as freeSpinPay and only printed. TOTAL_PAY, held as
            // baseTotalPay, is the value that reaches totalGamePay.
            freeSpinPay = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/B_TOTAL_PAY", 0.0);

            baseTotalPay = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/TOTAL_PAY", 0.0);
            bPay = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/B_PAY", 0.0);
            int fs_numSpins = DataNodeUtil.getInt(outcome, "//outcome/game/wagers/PAYLINE/B_REM_SPINS", 0);

            String lastState = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/LAST_STATE");

            double wager = DataNodeUtil.getDouble(outcome, "//outcome/game/symbols/WAGER_1", 0.0);

        }
        catch (Exception ex)
        {
        }

        if (mStateName.equals("BASE_GAME"))
        {
            try
            {
                IDataNode payouts = (IDataNode) mHistoInfo.getPayouts().get(mStateName);
                IListMapIterator paylineIter = payouts.getChildren().listMapIterator();
                // Base game pays are checked at a multiplier of 1.
                int multiplier = 1;

                // Twenty ROWn_PAY values are read, each 0.0 when absent, in the same order as the
                // name array built below.
                Double payTwenty = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/ROW20_PAY", 0.0);
                Double payNineteen = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/ROW19_PAY", 0.0);
                Double payEighteen = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/ROW18_PAY", 0.0);
                Double paySeventeen = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/ROW17_PAY", 0.0);
                Double paySixteen = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/ROW16_PAY", 0.0);
                Double payFifteen = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/ROW15_PAY", 0.0);
                Double payFourteen = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/ROW14_PAY", 0.0);
                Double payThirteen = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/ROW13_PAY", 0.0);
                Double payTwelve = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/ROW12_PAY", 0.0);
                Double payEleven = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/ROW11_PAY", 0.0);
                Double payTen = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/ROW10_PAY", 0.0);
                Double payNine = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/ROW9_PAY", 0.0);
                Double payEight = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/ROW8_PAY", 0.0);
                Double paySeven = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/ROW7_PAY", 0.0);
                Double paySix = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/ROW6_PAY", 0.0);
                Double payFive = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/ROW5_PAY", 0.0);
                Double payFour = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/ROW4_PAY", 0.0);
                Double payThree = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/ROW3_PAY", 0.0);
                Double payTwo = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/ROW2_PAY", 0.0);
                Double payOne = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/ROW1_PAY", 0.0);

                Double payCleoScatter = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/SCATTER_CLEO_PAY", 0.0);
                Double paySphinxScatter = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/SCATTER_SPHINX_PAY", 0.0);

                Double payCleoScatterNorm = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/SCATTER_CLEO_PAY_NORM", 0.0);
                Double paySphinxScatterNorm = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/SCATTER_SPHINX_PAY_NORM", 0.0);

                // The line total adds the twenty row pays and the two non-NORM scatter pays.
                Double tot = (payOne + payTwo + payThree + payFour + payFive + paySix + paySeven + payEight + payNine + payTen + payEleven + payTwelve + payThirteen + payFourteen + payFifteen
                        + paySixteen + paySeventeen + payEighteen + payNineteen + payTwenty + payCleoScatter + paySphinxScatter);

                // intValue truncates, so a total of 12.75 becomes 12 before it is compared with
                // B_PAY.
                int totalLinesPay = tot.intValue();

                // single line pays array
                Double[] outcomePaysArr = new Double[] { payOne, payTwo, payThree, payFour, payFive, paySix, paySeven, payEight, payNine, payTen, payEleven, payTwelve, payThirteen, payFourteen,
                        payFifteen, paySixteen, paySeventeen, payEighteen, payNineteen, payTwenty, payCleoScatter, paySphinxScatter };

                // Row names are read without a default, so rows that did not win may give null
                // here.
                String payNameTwenty = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/ROW20_PAY_NAME");
                String payNameNineteen = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/ROW19_PAY_NAME");
                String payNameEighteen = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/ROW18_PAY_NAME");
                String payNameSeventeen = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/ROW17_PAY_NAME");
                String payNameSixteen = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/ROW16_PAY_NAME");
                String payNameFifteen = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/ROW15_PAY_NAME");
                String payNameFourteen = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/ROW14_PAY_NAME");
                String payNameThirteen = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/ROW13_PAY_NAME");
                String payNameTwelve = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/ROW12_PAY_NAME");
                String payNameEleven = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/ROW11_PAY_NAME");
                String payNameTen = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/ROW10_PAY_NAME");
                String payNameNine = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/ROW9_PAY_NAME");
                String payNameEight = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/ROW8_PAY_NAME");
                String payNameSeven = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/ROW7_PAY_NAME");
                String payNameSix = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/ROW6_PAY_NAME");
                String payNameFive = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/ROW5_PAY_NAME");
                String payNameFour = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/ROW4_PAY_NAME");
                String payNameThree = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/ROW3_PAY_NAME");
                String payNameTwo = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/ROW2_PAY_NAME");
                String payNameOne = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/ROW1_PAY_NAME");
                String payNameCleo = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/CLEO_SPHINX_PAY_NAME");
                String payNameSphinx = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/SCATTER_SPHINX_PAY_NAME");

                // Missing scatter names become "null_N", which the check below treats as no win.
                if (payNameSphinx == null)
                {
                    payNameSphinx = "null_N";
                }

                if (payNameCleo == null)
                {
                    payNameCleo = "null_N";
                }

                // single line paylines array
                String[] outcomePayLineNamesArr = new String[] { payNameOne, payNameTwo, payNameThree, payNameFour, payNameFive, payNameSix, payNameSeven, payNameEight, payNameNine, payNameTen,
                        payNameEleven, payNameTwelve, payNameThirteen, payNameFourteen, payNameFifteen, payNameSixteen, payNameSeventeen, payNameEighteen, payNameNineteen, payNameTwenty, payNameCleo,
                        payNameSphinx };

                // A mismatch is only printed. bPay stays 0.0 if the first try block failed.
                if (totalLinesPay != bPay)
                {
                    System.out.println("problem");
                }

                // pay table values keyed by upper-case pay name
                Map map = new HashMap();

                // print out the pay of each line
                for (int i = 0; i < outcomePaysArr.length; i++)
                {
                    System.out.println("Line" + i + ": " + outcomePayLineNamesArr[i].toUpperCase() + ": " + outcomePaysArr[i] + " - mult: " + multiplier);
                    LogFacade.logInfo(BattleshipDotProdValidate.class, "Line" + i + ": " + outcomePayLineNamesArr[i].toUpperCase() + ": " + outcomePaysArr[i] + " - mult: " + multiplier);
                }

                // Handle PayNames & Pays array for base game
                for (int i = 0; i < payNamesArrBase.length; i++)
                {
                    // Keys are upper-cased. No base name contains "scatter", so every name also
                    // gets an "_N" key with the same pay: FIVE_Jackal yields FIVE_JACKAL and
                    // FIVE_JACKAL_N, both 1000.
                    map.put(payNamesArrBase[i].toUpperCase(), (Integer) paysBase[i]);

                    if (!payNamesArrBase[i].toLowerCase().contains("scatter"))
                    {
                        map.put((payNamesArrBase[i] + "_N").toUpperCase(), (Integer) paysBase[i]);
                    }
                }
                int totPay = 0;

                // Lines are checked only when the event paid something.
                if (totalLinesPay > 0)
                {
                    // Loop through array containing payline name that won for the relevant line
                    for (int payLineIndex = 0; payLineIndex < outcomePayLineNamesArr.length; payLineIndex++)
                    {
                        if (!isFreespin)
                        {

                            int linePay = 0;
                            int mathPay = 0;

                            // Skips null names, the literal "null" and "null_N" in any case.
                            boolean check = outcomePayLineNamesArr[payLineIndex] != null && !"null".equals(outcomePayLineNamesArr[payLineIndex])
                                    && !"NULL_N".equalsIgnoreCase(outcomePayLineNamesArr[payLineIndex]);

                            if (check)
                            {
                                linePay = outcomePaysArr[payLineIndex].intValue();
                                mathPay = 0;
                                String name = outcomePayLineNamesArr[payLineIndex];
                                // a sphinx win starts free spins, so no further lines are checked
                                if (name.toUpperCase().contains("SPHINX"))
                                {
                                    isFreespin = true;
                                    break;
                                }
                                try
                                {

                                    // Names ending in _N are expected to pay half the table value,
                                    // using integer division.
                                    if (name.endsWith("_N"))
                                    {

                                        // For Cleo names every "_N" is stripped before the lookup.
                                        // THREE_Cleo_N becomes THREE_CLEO: 5 / 2 = 2, times 1 = 2.
                                        if (name.toUpperCase().contains("SPHINX") || name.toUpperCase().contains("CLEO"))
                                        {
                                            // strip _N
                                            name = name.replace("_N", ""); // cleo and sphinx doubles

                                            // A name missing from the map throws on unboxing. The
                                            // catch below prints the trace and the loop moves to
                                            // the next line.
                                            mathPay = (((Integer) map.get(name.toUpperCase())).intValue() / 2);
                                            mathPay = mathPay * multiplier;
                                            // check to compare the two "mathPay" to the "linePay"
                                            if (mathPay != linePay)
                                            {
                                                System.out.println("math pay " + mathPay + " not equal to linePay " + outcomePayLineNamesArr[payLineIndex] + " " + linePay);
                                                LogFacade.logInfo(BattleshipDotProdValidate.class, "math pay " + mathPay + " not equal to linePay " + outcomePayLineNamesArr[payLineIndex] + " " + linePay);
                                            }
                                            else
                                            {
                                                System.out.println("Math pay " + mathPay + " matches Line pay of " + linePay);
                                            }

                                        }
                                        else
                                        {

                                            // Other names are looked up with the suffix kept:
                                            // FIVE_Jackal_N gives 1000 / 2 = 500 at a multiplier
                                            // of 1.
                                            mathPay = ((Integer) map.get(name.toUpperCase()));
                                            mathPay = mathPay / 2;
                                            mathPay = mathPay * multiplier;

                                            // check to compare the two "mathPay" to the "linePay"
                                            if (mathPay != linePay)
                                            {
                                                System.out.println("math pay " + mathPay + " not equal to linePay " + name + " " + linePay);
                                                LogFacade.logInfo(BattleshipDotProdValidate.class, "math pay " + mathPay + " not equal to linePay " + name + " " + linePay);
                                            }
                                            else
                                            {
                                                System.out.println("Math pay " + mathPay + " matches Line pay of " + linePay);
                                            }

                                        }
                                        totPay = totPay + linePay;

                                    }
                                    else
                                    {
                                        // "NORMAL" or full fat wins
                                        // math pay is looked up from the pay table
                                        mathPay = ((Integer) map.get(name.toUpperCase()));
                                        mathPay = mathPay * multiplier;

                                        // sphinx and cleo pays are multiplied by 20
                                        if (name.toUpperCase().contains("SPHINX") || name.toUpperCase().contains("CLEO"))
                                        {
                                            // Cleo and Sphinx full pays are expected at 20 times
                                            // the table value: FIVE_Cleo gives 250 x 1 x 20 =
                                            // 5000.
                                            mathPay = mathPay * 20;
                                        }

                                        // check to compare the two "mathPay" to the "linePay"
                                        if (mathPay != linePay)
                                        {
                                            System.out.println("math pay " + mathPay + " not equal to linePay " + name + " " + linePay);
                                            LogFacade.logInfo(BattleshipDotProdValidate.class, "math pay " + mathPay + " not equal to linePay " + name + " " + linePay);
                                        }
                                        else
                                        {
                                            System.out.println("Math pay " + mathPay + " matches Line pay of " + linePay);
                                        }

                                        totPay = totPay + linePay;

                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                            }
                            linePay = 0;
                            mathPay = 0;
                        }
                    }
                }

                System.out.println("Lines pay: " + totalLinesPay);

                System.out.println("Total Base pay: " + baseTotalPay);

                System.out.println("Total freespin pay: " + freeSpinPay);

                // Only an event that did not hit a Sphinx line adds its TOTAL_PAY; a TOTAL_PAY of
                // 40 raises totalGamePay by 40.
                if (!isFreespin)
                {
                    totalGamePay = totalGamePay + baseTotalPay;

                }
                System.out.println("Transaction Pay: " + totalGamePay);

                LogFacade.logInfo(BattleshipDotProdValidate.class, "Total freespin pay: " + totalLinesPay);

                System.out.println("=========================================================");

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (mStateName.equals("FIVE_REEL_BONUS"))
        {
            // The bonus branch repeats the base checks with B_-prefixed paths, the free-spin table
            // and a spin-count multiplier.
            try
            {
                IDataNode payouts = (IDataNode) mHistoInfo.getPayouts().get(mStateName);
                IListMapIterator paylineIter = payouts.getChildren().listMapIterator();

                // The multiplier is B_NUM_SPINS, 0 when absent, which makes every expected pay 0.
                int multiplier = DataNodeUtil.getInt(outcome, "//outcome/game/wagers/PAYLINE/B_NUM_SPINS", 0);

                // Twenty B_ROWn_PAY values are read, each 0.0 when absent.
                Double payTwenty = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/B_ROW20_PAY", 0.0);
                Double payNineteen = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/B_ROW19_PAY", 0.0);
                Double payEighteen = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/B_ROW18_PAY", 0.0);
                Double paySeventeen = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/B_ROW17_PAY", 0.0);
                Double paySixteen = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/B_ROW16_PAY", 0.0);
                Double payFifteen = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/B_ROW15_PAY", 0.0);
                Double payFourteen = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/B_ROW14_PAY", 0.0);
                Double payThirteen = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/B_ROW13_PAY", 0.0);
                Double payTwelve = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/B_ROW12_PAY", 0.0);
                Double payEleven = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/B_ROW11_PAY", 0.0);
                Double payTen = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/B_ROW10_PAY", 0.0);
                Double payNine = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/B_ROW9_PAY", 0.0);
                Double payEight = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/B_ROW8_PAY", 0.0);
                Double paySeven = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/B_ROW7_PAY", 0.0);
                Double paySix = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/B_ROW6_PAY", 0.0);
                Double payFive = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/B_ROW5_PAY", 0.0);
                Double payFour = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/B_ROW4_PAY", 0.0);
                Double payThree = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/B_ROW3_PAY", 0.0);
                Double payTwo = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/B_ROW2_PAY", 0.0);
                Double payOne = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/B_ROW1_PAY", 0.0);

                Double payCleoScatter = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/B_SCATTER_CLEO_PAY", 0.0);
                Double paySphinxScatter = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/B_SCATTER_SPHINX_PAY", 0.0);

                Double payCleoScatterNorm = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/B_SCATTER_CLEO_PAY_NORM", 0.0);
                Double paySphinxScatterNorm = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/B_SCATTER_SPHINX_PAY_NORM", 0.0);

                Double tot = (payOne + payTwo + payThree + payFour + payFive + paySix + paySeven + payEight + payNine + payTen + payEleven + payTwelve + payThirteen + payFourteen + payFifteen
                        + paySixteen + paySeventeen + payEighteen + payNineteen + payTwenty + payCleoScatter + paySphinxScatter);

                int totalLinesPay = tot.intValue();

                // single line pays array
                Double[] outcomePaysArr = new Double[] { payOne, payTwo, payThree, payFour, payFive, paySix, paySeven, payEight, payNine, payTen, payEleven, payTwelve, payThirteen, payFourteen,
                        payFifteen, paySixteen, paySeventeen, payEighteen, payNineteen, payTwenty, payCleoScatter, paySphinxScatter };

                String payNameTwenty = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/B_ROW20_PAY_NAME");
                String payNameNineteen = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/B_ROW19_PAY_NAME");
                String payNameEighteen = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/B_ROW18_PAY_NAME");
                String payNameSeventeen = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/B_ROW17_PAY_NAME");
                String payNameSixteen = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/B_ROW16_PAY_NAME");
                String payNameFifteen = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/B_ROW15_PAY_NAME");
                String payNameFourteen = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/B_ROW14_PAY_NAME");
                String payNameThirteen = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/B_ROW13_PAY_NAME");
                String payNameTwelve = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/B_ROW12_PAY_NAME");
                String payNameEleven = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/B_ROW11_PAY_NAME");
                String payNameTen = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/B_ROW10_PAY_NAME");
                String payNameNine = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/B_ROW9_PAY_NAME");
                String payNameEight = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/B_ROW8_PAY_NAME");
                String payNameSeven = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/B_ROW7_PAY_NAME");
                String payNameSix = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/B_ROW6_PAY_NAME");
                String payNameFive = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/B_ROW5_PAY_NAME");
                String payNameFour = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/B_ROW4_PAY_NAME");
                String payNameThree = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/B_ROW3_PAY_NAME");
                String payNameTwo = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/B_ROW2_PAY_NAME");
                String payNameOne = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/B_ROW1_PAY_NAME");
                String payNameCleo = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/B_CLEO_SPHINX_PAY_NAME");
                String payNameSphinx = DataNodeUtil.getString(outcome, "//outcome/game/wagers/PAYLINE/B_SCATTER_SPHINX_PAY_NAME");

                // As in the base branch, missing scatter names become "null_N" so the check skips
                // them.
                if (payNameSphinx == null)
                {
                    payNameSphinx = "null_N";
                }

                if (payNameCleo == null)
                {
                    payNameCleo = "null_N";
                }

                // single line paylines array
                String[] outcomePayLineNamesArr = new String[] { payNameOne, payNameTwo, payNameThree, payNameFour, payNameFive, payNameSix, payNameSeven, payNameEight, payNameNine, payNameTen,
                        payNameEleven, payNameTwelve, payNameThirteen, payNameFourteen, payNameFifteen, payNameSixteen, payNameSeventeen, payNameEighteen, payNameNineteen, payNameTwenty, payNameCleo,
                        payNameSphinx };

                if (totalLinesPay != bPay)
                {
                    System.out.println("problem");
                }

                // pay table values keyed by upper-case pay name
                Map map = new HashMap();

                // print out the pay of each line
                for (int i = 0; i < outcomePaysArr.length; i++)
                {
                    System.out.println("Line" + i + ": " + outcomePayLineNamesArr[i].toUpperCase() + ": " + outcomePaysArr[i] + " - mult: " + multiplier);
                    LogFacade.logInfo(BattleshipDotProdValidate.class, "Line" + i + ": " + outcomePayLineNamesArr[i].toUpperCase() + ": " + outcomePaysArr[i] + " - mult: " + multiplier);
                }

                // Handle PayNames & Pays array for "freeSpin"
                for (int i = 0; i < payNamesArrFs.length; i++)
                {
                    // Keys come from the free-spin table, so an outcome name matches only if it
                    // equals an FS_ name, with or without _N, in any case. Here too every name
                    // gets an _N twin.
                    map.put(payNamesArrFs[i].toUpperCase(), (Integer) paysFs[i]);

                    if (!payNamesArrFs[i].toLowerCase().contains("scatter"))
                    {
                        map.put((payNamesArrFs[i] + "_N").toUpperCase(), (Integer) paysFs[i]);
                    }
                }

                int totPay = 0;

                    // Loop through array containing payline name that won for the relevant line
                    for (int payLineIndex = 0; payLineIndex < outcomePayLineNamesArr.length; payLineIndex++)
                    {
                        int linePay = 0;
                        int mathPay = 0;

                        // This check does not skip the literal "null". There is no Sphinx early
                        // exit and no guard on totalLinesPay, so every row is examined.
                        boolean check = outcomePayLineNamesArr[payLineIndex] != null && !"NULL_N".equalsIgnoreCase(outcomePayLineNamesArr[payLineIndex]);

                        if (check)
                        {
                            linePay = outcomePaysArr[payLineIndex].intValue();
                            mathPay = 0;
                            String name = outcomePayLineNamesArr[payLineIndex];

                            try
                            {

                                if (name.endsWith("_N"))
                                {

                                    if (name.toUpperCase().contains("SPHINX") || name.toUpperCase().contains("CLEO"))
                                    {
                                        // strip _N
                                        name = name.replace("_N", ""); // cleo and sphinx doubles

                                        // With 5 spins, FS_THREE_Cleo_N gives FS_THREE_CLEO: 5 / 2
                                        // = 2, times 5 = 10.
                                        mathPay = (((Integer) map.get(name.toUpperCase())).intValue() / 2);
                                        mathPay = mathPay * multiplier;
                                        // check to compare the two "mathPay" to the "linePay"
                                        if (mathPay != linePay)
                                        {
                                            System.out.println("math pay " + mathPay + " not equal to linePay " + outcomePayLineNamesArr[payLineIndex] + " " + linePay);
                                            LogFacade.logInfo(BattleshipDotProdValidate.class, "math pay " + mathPay + " not equal to linePay " + outcomePayLineNamesArr[payLineIndex] + " " + linePay);
                                        }
                                        else
                                        {
                                            System.out.println("Math pay " + mathPay + " matches Line pay of " + linePay);
                                        }

                                    }
                                    else
                                    {

                                        // Non-Cleo, non-Sphinx _N names keep the suffix for the
                                        // lookup, then halve and multiply: FS_FIVE_Jackal_N at 3
                                        // spins gives 1000 / 2 x 3 = 1500.
                                        mathPay = ((Integer) map.get(name.toUpperCase()));
                                        mathPay = mathPay / 2;
                                        mathPay = mathPay * multiplier;

                                        // check to compare the two "mathPay" to the "linePay"
                                        if (mathPay != linePay)
                                        {
                                            System.out.println("math pay " + mathPay + " not equal to linePay " + name + " " + linePay);
                                            LogFacade.logInfo(BattleshipDotProdValidate.class, "math pay " + mathPay + " not equal to linePay " + name + " " + linePay);
                                        }
                                        else
                                        {
                                            System.out.println("Math pay " + mathPay + " matches Line pay of " + linePay);
                                        }

                                    }
                                    totPay = totPay + linePay;

                                }
                                else
                                {
                                    // "NORMAL" or full fat wins
                                    // math pay is looked up from the pay table
                                    mathPay = ((Integer) map.get(name.toUpperCase()));
                                    // Full pays are the table value times the spin count, and
                                    // times 20 more for Cleo or Sphinx: FS_FIVE_Sphinx at 3 spins
                                    // gives 50 x 3 x 20 = 3000.
                                    mathPay = mathPay * multiplier;

                                    // sphinx and cleo pays are multiplied by 20
                                    if (name.toUpperCase().contains("SPHINX") || name.toUpperCase().contains("CLEO"))
                                    {
                                        mathPay = mathPay * 20;
                                    }

                                    // check to compare the two "mathPay" to the "linePay"
                                    if (mathPay != linePay)
                                    {
                                        System.out.println("math pay " + mathPay + " not equal to linePay " + name + " " + linePay);
                                        LogFacade.logInfo(BattleshipDotProdValidate.class, "math pay " + mathPay + " not equal to linePay " + name + " " + linePay);
                                    }
                                    else
                                    {
                                        System.out.println("Math pay " + mathPay + " matches Line pay of " + linePay);
                                    }

                                    totPay = totPay + linePay;

                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }
                        linePay = 0;
                        mathPay = 0;
                    }

                System.out.println("Lines pay: " + totalLinesPay);

                System.out.println("Total Base pay: " + baseTotalPay);

                System.out.println("Total freespin pay: " + freeSpinPay);

                double totalPay = baseTotalPay + freeSpinPay;

                // the first free spin also adds the base game pay
                if (counter == 0)
                {
                    totalGamePay = totalGamePay + (baseTotalPay + totalLinesPay);
                    counter++;
                }
                else
                {
                    // Later bonus events of the same game add only their truncated line total.
                    totalGamePay = totalGamePay + totalLinesPay;
                }
                System.out.println("Transaction Pay: " + totalGamePay);

                LogFacade.logInfo(BattleshipDotProdValidate.class, "Total freespin pay: " + totalLinesPay);

                System.out.println("=========================================================");

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares the cumulative coin out with the truncated pay total. With totalGamePay 52.6 and
     * coinOut 52.0 the two match, since intValue gives 52. The result is only logged or printed.
     */
    public void tally(double coinIn, double coinOut)
    {
        if (coinOut != totalGamePay.intValue())
        {
            LogFacade.logTrace(BattleshipDotProdValidate.class, "Total Pay of " + totalGamePay + " does not match coin out of " + coinOut);

            if (DEBUG)
            {
                System.out.println("Total Pay of " + totalGamePay + " does not match coin out of " + coinOut);
            }

        }
        else
        {
            LogFacade.logTrace(BattleshipDotProdValidate.class, "Total Pay of " + "symbolPays:" + totalGamePay + " + consolationPay:" + " = " + totalGamePay + ", this matches coin out of "
                    + coinOut);

            if (DEBUG)
            {
                System.out.println("Total Pay of :" + totalGamePay + " matches coin out of " + coinOut);
            }
        }
    // Resetting counter makes the first bonus event of the next game add the base pay again.
    counter = 0;

    }

    /**
     * Reads the payout and pending values under PAYLINE for a bonus-end event and prints them. An
     * exception skips the remaining reads and prints and is otherwise ignored.
     */
    void validateBonusEnd(IDataNode stateNode, HistoInfo mHistoInfo, String mStateName, IDataNode outcome)
    {
        double payout = 0.0;
        double pending = 0.0;

        try
        {

            payout = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/payout", 0.0);
            pending = DataNodeUtil.getDouble(outcome, "//outcome/game/wagers/PAYLINE/pending", 0.0);

            System.out.println("BONUS END payout " + payout);
            System.out.println("BONUS END pending " + pending);

        }
        catch (Exception ex)
        {
        }

    }

}
