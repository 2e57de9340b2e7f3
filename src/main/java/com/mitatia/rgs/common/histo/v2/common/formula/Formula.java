/*
 * Evaluates one formula per traversal against the combined input, previous-state and state nodes,
 * keeps only the latest string result, and writes it as a single text element named after the
 * component. The accessor comes from either the two-argument constructor or init, and must be set
 * before traverse runs.
 */
package com.mitatia.rgs.common.histo.v2.common.formula;

import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.accessor.formula.FormulaAccessorFactory;
import com.mitatia.rgs.common.histo.v2.HistoException;
import com.mitatia.rgs.common.histo.v2.parameter.InvalidParameterException;
import com.mitatia.rgs.common.histo.v2.parameter.Parameter;
import com.mitatia.rgs.common.histo.v2.parameter.ParameterFactory;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Formula
 * 
 * 
 */

public class Formula extends AbstractFormula {

    /**
     * Stays empty until the first traverse, so calling result before any traversal writes an empty
     * element.
     */
    protected String mValue = "";
    
    public Formula() {
        super();
    }

    public Formula(String name, String formula) throws HistoException {
        super();
        
        try {
            mName               = name;
            FormulaAccessorFactory accessorFactory = FormulaAccessorFactory.getStandardInstance();
            mFormulaAccessor    = accessorFactory.newAccessor(formula);
        }
        catch (DataException e) {
            throw new HistoException(e);
        }
    }

    /**
     * Only the formula parameter is accepted; any other name throws, and a formula the factory
     * cannot build surfaces as HistoException.
     */
    public void init(Element element, Element optional) throws HistoException {
        try {
            mName = element.getNodeName();
            ArrayList list = ParameterFactory.gInstance.buildParameters(element);
    
            for (int i = 0, sz = list.size(); i < sz; ++i) {
                Parameter parameter = (Parameter)list.get(i);
                
                if (parameter.mName.equals(Formula.kFormulaParam)) {
                    FormulaAccessorFactory accessorFactory = FormulaAccessorFactory.getStandardInstance();
                    mFormulaAccessor = accessorFactory.newAccessor(parameter.getString());
                }
                else {
                    throw new InvalidParameterException(parameter.mName, parameter.mValue, mName);
                }
            }
        }
        catch (DataException e) {
            throw new HistoException(e);
        }
    }

    public void traverse(String state, IDataNode loopbackNode, IDataNode currentNode, IDataNode stateNode) throws HistoException {
        try {
            IDataNode   referenceNode = buildReferenceNode(loopbackNode, currentNode, stateNode);
            // Each call overwrites the previous value rather than accumulating, so after
            // traversals yielding 5 then 7 the result is 7.
            mValue                    = mFormulaAccessor.getString(referenceNode);
        }
        catch (DataException e) {
            throw new HistoException(e);
        }
    }
    
    public Node result(Element resultParent) throws HistoException {
        // The element name is the init element's tag or the name passed to the constructor.
        XMLUtil.createTextElement(resultParent, mName, mValue);

        return resultParent;
    }
}
