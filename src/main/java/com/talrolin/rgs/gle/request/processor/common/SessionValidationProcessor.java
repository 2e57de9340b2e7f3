/*
 * Checks that the player, network service provider and game parameter objects stored in the
 * session are present and filled in, before later steps use them. process reads the three objects
 * from the session under fixed keys and runs one overloaded valid method per type, in the order
 * player, NS, game. The first object that fails stops the check with a CriticalGLERtException with
 * code 1007, whose message names the failing group; nothing is written back.
 */
package com.talrolin.rgs.gle.request.processor.common;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Define processor to validate Player, NS, Game parameters from session.
 * 
 */
public class SessionValidationProcessor extends AbstractProcessor{
    
    /**
     * Validate player parameters.
     * 
     * @param player player parameters object
     * @return true if the parameters are valid
     */
    private boolean valid(PlayerParams player){
        // Checks run top to bottom and the first failure returns false. Currency and language must
        // be non-blank for every player; a unique id and a player id of at least 1 are required
        // only when the currency is not FPY. Example: currency FPY with a blank unique id and
        // player id 0 passes, while another currency with player id 0 fails.
        if( player==null){
            return false;
        }else if(StringUtils.isBlank(player.getCurrencyCode())){
            return false;
        }else if(StringUtils.isBlank(player.getLanguageCode())){
            return false;
        }else if(!StringUtils.equals(player.getCurrencyCode(), "FPY")&&StringUtils.isBlank(player.getUniqueId())){
            return false;
        }else if(!StringUtils.equals(player.getCurrencyCode(), "FPY")&&player.getPlayerId()<1){
            return false;
        }
        return true;
    }
    
    /**
     * Validate Network service provider parameters.
     * 
     * @param ns network service provider parameters object
     * @return true if the parameters are valid
     */
    private boolean valid(NSParams ns){
        // Both the NS code and the skin code must be non-blank.
        if(ns==null){
            return false;
        }else if(StringUtils.isBlank(ns.getNSCode())){
            return false;
        }else if(StringUtils.isBlank(ns.getSkinCode())){
            return false;
        }
        return true;
    }
    
    /**
     * Validate game parameters.
     * 
     * @param game game parameters object
     * @return true if the parameters are valid
     */
    private boolean valid(GameParams game){
        // Software id and minimum bet need only be non-null, while denomination, game and model
        // ids must each be at least 1, and currency and language must be non-blank.
        if(game==null){
            return false;
        }else if(game.getSoftwareId()==null){
            return false;
        }else if(StringUtils.isBlank(game.getCurrencyCode())){
            return false;
        }else if(game.getDenomId()<1){
            return false;
        }else if(game.getGameId()<1){
            return false;
        }else if(game.getMinimumBet()==null){
            return false;
        }else if(game.getModelId()<1){
            return false;
        }else if(StringUtils.isBlank(game.getLanguageCode())){
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes, Map<String, Object> session, Map<String, Object> context, Object lock){
        // These objects come from the session, not from the request context; a stored object of
        // another type fails the cast with ClassCastException.
        PlayerParams player = (PlayerParams)session.get("PlayerParams");
        NSParams ns = (NSParams)session.get("NSParams");
        GameParams game = (GameParams)session.get("GameParams");
        
        // Because of the else-if chain, only the first invalid group is reported even when several
        // are invalid, and all three cases share code 1007.
        if(!valid(player)){
            throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1007, "Failed to validate player's session because invalid player parameters.");
        }else if(!valid(ns)){
            throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1007, "Failed to validate player's session because invalid NS parameters.");
        }else if(!valid(game)){
            throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1007, "Failed to validate player's session because invalid gamer parameters.");
        }
    }

}
