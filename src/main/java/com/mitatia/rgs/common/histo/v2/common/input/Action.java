package com.mitatia.rgs.common.histo.v2.common.input;

import com.talrolin.util.xml.XMLUtil;
import com.mitatia.rgs.common.histo.v2.HistoException;
import com.mitatia.rgs.common.histo.v2.common.SimpleComposite;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Adds ACTION with the specified value to the current Node path.
 * <p>
 * {@literal<ACTION>value</ACTION>}
 * <p>
 * <b>States used:</b>
 * <ul>
 * <li>init
 * </ul>
 */
public class Action extends SimpleComposite {

	protected String mValue;

	public Action(String value) {
		super(null);
		
		mValue = value;
	}

	/**
	 * Create the ACTION element from the specified value.
	 */
	public Node result(Element parent) throws HistoException {
		// Appends ACTION as a child of parent, then returns the parent itself rather than the new
		// ACTION element.
		XMLUtil.createTextElement(parent, "ACTION", mValue);
		return parent;
	}

}
