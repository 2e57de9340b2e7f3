/*
 * Holds one immutable name/value pair taken from a param element's name and value attributes. The
 * text value is converted on demand with the standard Java parse methods.
 */
package com.mitatia.rgs.common.histo.v2.parameter;

import com.mitatia.rgs.common.histo.v2.HistoException;

import org.w3c.dom.Element;

public class Parameter {
	
	public final String mName;
	public final String mValue;
	
	public Parameter(String name, String value) {
		mName = name;
		mValue = value;
	}
	
	public Parameter(Element node) throws HistoException {
		mName = node.getAttribute("name");
		mValue = node.getAttribute("value");
		
		if (mName == null || mValue == null) {
			throw new InvalidParameterException(mName,mValue,"[Unknown Source]","Histo parameter names and values can't be null.");
		}
	}

	public String getName() {
		return mName;
	}
	
	public String getString() {
		return mValue;
	}
	
	/**
	 * Each numeric getter parses the stored text on every call and throws NumberFormatException
	 * for text that isn't a number of that type. getBoolean instead returns false for anything
	 * other than "true" in any letter case.
	 */
	public int getInt() {
		return Integer.parseInt(mValue);
	}
	
	public long getLong() {
		return Long.parseLong(mValue);
	}
	
	public float getFloat() {
		return Float.parseFloat(mValue);
	}
	
	public double getDouble() {
		return Double.parseDouble(mValue);
	}
	
	public boolean getBoolean() {
		return Boolean.parseBoolean(mValue);
	}
}
