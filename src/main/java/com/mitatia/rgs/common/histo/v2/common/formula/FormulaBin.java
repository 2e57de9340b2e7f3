/*
 * Counts distinct string results of a formula across traversals, combining the value counting of
 * Bin with evaluation against the input, previous-state and state nodes. Configuration comes from
 * a constructor or from init. Traverse grows the count map, and result writes one child element
 * per distinct result under an element named after the component, with no masking of names.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * FormulaBin
 * 
 * 
 */

public class FormulaBin extends AbstractFormula {
    public static final String kSortParam = "sort";

    /**
     * Running count per formula result, never cleared, so result covers every traverse so far.
     */
    protected HashMap<String, Integer>  mMap  = new HashMap<String, Integer>();
    protected String                    mSort = "asc";
    
    /**
     * Chains to the two-argument constructor to build the accessor first, then stores the sort
     * value without checking it.
     */
    public FormulaBin(String name, String formula, String sort) throws HistoException {
        this(name, formula);
        mSort   = sort;
    }
    
    public FormulaBin(String name, String formula) throws HistoException {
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

    public FormulaBin() {
        super();
    }

    /**
     * Accepts formula and sort parameters only; sort must be asc, desc or no, and anything else
     * throws InvalidParameterException. Errors from building the accessor are rethrown as
     * HistoException.
     */
    public void init(Element element, Element optional) throws HistoException {
        try {
            mName = element.getNodeName();
            ArrayList list = ParameterFactory.gInstance.buildParameters(element);
    
            for (int i = 0, sz = list.size(); i < sz; ++i) {
                Parameter parameter = (Parameter)list.get(i);
                
                if (parameter.mName.equals(FormulaBin.kFormulaParam)) {
                    FormulaAccessorFactory accessorFactory = FormulaAccessorFactory.getStandardInstance();
                    mFormulaAccessor = accessorFactory.newAccessor(parameter.getString());
                }
                else if (parameter.mName.equals(kSortParam)) {
                    if (parameter.mValue.equals("asc") || parameter.mValue.equals("desc") || parameter.mValue.equals("no")) {
                        mSort = parameter.mValue;
                    }
                    else {
                        throw new InvalidParameterException(parameter.mName, parameter.mValue, mName);
                    }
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
            IDataNode   referenceNode   = buildReferenceNode(loopbackNode, currentNode, stateNode);
            String      value           = mFormulaAccessor.getString(referenceNode);
            
            // Null or empty results are skipped. If the formula yields win, loss, win the map
            // becomes win=2, loss=1.
            if (value != null && value.length() > 0) {
                Integer count = mMap.get(value);
                
                if (count != null) {
                    count = new Integer(count.intValue() + 1);
                }
                else {
                    count = new Integer(1);
                }
    
                mMap.put(value, count);
            }
        }
        catch (DataException e) {
            throw new HistoException(e);
        }
    }

    public Node result(Element resultParent) throws HistoException {
        Element resultNode = XMLUtil.createElement(resultParent, mName);

        // Sort no leaves the attribute off; entries still come out in HashMap iteration order.
        if (mSort.equals("asc") || mSort.equals("desc")) {
            resultNode.setAttribute(kSortParam, mSort);
        }

        Set     set     = mMap.keySet();
        Iterator iter   = set.iterator();
        
        while (iter.hasNext()) {
            String      name  = (String)iter.next();
            String      value = mMap.get(name).toString();

            // Each result string is used directly as the element name and its count as the text.
            XMLUtil.createTextElement(resultNode, name, value);
        }

        return resultParent;
    }
}
