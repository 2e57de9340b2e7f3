/*
 * Serves the same game-registration lookups as the database processor, but from local data.
 * Players and skins are read from the tree parsed from localgamedata.xml. Free-play games are
 * built by joining denominations, selections, games, skins and channels produced by
 * XMLValueFactory. The XML is parsed once in the constructor and held in mGameData, which
 * getPlayers and getSkinCodes read on each call. Rows are returned as maps that reuse key names
 * such as skinCode and nsCode.
 */
package com.mitatia.rgs.common.tools.game.reg;

import com.mitatia.framework.collections.IListMultiMap;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.text.xml.XMLToDataNode;
import com.mitatia.framework.util.ResourceLocatorUtil;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.data.src.xml.XMLConstants;
import com.mitatia.rgs.util.game.data.src.xml.XMLValueFactory;
import com.mitatia.rgs.util.value.DenomValue;
import com.mitatia.rgs.util.value.GameValue;
import com.mitatia.rgs.util.value.SkinValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XMLGameRegProcessor implements IGameRegProcessor, XMLConstants
{
    /**
     * Root of the parsed local data; it is set once in the constructor and only read afterwards.
     */
    private IDataNode mGameData;

    public XMLGameRegProcessor()
    {
        try
        {
            // Any parse or lookup failure is turned into an InternalError, so construction either
            // yields a parsed tree or throws.
            mGameData = XMLToDataNode.gStandardParser.parseFile(ResourceLocatorUtil.getResourcePath("localgamedata.xml"));
        }
        catch(Exception e)
        {
            throw new InternalError(e.toString());
        }
    }

    @Override
    public List<Map<String, Object>> getFreePlayGames(String pSkinCode) throws GameException
    {
        // Get a free play denomination
        Collection<DenomValue> list = XMLValueFactory.gInstance.createDenoms();
        // Holds the first denomination whose currency code is "FPY". The loop breaks on the first
        // match, so any later FPY denominations are ignored.
        DenomValue denom = null;
        Iterator<DenomValue> i = list.iterator();
        while(i.hasNext())
        {
            DenomValue item = i.next();
            if ("FPY".equals(item.mCurrencyCd))
            {
                denom = item;
                break;
            }
        }
        
        // Get games in which the denom is valid
        Collection<Map<String, Object>> selections = XMLValueFactory.gInstance.createSelectionList();
        ArrayList<Map<String, Object>> games = new ArrayList<Map<String, Object>>();
        Iterator<Map<String, Object>> iter = selections.iterator();
        while(iter.hasNext())
        {
            Map<String, Object> map = iter.next();
            
            // filter down to those which has a denom we want, and also for the desired skin (pSkinCode)
            if(((HashMap<?,?>)map.get("denoms")).get(denom.mDenomId) != null && pSkinCode.equals(map.get("skincode")))
            {
                // Have our game and accompanying metadata
                GameValue game = XMLValueFactory.gInstance.createGameValue((Integer)map.get("gameid"));
                // The skin lookup depends only on pSkinCode, so every matching selection reports
                // the same skin and operator codes.
                SkinValue skin = XMLValueFactory.gInstance.createSkin(pSkinCode);
                HashMap<String, Object> selection = new HashMap<String, Object>();
                selection.put("gameId", game.mGameId);
                selection.put("gameName", game.mGameName);
                selection.put("currencyCode", denom.mCurrencyCd);
                // The minimum bet reported is the free-play denomination's amount rather than a
                // value from the game record.
                selection.put("minimumBet", denom.mDenomAmount);
                selection.put("softwareId", map.get("softwareid"));
                selection.put("skinCode", skin.mSkinCd);
                selection.put("nsCode", skin.mOperatorCd);
                selection.put("gameWidth", game.mGameWidthPixels);
                selection.put("gameHeight", game.mGameHeightPixels);
                selection.put("meterWidth", game.mMeterWidthPixels);
                selection.put("meterHeight", game.mMeterHeightPixels);
                // use the first channel of the skin
                selection.put("channelCode", XMLValueFactory.gInstance.createChannels(skin.mSkinCd).iterator().next().mCode);
                
                games.add(selection);
            }
            
        }
        return games;
    }

    @Override
    public List<Map<String, Object>> getPlayers() throws GameException
    {
        try
        {
            ArrayList<Map<String, Object>> players = new ArrayList<Map<String, Object>>();
            // Each player child under the players node becomes one map. Children are read by index
            // from 0 to size-1, so the output keeps the multimap's order.
            IListMultiMap list = mGameData.getChild("players").getChildren("player");
            for(int i = 0; i < list.size(); i++)
            {
                IDataNode node = (IDataNode) list.get(i);
                
                HashMap<String, Object> player = new HashMap<String, Object>();
                // Only playerid is read as an int; all other player fields are stored as strings.
                player.put("playerId", node.getInt("playerid"));
                player.put("uniqueId", node.getString("uniquename"));
                player.put("nsCode", node.getString("nscode"));
                player.put("skinCode", node.getString("skincode"));
                player.put("currencyCode", node.getString("currencycode"));
                player.put("countryCode", node.getString("countrycode"));
                
                players.add(player);
            }        
            
            return players;
        }
        catch(DataException e)
        {
            // A DataException raised by any node read aborts the whole list and is rethrown as a
            // GameException.
            throw new GameException(e);
        }
    }

    @Override
    public List<Map<String, Object>> getSkinCodes() throws GameException
    {
        try
        {
            IListMultiMap list = mGameData.getChild("skins").getChildren("skin");
            ArrayList<Map<String, Object>> skins = new ArrayList<Map<String, Object>>();
            for(int i = 0; i < list.size(); i++)
            {
                IDataNode node = (IDataNode) list.get(i);
                
                HashMap<String, Object> skin = new HashMap<String, Object>();
                // Skins are reported with only their nscode and skincode values.
                skin.put("nsCode", node.getString("nscode"));
                skin.put("skinCode", node.getString("skincode"));
                
                skins.add(skin);
            }
            return skins;
        }
        catch(DataException e)
        {
            throw new GameException(e);
        }
    }
}
