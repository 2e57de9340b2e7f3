/*
 * Runs the inherited authentication processing, with XtNSPlayerBalanceHandler set as its handler
 * at construction.
 */
package com.talrolin.rgs.gle.request.processor.xt;

import com.talrolin.rgs.gle.request.processor.common.AuthenticationProcessor;
import com.talrolin.rgs.gle.request.processor.handler.xt.XtNSPlayerBalanceHandler;

public class XtNSPlayerBalanceProcessor extends AuthenticationProcessor{

	public XtNSPlayerBalanceProcessor(){
		handler = new XtNSPlayerBalanceHandler();
	}
}
