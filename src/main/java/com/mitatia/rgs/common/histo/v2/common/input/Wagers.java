package com.mitatia.rgs.common.histo.v2.common.input;

import com.talrolin.util.xml.XMLUtil;
import com.mitatia.rgs.common.histo.v2.HistoException;
import com.mitatia.rgs.common.histo.v2.common.SimpleComposite;
import com.mitatia.rgs.common.histo.v2.parameter.InvalidParameterException;
import com.mitatia.rgs.common.histo.v2.parameter.Parameter;
import com.mitatia.rgs.common.histo.v2.parameter.ParameterFactory;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Creates a list of PREFIXN elements, where N is the enumerated wager.
 * <p>
 * {@literal<PREFIXN>value</PREFIXN>}
 * <p>
 * <b>States used:</b>
 * <ul>
 * <li>init
 * </ul>
 * <p>
 * <b>Parameters used:</b>
 * <ul>
 * <li>{@link Wagers#kNumParam Wagers.kNumParam}
 * <li>{@link Wagers#kValueParam Wagers.kValueParam}
 * </ul>
 */
public class Wagers extends SimpleComposite {
	public static final String kNumParam = "num";
	public static final String kValueParam = "value";
	
	protected String mPrefix;
	protected int mNumWagers;
	protected int mValue;
		

	public Wagers() {
		super(null);
	}
	
	public Wagers(int num, int value) {
		super(null);
		mNumWagers = num;
		mValue = value;
	}

	public Wagers(String prefix, int num, int value) {
		super(null);
		mPrefix = prefix;
		mNumWagers = num;
		mValue = value;
	}

	/**
	 * The elements are assigned names based on the name of the parameter element.
	 */
	public void init(Element params, Element math) throws HistoException {
		// The parameter element's own name becomes the prefix. It overrides any prefix given to a
		// constructor and also names the element in errors.
		mPrefix = params.getNodeName();
		
		// try and build to required format
		ArrayList<Parameter> pList = ParameterFactory.gInstance.buildParameters(params);
		for(int i = 0, len = pList.size(); i < len; i++) {
			Parameter p = pList.get(i);
			// Only num and value are accepted, and any other parameter aborts init. A parameter
			// left out keeps its earlier value.
			if ( p.mName.equals(kNumParam) ) 
				mNumWagers = p.getInt();
			else if ( p.mName.equals(kValueParam) )
				mValue = p.getInt();
			else
				throw new InvalidParameterException(p.mName, p.mValue, mPrefix);
		}
	}

	/**
	 * Populates the wager values.
	 */
	public Node result(Element parent) throws HistoException {		
		// Numbering starts at 1. Prefix BET with num 3 gives BET1, BET2 and BET3, each holding the
		// same value. A num of zero or less writes nothing.
		for(int i=0; i<mNumWagers; i++) {
			String name = mPrefix + Integer.toString(i+1);		
			XMLUtil.createTextElement(parent, name, mValue);
		}

		return parent;
	}

}
