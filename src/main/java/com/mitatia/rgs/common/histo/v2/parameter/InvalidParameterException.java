/*
 * Builds a histo error whose message names the parameter, its value and its source, followed by an
 * optional extra message. The three-argument form leaves the message ending in ". ".
 */
package com.mitatia.rgs.common.histo.v2.parameter;

import com.mitatia.rgs.common.histo.v2.HistoException;

public class InvalidParameterException extends HistoException {
	
	public InvalidParameterException(String name, String value, String source) {
		this(name, value, source, "");
	}
	
	public InvalidParameterException(String name, String value, String source, String message) {
		super("Invalid parameter [" + name + "][" + value + "] found in " + source + ". " + message);
	}

}
