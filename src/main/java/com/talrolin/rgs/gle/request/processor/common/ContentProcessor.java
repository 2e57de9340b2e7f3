/*
 * Fills the request attributes a game content page needs. It first sets protocol, host and port
 * from proxy headers, then looks up the skin, game, the presentation matching the requested
 * technology, and the consoles. From these it stores the params, skin settings, studio, game
 * folder, console code and console list. It ends by delegating window size and cashier attributes
 * to GameWindowProcessor once the other attributes are in place.
 */
package com.talrolin.rgs.gle.request.processor.common;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.params.SoftwareId;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.game.attributes.TechnologyEnum;
import com.mitatia.rgs.util.value.ConsoleValue;
import com.mitatia.rgs.util.value.GamePresentationValue;
import com.mitatia.rgs.util.value.GameValue;
import com.mitatia.rgs.util.value.SkinValue;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ContentProcessor extends AbstractProcessor{

	@Override
	protected void process(Map<String, String> header,
			Map<String, String[]> parameters, Map<String, Object> attributes,
			Map<String, Object> session, Map<String, Object> result, Object lock) {


		try {
		
			// Only the header value "true", in any case, gives "https"; a missing or other value
			// leaves "http".
			String isSecure = header.get("X-Is-Secure");
			String protocol = "http";
			if(StringUtils.equalsIgnoreCase("true", isSecure)) {
				protocol = "https";
			}
			// The attribute key is spelled "Protocal", so readers of this attribute must use that
			// exact key.
			attributes.put("Protocal", protocol);
			attributes.put("Host", header.get("X-Server-Name"));
			attributes.put("Port", header.get("X-Server-Port"));
			PlayerParams playerParams = (PlayerParams) result.get("PlayerParams");
			GameParams gameParams = (GameParams) result.get("GameParams");
			NSParams nsParams = (NSParams) result.get("NSParams");
			SkinValue skin = DataManager.gInstance.getSkin(nsParams.getSkinCode());
			GameValue game = DataManager.gInstance.getGame(gameParams.getGameId());
			
			Collection<GamePresentationValue> gamePresValueList =  DataManager.gInstance.getGamePresentation(
					nsParams.getSkinCode(), 
					ChannelEnum.getString(playerParams.getChannel()), 
					gameParams.getGameId(),
					PresentationTypeEnum.getString(gameParams.getPresentationType()));
			
			// As in the client config, the last presentation whose tech code equals the technology
			// name is kept, and it stays null if none matches.
			GamePresentationValue gamePresValue = null;
			for(GamePresentationValue value: gamePresValueList){
				if(value.mTechCode.equals(gameParams.getTechnology().name())){
					gamePresValue = value;
				}
			}
			Collection<ConsoleValue> consoleColl = DataManager.gInstance.getConsoles(nsParams.getSkinCode(),
					ChannelEnum.getString(playerParams.getChannel()),
					PresentationTypeEnum.getString(gameParams.getPresentationType()),
					TechnologyEnum.getString(gameParams.getTechnology()), 2);

			// Console code stays null for games outside the GLE family, is "" for a GLE game with
			// no consoles, and otherwise is the first console's code in iteration order.
			String consoleCode = null;
			if(SoftwareId.isGleGame(game.mGameFamilyCd)){
				ConsoleValue consoleValue = null;
				if(!consoleColl.isEmpty()){
					consoleValue = consoleColl.iterator().next();
				}
				
				consoleCode = consoleValue != null ? consoleValue.mConsloeCode : "";
			}

			
			attributes.put("PlayerParams", playerParams);
			attributes.put("GameParams", gameParams);
			attributes.put("NSParams", nsParams);
			attributes.put("AutoPull", skin.mTransferEntireBalInd);
			attributes.put("DefaultBuyInAmount", skin.mDefaultBuyinAmount);
			attributes.put("studio", game.mStudio);
			attributes.put("GameFolder", gamePresValue.mGameFolder);
			attributes.put("ConsoleCode", consoleCode);
			// The full console collection is exposed as well, not just the selected code.
			attributes.put("Console", consoleColl);
			
			String[] landingPageContextValues = parameters.get("landing");
			// Unlike the client config, the first "landing" value is stored even when blank.
			if (landingPageContextValues != null && landingPageContextValues.length > 0) {
				attributes.put("landing", landingPageContextValues[0]);
			}
			
			 // Window size and cashier go last, after params and skin data are already in the
			 // attributes.
			 GameWindowProcessor.setWindowSize(attributes, gameParams, nsParams, playerParams);
			 GameWindowProcessor.setNsCashier(attributes, nsParams, playerParams);
			
		}catch(GameException e) {
				// Only GameException is wrapped; runtime failures such as a null presentation
				// propagate unchanged.
				throw new CriticalGLERtException(e);
		}
	}
}
