/*
 * Closes the player's game session through a close handler and stores a rendered Close element
 * with status "Success" under "Result". The player comes from the HTTP session, while the game and
 * operator params come from the result map. The session is cleared except for its unique id
 * whether the close succeeds or fails.
 */
package com.talrolin.rgs.gle.request.processor.common;

import com.talrolin.rgs.gle.common.xml.close.Close;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.handler.CloseHandler;
import com.talrolin.rgs.gle.request.processor.handler.freeplay.FreePlayCloseHandler;
import com.talrolin.rgs.gle.util.exception.SystemGLERtException;
import com.talrolin.util.xml.binding.QuickRender;
import com.mitatia.rgs.common.util.GameSessionUtil;
import com.mitatia.rgs.util.manager.RGSManagerException;

import java.util.Map;

public class CloseProcessor extends AbstractProcessor  {
    /**
     * Declared as a FreePlayCloseHandler but initialised to a CloseHandler; the field is
     * protected, so a subclass can assign a different handler.
     */
    protected FreePlayCloseHandler handler = new CloseHandler();

    @Override
    protected void process(Map<String, String> header, Map<String, String[]> parameters,
            Map<String, Object> attributes, Map<String, Object> session, Map<String, Object> result, Object lock) {
        
        PlayerParams player = (PlayerParams) session.get("PlayerParams");
        
    	try {
        	handler.perform(player, (GameParams) result.get("GameParams"), (NSParams) result.get("NSParams"), session);

        	Close close = new Close();
        	close.setStatus("Success");
        	
        	result.put("Result", QuickRender.render(close));
        } catch (RGSManagerException  e) {
        	throw new SystemGLERtException(e);
        } finally {
        	GameSessionUtil.clearWithoutUniqueId(session);
        }
    }
}
