/*
 * Reuses the shared authentication processing, with the constructor setting the inherited handler
 * to a freespin authentication handler.
 */
package com.talrolin.rgs.gle.request.processor.freespin;

import com.talrolin.rgs.gle.request.processor.common.AuthenticationProcessor;
import com.talrolin.rgs.gle.request.processor.handler.freespin.FreespinAuthenticationHandler;

public class FreespinAuthenticationProcessor extends AuthenticationProcessor {
	public FreespinAuthenticationProcessor() {
		this.handler = new FreespinAuthenticationHandler();
	}
}
