package com.mitatia.rgs.common.histo.v2.common;

import com.talrolin.util.xml.XMLUtil;
import com.mitatia.rgs.common.histo.v2.HistoException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * ParentComposite
 *
 */

public class ParentComposite extends SimpleComposite {

    public ParentComposite(String alias) {
        super(alias);
    }

    /**
     * parentElement is ignored. Output goes into a new document whose root element is named by
     * mName, and that root is returned.
     */
    public Node result(Element parentElement) throws HistoException {

        try {
            //
            //  We build the result node for the new root document node.  Having
            //  the output end up in the new document lets us write the node to
            //  a stream more easily.
            //
            Document document = XMLUtil.createDocument(mName);
            Element resultNode = document.getDocumentElement();

            // Children append to the new root, so their nodes belong to the new document, not to
            // any caller's document.
            for (int i = 0; i < size(); ++i) {
                get(i).result(resultNode);
            }

        	return resultNode;
        }
        catch (ParserConfigurationException e) {
            throw new HistoException(e);
        }
    }
}
