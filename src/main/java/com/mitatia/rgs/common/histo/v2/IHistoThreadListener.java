package com.mitatia.rgs.common.histo.v2;

import org.w3c.dom.Node;

/**
 * An interface providing methods used by HistoManager to receive callback on
 * the progress of the individual HistoThreads.
 */
public interface IHistoThreadListener {

    /**
     * A thread has completed executing all the specified iterations.
     */
    public void completedRun(Node results);

    /**
     * A thread has completed a single iteration.
     */
    public void completedIteration();

    /**
     * A thread has generated an exception
     */
    public void histoException(Exception e);

}
