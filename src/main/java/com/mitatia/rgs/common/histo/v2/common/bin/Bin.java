/*
 * Counts how often each distinct value at a configured path in the state node appears across
 * traversals, then writes one child element per value holding its count. Settings come either from
 * a constructor or from init reading an XML element's parameters. Traverse adds to the shared map
 * and result reports it, so result reflects every traverse call made so far.
 */
package com.mitatia.rgs.common.histo.v2.common.bin;

import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.rgs.common.histo.v2.HistoException;
import com.mitatia.rgs.common.histo.v2.common.AbstractComponent;
import com.mitatia.rgs.common.histo.v2.parameter.InvalidParameterException;
import com.mitatia.rgs.common.histo.v2.parameter.Parameter;
import com.mitatia.rgs.common.histo.v2.parameter.ParameterFactory;
import com.mitatia.rgs.util.data.DataNodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Bin
 * 
 * 
 */

public class Bin extends AbstractComponent {
    public static final String kItemParam   = "item";
    public static final String kSortParam   = "sort";
    public static final String kMaskParam   = "mask";

    /**
     * Maps each seen value to its running count; entries are never removed, so counts span the
     * object's whole life.
     */
    protected HashMap<String, Integer>  mMap  = new HashMap<String, Integer>();
    protected String                    mName;
    protected String                    mItem;
    /**
     * Only asc, desc or no pass init; the three- and four-argument constructors store any string
     * unchecked.
     */
    protected String                    mSort = "asc";
    protected String                    mMask;
    
    public Bin() {
        super();
    }

    public Bin(String name, String item) {
        super();
        mName               = name;
        mItem               = item;
    }

    public Bin(String name, String item, String sort) {
        super();
        mName               = name;
        mItem               = item;
        mSort               = sort;
    }

    public Bin(String name, String item, String sort, String mask) {
        super();
        mName               = name;
        mItem               = item;
        mSort               = sort;
        mMask               = mask;
    }

    /**
     * The element's own tag becomes the output name, and every parameter must be item, sort or
     * mask; any other name, or a sort outside asc, desc and no, throws InvalidParameterException.
     */
    public void init(Element element, Element optional) throws HistoException {
        mName = element.getNodeName();
        ArrayList list = ParameterFactory.gInstance.buildParameters(element);

        for (int i = 0, sz = list.size(); i < sz; ++i) {
            Parameter parameter = (Parameter)list.get(i);

            if (parameter.mName.equals(kItemParam)) {
                mItem = parameter.getString();
            }
            else if (parameter.mName.equals(kSortParam)) {
                if (parameter.mValue.equals("asc") || parameter.mValue.equals("desc") || parameter.mValue.equals("no")) {
                    mSort = parameter.mValue;
                }
                else {
                    throw new InvalidParameterException(parameter.mName, parameter.mValue, mName);
                }
            }
            else if (parameter.mName.equals(kMaskParam)) {
                mMask = parameter.getString();
            }
            else {
                throw new InvalidParameterException(parameter.mName, parameter.mValue, mName);
            }
        }
    }

    public void traverse(String state, IDataNode loopbackNode, IDataNode currentNode, IDataNode stateNode) throws HistoException {
        try {
            // 
            // Get the value from the system state, increase the count by
            // 1 for this instance, and stash it go.
            //
            String value = DataNodeUtil.getString(stateNode, mItem);
            
            // Missing or empty values are not counted. For three traversals yielding A, B, A the
            // map ends as A=2, B=1.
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

        // A sort of no writes no attribute; the entries themselves are emitted in HashMap
        // iteration order, with the sort value only recorded on the element.
        if (mSort.equals("asc") || mSort.equals("desc")) {
            resultNode.setAttribute(kSortParam, mSort);
        }

        Set     set     = mMap.keySet();
        Iterator iter   = set.iterator();
        
        while (iter.hasNext()) {
            String      name  = (String)iter.next();
            String      value = mMap.get(name).toString();
            
            // With mask x@VAL@ and value A the child element is named xA; without a mask the raw
            // value is the element name.
            if (mMask != null && mMask.length() > 0) {
                name = mMask.replaceAll("@VAL@", name);
            }

            XMLUtil.createTextElement(resultNode, name, value);
        }

        return resultParent;
    }
}
