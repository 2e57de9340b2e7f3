package com.mitatia.rgs.common.histo.v2;

/**
 * Defines the interface used by HistoManager to create the individual Game
 * Threads. These other threads should load up the required objects for the HISTO
 * run itself.
 */
public interface IHistoLoader {

    /**
     * @param iterations number of spins
     * @return HistoThread the thread
     * @throws Exception if something went wrong.
     */
    public HistoThread createHistoThread(int iterations) throws Exception;

}
