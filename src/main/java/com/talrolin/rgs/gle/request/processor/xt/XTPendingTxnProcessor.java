/*
 * Settles a player's pending XT transactions by passing the player's unique id, skin code, channel
 * and presentation type to the handler. These values come from the request context, not the
 * session. The call runs while holding the shared lock, and handler manager errors are rethrown as
 * critical errors.
 */
package com.talrolin.rgs.gle.request.processor.xt;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.IRequestProcessor;
import com.talrolin.rgs.gle.request.processor.handler.xt.XTPendingTxnHandler;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.mitatia.rgs.util.manager.RGSManagerException;

import java.util.Map;

public class XTPendingTxnProcessor implements IRequestProcessor {
	
	/**
	 * One handler instance is kept per processor and reused for every request.
	 */
	protected XTPendingTxnHandler handler = new XTPendingTxnHandler();

	@Override
	public void process(Map<String, String> header, Map<String, String[]> parameters,
			Map<String, Object> attributes, Map<String, Object> session, String content,
			Object lock, Map<String, Object> context) {
		try {
			// Holding the caller's lock serializes this call with other processing that uses the
			// same lock object.
			synchronized (lock) {
				PlayerParams playerParams = (PlayerParams) context.get("PlayerParams");
				GameParams gameParams = (GameParams) context.get("GameParams");
				NSParams nsParams = (NSParams) context.get("NSParams");
				
				handler.processXTPendingTxn(playerParams.getUniqueId(), nsParams.getSkinCode(), playerParams.getChannel(), gameParams.getPresentationType());
			}
		} catch (RGSManagerException e) {
			throw new CriticalGLERtException(e);
		}
	}
}
