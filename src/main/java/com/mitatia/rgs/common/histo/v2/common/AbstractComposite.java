/*
 * Holds child components in insertion order and fans each traversal out to them, so every
 * component in a tree sees each data point. Producing output is left to subclasses through result.
 */
package com.mitatia.rgs.common.histo.v2.common;

import com.mitatia.framework.data.IDataNode;
import com.mitatia.rgs.common.histo.v2.HistoException;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * AbstractComposite
 * 
 * 
 */

public abstract class AbstractComposite implements IHistoComponent {
    protected ArrayList<IHistoComponent>	data		= new ArrayList<IHistoComponent>();

    public void add(IHistoComponent component) {
        data.add(component);
    }

    public IHistoComponent get(int index) {
        return data.get(index);
    }

    public void setInitStrategy(Class strategyClass) {
    }
    
    public void init(Element params, Element optional) throws HistoException {
    }

    public int size() {
        return data.size();
    }
    
    /**
     * Children are visited in the order they were added, and the first HistoException from a child
     * stops the loop.
     */
    public void traverse(String state, IDataNode loopbackNode, IDataNode currentNode, IDataNode stateNode) throws HistoException {
        for (int i = 0; i < size(); ++i) {
            get(i).traverse(state, loopbackNode, currentNode, stateNode);
        }
    }
}
