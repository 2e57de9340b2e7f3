package com.talrolin.rgs.gle.request.processor.flow.attribute;

/**
 * This class use to put enum values of all method supported by Servlet
 */

public enum ServletMethodEnum
{
	/**
	 * Constant names are lower-case. valueOf() is case sensitive, so a method name only matches
	 * when it is given in lower case.
	 */
	init, play, close, changedenom, content, gamewindow, paytable, custompassthrough, authenticate, gameconfig, 
	playerbalance, clientconfig, notify, skb_auth, skb_gateway, skb_play, additionalgameinfo;
}
