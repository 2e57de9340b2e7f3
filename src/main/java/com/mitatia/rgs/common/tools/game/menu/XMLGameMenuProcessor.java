/*
 * Reads menu rows from a local XML file instead of the database. The constructor parses
 * localgamedata.xml once, and getAvailableGames matches each selection's denom ids against the
 * denominations from XMLValueFactory for the requested currency or FPY. It emits one map per
 * matching denomination and presentation type that has presentation data, using the keys the
 * shared renderer reads. getPlayerCurrency finds the currency of a registered player in
 * GameRegManager's list.
 */
package com.mitatia.rgs.common.tools.game.menu;

import com.mitatia.framework.collections.IListMultiMap;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.text.xml.XMLToDataNode;
import com.mitatia.framework.util.ResourceLocatorUtil;
import com.mitatia.rgs.common.tools.game.reg.GameRegManager;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.data.src.xml.XMLConstants;
import com.mitatia.rgs.util.game.data.src.xml.XMLValueFactory;
import com.mitatia.rgs.util.value.DenomValue;
import com.mitatia.rgs.util.value.GamePresentationValue;
import com.mitatia.rgs.util.value.GameValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XMLGameMenuProcessor extends AbstractGameMenuProcessor implements XMLConstants {

	/**
	 * Parsed document, loaded once per instance and only read afterwards.
	 */
	private IDataNode mGameData;
	
	/**
	 * Any failure locating or parsing the file becomes an InternalError, so an instance never
	 * exists without parsed data.
	 */
	public XMLGameMenuProcessor() {
        try {
            String path = ResourceLocatorUtil.getResourcePath("localgamedata.xml");
            mGameData = XMLToDataNode.gStandardParser.parseFile( path );
        }
        catch ( Exception e ) {
            throw new InternalError( e.toString() );            
        }
	}
	
	@Override
	protected List<Map<String, Object>> getAvailableGames(String skinCode, String currencyCode, String channelCode) throws GameException {
		try {
        	// get skin
        	DataManager.gInstance.getSkin( skinCode );
			
			Collection<DenomValue> denomList = XMLValueFactory.gInstance.createDenoms();
	
	        ArrayList<DenomValue> denoms = new ArrayList<DenomValue>();
	        Iterator<DenomValue> denomIter = denomList.iterator();
	
	        while(denomIter.hasNext()) {
	            DenomValue denom = denomIter.next();
	            
	            // Only FPY denominations and those of the requested currency pass, so free-play
	            // offers always appear next to the player's currency. FPY is tested first against
	            // the constant, so a null currencyCode fails only once a non-FPY denomination is
	            // reached.
	            if("FPY".equals(denom.mCurrencyCd) || currencyCode.equals(denom.mCurrencyCd)) {
	                denoms.add(denom);
	            }
	        }
	
	        ArrayList<Map<String, Object>> games = new ArrayList<Map<String, Object>>();
	        
	        // Every selection in the file is visited. Its presentation types are gathered first
	        // because each matching denomination is combined with every one of them.
	        IListMultiMap list = mGameData.getChild( "selections" ).getChildren( "selection" );
	        for ( int i = 0; i < list.size(); i++ ) {
	            IDataNode node = (IDataNode) list.get( i );
	            
	            // presentation types
	    		IListMultiMap typeList = node.getChild( "types" ).getChildren( "type" );
	    		List<String> presentationTypeList = new ArrayList<String>();
	    		for ( int j = 0; j < typeList.size(); j++ ) {
	    			IDataNode tmp = (IDataNode) typeList.get( j );
					// A type node without a presentation value counts as FLSH.
					String presentationType = tmp.getString("presentation", "FLSH");
					presentationTypeList.add(presentationType);
    			}
	
	    		// denoms
	            IListMultiMap innerList = node.getChild( "denoms" ).getChildren( "denom" );
	
	            for ( int j = 0; j < innerList.size(); j++ ) {
	                IDataNode denomNode = (IDataNode) innerList.get( j );
	                // Each denom id of the selection is compared with every filtered denomination.
	                // Ids not in the filtered set add nothing, and the game is looked up again for
	                // each match.
	                for ( int k = 0; k < denoms.size(); k++ ) {
	                    DenomValue denom = denoms.get( k );
	
	                    if ( denomNode.getInt( "denomid" ) == denom.mDenomId ) {
	                        GameValue game = DataManager.gInstance.getGame( node.getInt( "gameid" ) );
	
	                        // presentation
	                        for (String presentationType : presentationTypeList) {
								Collection<GamePresentationValue> gamePresValue = XMLValueFactory.getInstance().createGamePresentationValue(skinCode, channelCode, game.mGameId, presentationType);
		            			
		            			// Presentation types with no presentation data for this skin,
		            			// channel and game are skipped; when several values exist, only
		            			// the first one returned is used.
		            			if (gamePresValue.size() == 0) {
		            				continue;
		            			}
		            			
		            			GamePresentationValue oneGamePresValue = gamePresValue.iterator().next();
		            			
		            			HashMap<String, Object> map = new HashMap<String, Object>();
		            			map.put("gameId", game.mGameId);
		            			map.put("gameName", game.mGameName);
		            			// The row's currency is the denomination's, so FPY rows later get
		            			// the free-play URL template.
		            			map.put("currencyCode", denom.mCurrencyCd);
		            			map.put("denomAmount", denom.mDenomAmount);
		            			// minimumBet is set to the same denomination amount as
		            			// denomAmount, and consoleWidth repeats the game width.
		            			map.put("minimumBet", denom.mDenomAmount);
		            			map.put("softwareId", node.getString("softwareid"));
		            			map.put("gameWidth", oneGamePresValue.mGameWidthPixels);
		            			map.put("gameHeight", oneGamePresValue.mGameHeightPixels);
		            			map.put("meterWidth", oneGamePresValue.mMeterWidthPixels);
		            			map.put("meterHeight", oneGamePresValue.mMeterHeightPixels);
		            			map.put("consoleWidth", oneGamePresValue.mGameWidthPixels);
		            			map.put("presentationType", presentationType);
		            			games.add(map);
	                        }
                        }
	                }
	            }
	        }
	        return games;
        } catch (DataException e) {
        	throw new GameException(e);
        }
	}

	@Override
	protected String getPlayerCurrency(String nsCode, String skinCode, String channel, String integrationMode, String uniqueId, String secureString) throws GameException {
        // Linear scan over all registered players. A row matches on ns code, skin code and unique
        // id, and when several match, the last match's currency wins; no match gives null.
        List<Map<String, Object>> players = GameRegManager.gInstance.getPlayers();
        String currencyCode = null;
        for (int i=0; i < players.size(); i++) {
        	Map<String, Object> item = players.get(i);
            if (nsCode.equals(item.get("nsCode")) && skinCode.equals(item.get("skinCode")) && uniqueId.equals(item.get("uniqueId"))) {
            	currencyCode = (String) item.get("currencyCode");
            }
        }
        return currencyCode;
	}

}
