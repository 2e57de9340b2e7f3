/*
 * Loads the player's last transaction node into the context for the current skin, channel,
 * presentation type and technology. When that last game is still in progress, it also becomes the
 * current gameInfo. The game, player and skin parameters are all read from the context, not the
 * session. Any ProcessorException from the load is rethrown as a critical runtime error.
 */
package com.talrolin.rgs.gle.request.processor.common.game;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.handler.xt.TxnNodeHandler;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.util.game.GameConstants;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.game.attributes.TechnologyEnum;
import com.mitatia.rgs.util.game.data.src.dao.GameInfo;
import com.mitatia.rgs.util.manager.seed.GameTxStatus;

import java.util.Map;

public class LoadLastTxnNodeProcessor extends AbstractProcessor implements GameConstants{
	/**
	 * One handler instance is shared by every instance of this processor and its subclasses.
	 */
	protected static TxnNodeHandler	txnNodeHandler	= new TxnNodeHandler();

	@SuppressWarnings("unchecked")
    @Override
    protected void process(Map<String, String> header, Map<String, String[]> parameters, 
                            Map<String, Object> attributes, Map<String, Object> session,
                            Map<String, Object> context, Object lock) {
		
	    try {
    	    GameParams currentGame = (GameParams)context.get("GameParams");
    	    PlayerParams player = (PlayerParams) context.get("PlayerParams");
    	    NSParams nsParams = (NSParams) context.get("NSParams");
            String skinCode = nsParams.getSkinCode();
    	    String uniqueId = player.getUniqueId();
    	    ChannelEnum channel = player.getChannel();
    	    PresentationTypeEnum presentationType = currentGame.getPresentationType();
    	    TechnologyEnum technology = currentGame.getTechnology();

    	    
    	    // The handler receives the context itself, and lastGameInfo is read back from that
    	    // same context right after this call.
    	    txnNodeHandler.buildLastTxnNode(skinCode, uniqueId, channel, presentationType, technology, context);
    	    // If  the unfinished game is latest game, rebuild the game info.
    	    GameInfo lastGameInfo = (GameInfo) context.get("lastGameInfo");
    	    // If lastGameInfo is absent or its status is anything other than IN_PROGRESS, whatever
    	    // gameInfo the context already holds is left untouched.
    	    if(lastGameInfo != null && lastGameInfo.getTxnStatus() == GameTxStatus.IN_PROGRESS) {
    	        context.put("gameInfo", lastGameInfo);
    	    }
	    } catch (ProcessorException ex) {
            throw new CriticalGLERtException(ex);
        }
	}
}
