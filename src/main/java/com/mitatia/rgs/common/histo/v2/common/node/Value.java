package com.mitatia.rgs.common.histo.v2.common.node;

import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.rgs.common.histo.v2.HistoException;
import com.mitatia.rgs.common.histo.v2.common.AbstractComponent;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Adds a simple text value to the current Node path.
 * <p>
 * {@literal value}
 * <p>
 * <b>States used:</b>
 * <ul>
 * <li>init
 * </ul>
 */
public class Value extends AbstractComponent {
	
	protected String mValue;

	public Value(String value) {
		mValue = value;
	}
	
	public Value(int value) {
		mValue = Integer.toString(value);
	}
	
	public Value(long value) {
		mValue = Long.toString(value);
	}
	
	public Value(float value) {
		// Java's own toString form is used, so 2.0f becomes "2.0" and 1e10f becomes "1.0E10".
		mValue = Float.toString(value);
	}
	
	public Value(double value) {
		mValue = Double.toString(value);
	}


	/**
	 * Does nothing.
	 */
	public void traverse(String state, IDataNode inputNode, IDataNode prevStateNode, IDataNode stateNode) throws HistoException {
	}
		
	/**
	 * Creates a text node with the given value.
	 */
	public Node result(Element parent) throws HistoException {
		// Adds a bare text node inside parent, not an element. Traverse ignores the data, so every
		// result writes the same fixed text.
		XMLUtil.createTextNode(parent, mValue);
		return parent;
	}
}
