package com.mitatia.rgs.common.tools.game.reg;

import com.mitatia.rgs.util.exception.GameException;

import java.util.List;
import java.util.Map;

/**
 * Interface for GameRegManager implementations 
 */
public interface IGameRegProcessor
{
    /**
     * Gets the players.
     *
     * @return the players
     * @throws GameException 
     */
    public List<Map<String, Object>> getPlayers() throws GameException;
    
    /**
     * Gets the skins.
     *  
     * @return the skin codes
     * @throws GameException 
     */
    public List<Map<String, Object>> getSkinCodes() throws GameException;
    
    /**
     *  Fetch a list of games for which free play is enabled
     *  
     * @param skinCode the skin code
     * @return List of maps containing game record data
     * @throws GameException 
     */
    public List<Map<String, Object>> getFreePlayGames(String skinCode) throws GameException;
}
