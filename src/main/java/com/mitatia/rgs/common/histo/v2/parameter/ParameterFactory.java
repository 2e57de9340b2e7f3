/*
 * A single shared factory turns param elements into Parameter objects, either all param children
 * of one element or one element on its own.
 */
package com.mitatia.rgs.common.histo.v2.parameter;

import com.mitatia.rgs.common.histo.v2.HistoException;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ParameterFactory {

	public static final ParameterFactory gInstance = new ParameterFactory();
	
	private ParameterFactory() {}
	
	public static ParameterFactory getInstance() {
		return gInstance;
	}
	
	public ArrayList<Parameter> buildParameters(Element node) throws HistoException {
		ArrayList<Parameter> rtn = new ArrayList<Parameter>();
		Node child;
		NodeList list = node.getChildNodes();
		final int len = list.getLength();
		
		// Only direct children are scanned, in document order. Text, comments and elements with
		// other names are skipped, so an element with no param children yields an empty list.
		for (int i = 0; i < len; i++) {
			child = list.item(i);
			
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("param")) {
				rtn.add(new Parameter((Element)child));
			}
		}
		
		return rtn;
	}
	
	public Parameter buildParameter(Element node) throws HistoException {
		Parameter rtn = null;
		
		// Returns null rather than throwing when the element is not named param.
		if (node.getNodeName().equals("param")) {
			rtn = new Parameter(node);
		}
		
		return rtn;
	}
}
