package com.mitatia.rgs.common.histo.v2;

import com.mitatia.framework.data.IDataNode;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Defines the interface required to provide game-specific functionality for use
 * in a HISTO run.
 */
public interface IGameHisto {

    /**
     * Initialize the IGameHisto implementation.
     */
    public void init(Element histoParams, Element math) throws HistoException;

    /**
     * Input for state game code.
     */
    public Node buildInput(IDataNode oldStateDataNode, String oldStateName)
            throws HistoException;

    /**
     * Collect information.
     */
    public void processOutcome(IDataNode inputNode, IDataNode oldStateDataNode,
            IDataNode newStateDataNode, String stateName) throws HistoException;

    /**
     * This builds the results into the generic output node and returns it.
     */
    public Node buildResults() throws HistoException;
}
