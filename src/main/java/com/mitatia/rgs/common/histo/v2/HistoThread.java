package com.mitatia.rgs.common.histo.v2;

import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.node.NodeUtils;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.common.game.GameUtils;
import com.mitatia.rgs.common.game.IGameManager;
import com.mitatia.rgs.common.game.IOutcomeCache;
import com.mitatia.rgs.common.game.SingleOutcomeCache;
import com.mitatia.rgs.common.game.params.IParams;
import com.mitatia.rgs.util.data.DataNodeUtil;
import com.mitatia.rgs.util.game.spec.IGameSpec;
import com.mitatia.rgs.util.session.IPlayerInfo;
import com.mitatia.rgs.util.session.ns.INSInfo;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Plays games through the game manager on the run thread until mIterations of them have completed.
 * Each state transition is passed to the IGameHisto, and coin in and coin out are summed. Results
 * and errors go to the listeners and are never thrown from run.
 */
public class HistoThread implements Runnable, HistoConstants {

    private int mIterations;
    private IGameManager mGameManager;
    private IGameSpec mGameSpec;
    private IParams mConfigParams;
    private IPlayerInfo mPlayerInfo;
    private INSInfo mNSInfo;
    private IGameHisto mGameHisto;
    private Element mHistoParams;
    private Element mMath;
    /**
     * Listeners are called on the thread that runs this object, in the order they were added. The
     * list has no synchronisation, so add every listener before the thread starts.
     */
    private ArrayList<IHistoThreadListener> mListeners = new ArrayList<IHistoThreadListener>();

    // Accounting Information.
    private double mCoinIn;
    private double mCoinOut;

    /*
     * Construct Histo Thread.
     */
    public HistoThread(int iterations, IGameManager manager, IGameSpec gameSpec, IParams configParams, IPlayerInfo playerInfo, INSInfo nsInfo, IGameHisto gameHisto, Element histoParams, Element math) {
        mIterations = iterations;
        mGameManager = manager;
        mGameSpec = gameSpec;
        mConfigParams = configParams;
        mPlayerInfo = playerInfo;
        mNSInfo = nsInfo;
        mGameHisto = gameHisto;
        mHistoParams = histoParams;
        mMath = math;
    }

    /*
     * Report Iteration Completed to Histo Manager.
     */
    private void reportIteration() {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).completedIteration();
        }
    }

    /*
     * Report Run Completed.
     */
    private void reportCompleted(Node result) {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).completedRun(result);
        }
    }

    /*
     * Report Histo Exception.
     */
    private void reportError(Exception e) {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).histoException(e);
        }
    }

    /*
     * Add Histo Thread Listener.
     */
    public void addListener(IHistoThreadListener listener) {
        mListeners.add(listener);
    }

    /*
     * Run the Iterations for the Histo Thread.
     */
    public void run() {
        // Any exception ends the run at once and is reported through histoException. This includes
        // one from game code when the input leaves the expected path. completedRun is then never
        // sent.
        try {
            // Initialize Histo Game.
            mGameHisto.init(mHistoParams, mMath);
            // The outcome cache is passed between each iteration.
            IOutcomeCache cache = new SingleOutcomeCache();
            // Get the initial state (the root state) to pass into the game.
            IDataNode outcome = mGameManager.handleRefresh(mGameSpec, mPlayerInfo, cache, mConfigParams);
            // Iterate Through Histo Runs.
            for (int i = 0; i < mIterations;) {
                // Define Path and State Prefix for each state.
                IDataNode prevStateDataNode = NodeUtils
                        .findFirstChild(outcome, "game");
                // Get the Previous State Name. We want to record the current
                // state based on the state we came from and not the state we
                // are going to.
                String stateName = prevStateDataNode
                        .getString("STATE");
                // stateName comes from the state being left, so processOutcome files this
                // transition under that state, not the one reached.
                LogFacade.logTrace(this.getClass(), "** STATE: " + stateName
                        + " **", new Object[0]);
                LogFacade.logTrace(this.getClass(), new Object[] {prevStateDataNode});
                // Inject Histo Input.
                Node inputNode = mGameHisto.buildInput(prevStateDataNode,
                        stateName);
                // This is the first point of failure when doing an action not
                // within the expected Path. The exception is allowed to be
                // thrown so as to not supress possible errors thrown from the
                // game code.
                IDataNode inputDataNode = DataNodeUtil
                        .copy(inputNode.getOwnerDocument());
                LogFacade.logTrace(this.getClass(), new Object[] {inputDataNode});
                // Play Game.
                LogFacade.logTrace(this.getClass(), "Play Game.", new Object[0]);
                // Only the "statechild" of the event result is kept. It becomes the next pass's
                // outcome, so the next "game" lookup reads the state just reached.
                outcome = mGameManager.handleEvent(mGameSpec,
                        mPlayerInfo, mNSInfo, inputDataNode, cache,
                        mConfigParams).getChild("statechild");

                // The cache is updated with the new outcome before the next event, so the manager
                // builds on the state it just produced.
                cache.put(mGameSpec, outcome);

                // Process Output.
                LogFacade.logTrace(this.getClass(), "** HISTO THREAD OUTCOME **", new Object[0]);
                LogFacade.logTrace(this.getClass(), new Object[] {outcome});
                // At this point, outcome is at the root of a the state
                // child. Now we want to find the actual clientNode,
                // which should be the firstChild of the state.
                IDataNode stateDataNode = NodeUtils
                        .findFirstChild(outcome, "game");
                LogFacade.logTrace(this.getClass(), "**** State Node ****", new Object[0]);
                LogFacade.logTrace(this.getClass(), new Object[] {stateDataNode});
                // Process Input and Output in Game Object.
                mGameHisto.processOutcome(inputDataNode, prevStateDataNode,
                        stateDataNode, stateName);
                // Increment i only if the game has completed.
                if (GameUtils.isComplete(stateDataNode)) {
                    // i counts finished games, not events. A game that takes a spin plus two bonus
                    // picks advances i once. If a game never reports complete, this loop never
                    // ends.
                    i++;
                    // settled and payout are read only from the completing state, so values on
                    // intermediate states are not added.
                    mCoinIn += outcome.getDouble("settled");
                    mCoinOut += outcome.getDouble("payout");
                    reportIteration();
                }
            }
            // Create Results Output.
            Document resultsDoc = XMLUtil.createDocument(kHistoResults);
            Element resultsNode = resultsDoc.getDocumentElement();
            Element totalsNode = XMLUtil.createElement(resultsNode, kTotals);
            // Totals are written in Double.toString form; for example, 1500 coins is written as
            // 1500.0.
            XMLUtil.createTextElement(totalsNode, kCoinIn, Double
                    .toString(mCoinIn));
            XMLUtil.createTextElement(totalsNode, kCoinOut, Double
                    .toString(mCoinOut));
            // Inject Game XML.
            XMLUtil.append(resultsNode, mGameHisto.buildResults());

            // Send Results to Manager.
            reportCompleted(resultsNode);
        } catch (Exception e) {
            reportError(e);
        }
    }
}
