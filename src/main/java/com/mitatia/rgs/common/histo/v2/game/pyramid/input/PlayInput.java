/*
 * Input collector that adds an ACTION element with text Play to the node that Input builds.
 */
package com.mitatia.rgs.common.histo.v2.game.pyramid.input;

import com.talrolin.util.xml.XMLUtil;
import com.mitatia.rgs.common.histo.v2.HistoException;
import com.mitatia.rgs.common.histo.v2.common.IHistoComponent;
import com.mitatia.rgs.common.histo.v2.common.input.Input;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PlayInput extends Input {

    public PlayInput() {
        super();
    }

    /**
     * Constructor
     * 
     * @param c child
     */
    public PlayInput(IHistoComponent c) {
        super(c);
    }

    /**
     * @see IHistoComponent#result(Element)
     */
    @Override
    public Node result(Element parent) throws HistoException {
        // The caller's parent is not used: null is passed, and the node returned must be an
        // Element for the cast below.
        Node r = super.result(null);
        XMLUtil.createTextElement((Element) r, "ACTION", "Play");
        return r;
    }
}
