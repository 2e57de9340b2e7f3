package com.mitatia.rgs.common.histo.v2.game.common.builder;

import com.mitatia.rgs.common.histo.v2.HistoException;
import com.mitatia.rgs.common.histo.v2.common.IHistoComponent;

import org.w3c.dom.Element;

/**
 * Turns one state node, together with the math layer data, into a histo component.
 */
public interface IBuilder {

    /**
     * @param stateNode state node
     * @param math math node
     * @return histo component
     * @throws HistoException
     */
    public IHistoComponent build(Element stateNode, Element math) throws HistoException;
}
