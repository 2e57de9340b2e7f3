package com.mitatia.rgs.common.histo.v2.common.input;

import com.mitatia.rgs.common.histo.v2.common.IHistoComponent;
import com.mitatia.rgs.common.histo.v2.common.ParentComposite;

/**
 * Adds INPUT to the current Node path.
 * <p>
 * <b>States used:</b>
 * <ul>
 * <li>init
 * </ul>
 */
public class Input extends ParentComposite {

	/** 
	 * Name of the INPUT element.
	 */
	public static final String kInput = "INPUT";

	public Input() {
		super(kInput);
	}

	public Input(IHistoComponent c) {
		// Chains to the no-argument constructor so the element is named INPUT before the child is
		// added.
		this();
		add(c);
	}
}
