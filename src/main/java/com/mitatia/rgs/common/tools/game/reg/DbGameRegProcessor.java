/*
 * Answers game-registration lookups from the database. Each method creates a fresh GameRegDAO,
 * passes the query to it, and rethrows any DaoException as a GameException, so callers see only
 * the interface's exception type. No state is kept between calls, so the methods can be called in
 * any order.
 */
package com.mitatia.rgs.common.tools.game.reg;

import com.mitatia.framework.dao.DaoException;
import com.mitatia.rgs.common.tools.game.reg.dao.GameRegDAO;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;

import java.util.List;
import java.util.Map;

/**
 * Database implementation of IGameRegProcessor
 */
public class DbGameRegProcessor implements IGameRegProcessor
{
    public List<Map<String, Object>> getFreePlayGames(String pSkinCode) throws GameException
    {
        try
        {
            GameRegDAO dao = new GameRegDAO();
            // Free-play games are always requested for the INT channel and the STD presentation
            // type; only the skin code varies from call to call.
            List<Map<String, Object>> games = dao.getFreePlayGames(pSkinCode, ChannelEnum.INT.toString(), PresentationTypeEnum.STD.toString());
            return games;         
        }
        catch(DaoException e)
        {
            throw new GameException (e);
        }
    }
    
    public List<Map<String, Object>> getPlayers() throws GameException
    {
        try
        {
            GameRegDAO dao = new GameRegDAO();
            List<Map<String, Object>> players = dao.getPlayers();
            return players;
        }
        catch(DaoException e)
        {
            throw new GameException (e);
        }
    }

    public List<Map<String, Object>> getSkinCodes() throws GameException
    {
        try
        {
            GameRegDAO dao = new GameRegDAO();
            List<Map<String,Object>> skins = dao.getSkinCodes();
            return skins;
        }
        catch(DaoException e)
        {
            throw new GameException (e);
        }
    }
}
