/*
 * Reorders XML history output and creates histo components by name. sort walks down the tree until
 * it meets an element with sort="asc" or sort="desc", then rebuilds that element's child elements
 * in key order using HistoSortComparator. Elements beneath a sorted element are not visited
 * further. getHistoClass resolves a name relative to the histo v2 package, and newInstance calls
 * the class's public no-argument constructor, wrapping each reflection failure in HistoException.
 */
package com.mitatia.rgs.common.histo.v2.util;

import com.talrolin.util.xml.XMLUtil;
import com.mitatia.rgs.common.histo.v2.HistoException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class HistoUtil {
	
    /*
     * Assumes text leaves. Sorting nodes must have attribute sort="asc" or sort="desc".
     */
	public static void sort(Element node) {
		String sort = node.getAttribute("sort");
		
		if (sort != null && (sort.equals("asc") || sort.equals("desc"))) {
			
			String[] keys = new String[0];
			
			NodeList list = node.getChildNodes();
			
			for(int i = 0, len = list.getLength(); i < len; i++) {
				Node child = list.item(i);
				
				if(child.getNodeType() == Node.ELEMENT_NODE) {
					
					String[] tmp = new String[keys.length + 1];
					
					for (int x = 0; x < keys.length; x++) {
						tmp[x] = keys[x];
					}
					
					tmp[tmp.length - 1] = child.getNodeName();
					keys = tmp;
				}
			}
			
			if (sort.equals("asc")) {
				Arrays.sort(keys, new HistoSortComparator(true));
			} else {
				Arrays.sort(keys, new HistoSortComparator(false));
			}
			
			// Each child is found by name, removed and re-appended as a new text element, so
			// appending in sorted order leaves the element children in that order. Only the data
			// of each child's first text node is kept.
			for (int i = 0; i < keys.length; i++) {
				Element elem = (Element)XMLUtil.getNode(node, keys[i]);
				
				String name = elem.getNodeName();
				String value = ((Text)elem.getFirstChild()).getData();
				
				node.removeChild(elem);
				XMLUtil.createTextElement(node, name, value);
			}
			
		} else {
			NodeList list = node.getChildNodes();
			
			for(int i = 0, len = list.getLength(); i < len; i++) {
				Node child = list.item(i);
				
				if(child.getNodeType() == Node.ELEMENT_NODE)
					sort((Element)child);
			}
		}
	}

	public static Class getHistoClass(String name) throws HistoException {
		try {
			// The name is appended after the package and a dot, so "game.uk_slot.lapper.Action"
			// loads the lapper Action class.
			return Class.forName("com.mitatia.rgs.common.histo.v2."+name);
			
		} catch (ClassNotFoundException cnfe) {
			throw new HistoException(cnfe);
		}
	}

	public static Object newInstance(Class c) throws HistoException {
		try {
			Constructor cons = c.getConstructor();
			return cons.newInstance();
		} catch (InvocationTargetException ite) {
			throw new HistoException(ite);
		} catch (NoSuchMethodException nsme) {
			throw new HistoException(nsme);
		} catch (InstantiationException ie) {
			throw new HistoException(ie);
		} catch (IllegalAccessException iae) {
			throw new HistoException(iae);
		}
	}

	public static Object newInstance(String name) throws HistoException {
		Class c = getHistoClass(name);
		return newInstance(c);
	}
}
