package com.mitatia.rgs.common.histo.v2;

import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.util.log.ILogger;
import com.mitatia.rgs.common.histo.v2.util.HistoUtil;
import com.mitatia.rgs.common.util.Logger;
import com.mitatia.rgs.util.data.DataNodeUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Histo Manager keeps track of running threads and is responsible for notifying
 * the client when all threads are completed. Within Histo Manager, a thread
 * acts as a listener to the Histo Threads and those management threads forward
 * the data to the client as they progress.
 */
public class HistoManager implements IHistoThreadListener, HistoConstants {

    // Histo Parameters.
    private int mNumIterations;
    private int mNumIterationsCompleted;
    private int mNumThreads;
    private int mNumThreadsCompleted;
    private int mNumThreadsErred;
    private IHistoLoader mLoader;
    private Node mParams;
    private IDataNode mGameInfo;
    private OutputStream mDisplayStream;
    private OutputStream mOutput;
    private boolean mHideArgs;

    // Histo Results.
    private ArrayList<Node> mResults = new ArrayList<Node>();

    // Logging.
    private static ILogger gLogger = Logger.getInstance(HistoManager.class);

    /*
     * Construction.
     */
    public HistoManager(IHistoLoader loader,
            Node params,
            IDataNode gameInfo,
            OutputStream output,
            OutputStream display,
            boolean hideArgs) {

        // Save Parameters.
        mLoader = loader;
        mParams = params;
        mGameInfo = gameInfo;
        mOutput = output;
        mDisplayStream = display;
        mHideArgs = hideArgs;

        // Number of Iterations.
        mNumIterations = XMLUtil.getInt(mParams, kRunParameters + "/"
                + kIterations, 0);
        // Number of Threads.
        mNumThreads = XMLUtil.getInt(mParams, kRunParameters + "/" + kThreads,
                0);
    }

    /*
     * Display Message.
     */
    private void displayMsg(String msg) throws IOException {
        // A null display stream silences progress messages.
        if (mDisplayStream != null) {
            mDisplayStream.write(msg.getBytes());
            mDisplayStream.write("\n".getBytes());
            mDisplayStream.flush();
        }
    }

    /*
     * Process Results.
     */
    private void outputResults() throws ParserConfigurationException,
            TransformerException, DataException, IOException {
        // Create Document.
        Document doc = XMLUtil.createDocument(kRoot);
        Node root = doc.getDocumentElement();

        // Strip Arguments if requested.
        if (mHideArgs) {
            // This removes HISTO_ARGS from the params node the caller passed in, not from a copy.
            Node args = XMLUtil.getNode(mParams, kHistoArgs);
            if (args != null) {
                mParams.removeChild(args);
            }
        }

        // Append XML into Results.
        XMLUtil.append(root, mParams);
        XMLUtil.append(root, DataNodeUtil.copy(mGameInfo));

        // Sum Results from all threads.
        Node result = mResults.get(0);
        // The first result node is the accumulator: later results are summed into it, so it is
        // changed in place. Threads that erred add no result.
        for (int i = 1; i < mResults.size(); i++) {
            XMLUtil.sum(result, mResults.get(i));
        }
        // Sort and Append.
        HistoUtil.sort((Element) result);
        XMLUtil.append(root, result);

        // Write XML Doc to Output File.
        XMLUtil.write(doc, mOutput);
        // The output stream is closed here, so callers must not write to it after run().
        mOutput.close();
    }

    /*
     * Run Histo Analysis.
     */
    public void run() {
        try {
            // Create Game Threads.
            gLogger.logDebug("Creating Histo Threads.");
            // THREADS must be at least 1, since the per-thread share below divides by it.
            ThreadGroup threadGroup = new ThreadGroup("Histo Threads");
            // Compute Number of Iterations each Thread will have.
            int iter = mNumIterations / mNumThreads;
            gLogger.logDebug("Runs Per Threads: " + iter);
            for (int i = 0; i < mNumThreads; i++) {
                // Create Histo Thread.
                HistoThread histoThread;
                // The last thread gets the excess load.
                if ((i + 1) == mNumThreads) {
                    // Each thread gets the integer share and the last also takes the remainder,
                    // e.g. 1000 iterations over 3 threads run 333, 333 and 334.
                    histoThread = mLoader
                            .createHistoThread(iter + (mNumIterations % mNumThreads));
                } else {
                    histoThread = mLoader.createHistoThread(iter);
                }
                // Registered before the thread starts so no callback is missed.
                histoThread.addListener(this);
                // Start Thread.
                gLogger.logDebug("Starting Thread: " + (i + 1));
                new Thread(threadGroup, histoThread,
                        "Thread" + (i + 1)).start();
            }

            // Wait for All Threads to Complete.
            while (!finished()) {
                // Polls rather than joining; finished() counts erred threads too, so the loop ends
                // whether threads succeed or fail.
                Thread.sleep(100);
            }
            if (mNumThreadsErred > 0) {
                displayMsg("** One or more threads have had errors **");
            }

            // Errors here, as anywhere in run(), are only logged; the caller of run() gets no
            // signal.
            outputResults();
        } catch (Exception e) {
            // Do not throw the exception back to the client.
            gLogger.logError(e);
        }
    }

    /*
     * Histo Thread Listener. Increment the number of runs completed and display
     * to screen.
     */
    public synchronized void completedIteration() {
        try {
            // Called from every worker thread; synchronized so the counter and display writes
            // don't interleave. Progress prints every run up to 9, every tenth from 10 to 99, then
            // every hundredth, e.g. 7, 40, 300.
            mNumIterationsCompleted++;
            // Print Iterations to Screen.
            if (mNumIterationsCompleted >= 100) {
                if (mNumIterationsCompleted % 100 == 0) {
                    displayMsg(Integer.toString(mNumIterationsCompleted));
                }
            } else if (mNumIterationsCompleted >= 10) {
                if (mNumIterationsCompleted % 10 == 0) {
                    displayMsg(Integer.toString(mNumIterationsCompleted));
                }
            } else {
                displayMsg(Integer.toString(mNumIterationsCompleted));
            }
        } catch (IOException e) {
            // Do not throw the exception back any further.
            gLogger.logError(e);
        }
    }

    /*
     * Histo Thread Listener. Save results and increment threads completed.
     */
    public synchronized void completedRun(Node results) {
        // Results arrive in completion order, not in start order.
        mResults.add(results);
        mNumThreadsCompleted++;
    }

    /*
     * Histo Thread Listener. Report Histo Exception.
     */
    public synchronized void histoException(Exception e) {
        mNumThreadsCompleted++;
        mNumThreadsErred++;
        gLogger.logError(e);
        e.printStackTrace(new PrintStream(mDisplayStream));
    }

    /**
     * @return Returns true when all threads have completed or erred.
     */
    public synchronized boolean finished() {
        if (mNumThreadsCompleted >= mNumThreads) {
            return true;
        }
        return false;
    }
}
