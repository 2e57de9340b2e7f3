package com.mitatia.rgs.common.histo.v2.common;

import com.mitatia.framework.data.IDataNode;
import com.mitatia.rgs.common.histo.v2.HistoException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * IHistoComponent
 * 
 * 
 */

public interface IHistoComponent {

    public void add(IHistoComponent component);

    public IHistoComponent get(int index);

    /** 
     * Sets the init strategy that will be used to perform the initialization of the
     * implementation.
     * 
     * @param strategyClass 
     */    
    public void setInitStrategy(Class strategyClass);

    /** 
     * Used when creating the component from some spec, such as XML.  The
     * component will initialize using its standard IInitStrategy mechanism.
     *
     * @param params
     * @param optional optional node, may be null.  
     * @throws HistoException
     */    
    public void init(Element params, Element optional) throws HistoException;
    
    public int size();

    /**
     * An implementation may add to stored state on each call, as FormulaSum does, so calling
     * traverse twice counts the same input twice.
     */
    public void traverse(String state, IDataNode loopbackNode, IDataNode currentNode, IDataNode stateNode) throws HistoException;

    /**
     * The returned node varies: SimpleComposite and FormulaSum return resultParent, while
     * ParentComposite returns the root of a new document.
     */
    public Node result(Element resultParent) throws HistoException;

}
