package com.mitatia.rgs.common.histo.v2.common;

import com.mitatia.rgs.common.histo.v2.HistoException;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * IInitStrategy
 * 
 * 
 */

public interface IInitStrategy {

    /** 
     * Intialize all components of the composite and return the initialized settings
     * used to create the components in a map.  Returns the map so that the component
     * can use the values internally and/or add values from the strategy to the
     * results.
     * 
     * @param element
     * @param optional
     * @param component
     * @throws HistoException
     * @return Var map of variables that were initialized
     */
    public Map<String,Object> init(Element element, Element optional, IHistoComponent component) throws HistoException;
}
