package com.mitatia.rgs.common.histo.v2.common;

import com.mitatia.rgs.common.histo.v2.HistoException;

import org.w3c.dom.Element;

/**
 * AbstractComponent
 * 
 * 
 */

public abstract class AbstractComponent implements IHistoComponent {

    public void add(IHistoComponent component) {
        // This is empty since we are assuming that our child
        // instances are atomic components and not composites of
        // other components.  So there is no add functionality.
    }

    public IHistoComponent get(int index) {
        // This is empty since we are assuming that our child
        // instances are atomic components and not composites of
        // other components.  So there is no get functionality.
        return null;
    }

    public void setInitStrategy(Class strategyClass) {
    }
    
    public void init(Element params, Element optional) throws HistoException {
    }

    /**
     * A leaf reports no children, so any loop bounded by size() never reaches get(), which returns
     * null here.
     */
    public int size() {
        return 0;
    }
}
