/*
 * Writes one element named by the alias under the given parent and lets each child append its own
 * output inside it, returning the parent rather than the new element.
 */
package com.mitatia.rgs.common.histo.v2.common;

import com.talrolin.util.xml.XMLUtil;
import com.mitatia.rgs.common.histo.v2.HistoException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * SimpleComposite
 * 
 * 
 */

public class SimpleComposite extends AbstractComposite {
    protected String mName;

    public SimpleComposite(String alias) {
        mName = alias;
    }

    public Node result(Element parentElement) throws HistoException {
        Element resultNode = XMLUtil.createElement(parentElement, mName);

        for (int i = 0; i < size(); ++i) {
            get(i).result(resultNode);
        }
        
        return parentElement;
    }
}
