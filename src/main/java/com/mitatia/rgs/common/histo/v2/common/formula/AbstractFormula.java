/*
 * Gives formula components a shared name and formula accessor, plus one helper that wraps the
 * three traversal nodes into a single tree the formula can be evaluated against.
 */
package com.mitatia.rgs.common.histo.v2.common.formula;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.node.TreeDataNode;
import com.mitatia.rgs.common.histo.v2.HistoException;
import com.mitatia.rgs.common.histo.v2.common.AbstractComponent;

/**
 * AbstractFormula
 * 
 * 
 */

public abstract class AbstractFormula extends AbstractComponent {
    public static final String kFormulaParam = "formula";

    protected String  mName;
    protected IAccessor mFormulaAccessor;
 
    /**
     * A fresh root is built on each call with children INPUT, PREV_STATE and STATE for the
     * loopback, current and state nodes; a null node simply leaves its child out, so the formula
     * finds no such path.
     */
    protected IDataNode buildReferenceNode(IDataNode loopbackNode, IDataNode currentNode, IDataNode stateNode) throws HistoException {
        try {
            TreeDataNode referenceNode = new TreeDataNode();
            referenceNode.newContext("root", null);
    
            if (loopbackNode != null) {
                referenceNode.addChild("INPUT", loopbackNode);
            }
    
            if (currentNode != null) {
                referenceNode.addChild("PREV_STATE", currentNode);
            }
            
            if (stateNode != null) {
                referenceNode.addChild("STATE", stateNode);
            }
            
            return referenceNode;
        }
        catch (DataException e) {
            throw new HistoException(e);
        }
    }
}
