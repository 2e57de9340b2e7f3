/*
 * Builds the client configuration for a game launch as an ordered list of name/value params and
 * renders it with QuickRender into a DOM Node stored under "Result" in the context. The values
 * come from the player, operator and game params already in the context, from DataManager lookups
 * of the game, skin, regulator, presentation and consoles, and from request parameters and
 * attributes. Window size is set on the attributes first, and the window height and width are read
 * back from that same map later. Any exception is rethrown as a CriticalGLERtException.
 */
package com.talrolin.rgs.gle.request.processor.common;

import com.talrolin.rgs.app.jackpot.util.JackpotUtil;
import com.talrolin.rgs.gle.common.xml.clientconfig.ObjectFactory;
import com.talrolin.rgs.gle.common.xml.clientconfig.Params;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.util.RGSConfiguration;
import com.talrolin.rgs.util.setting.SystemSettingUtil;
import com.talrolin.util.xml.binding.QuickRender;
import com.mitatia.rgs.common.game.jackpot.JackpotTypeEnum;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.game.GameUtil;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.game.attributes.TechnologyEnum;
import com.mitatia.rgs.util.value.ConsoleValue;
import com.mitatia.rgs.util.value.GamePresentationValue;
import com.mitatia.rgs.util.value.GameValue;
import com.mitatia.rgs.util.value.RegulatorValue;
import com.mitatia.rgs.util.value.SkinValue;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Node;

public class ClientConfigProcessor extends AbstractProcessor {
	
	/**
	 * When this equals "defined", the rendered "filtered" param is "N"; any other value, null
	 * included, gives "Y".
	 */
	protected String debugCode;

	public void setDebugCode(String debugCode) {
		this.debugCode = debugCode;
	}

	@Override
	protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes,
			Map<String, Object> session, Map<String, Object> context, Object lock) {
		try{
			PlayerParams playerParams = (PlayerParams) context.get("PlayerParams");
			NSParams nsParams = (NSParams) context.get("NSParams");
			GameParams gameParams = (GameParams) context.get("GameParams");
			
			// Runs before anything else, and it gets the same attributes map that "windowheight"
			// and "windowwidth" are read from further down.
			GameWindowProcessor.setWindowSize(attributes, gameParams, nsParams, playerParams);
			
			GameValue game = DataManager.gInstance.getGame(gameParams.getGameId());
			SkinValue skin = DataManager.gInstance.getSkin(nsParams.getSkinCode());
			// The regulator comes from the skin's regulator code and may be null, which the
			// transaction delay check allows for.
			String regulatorCd = skin.getmRegulatorCd();
			RegulatorValue regulator = DataManager.gInstance.getRegulator(regulatorCd);
			
			// This lookup passes toString() of the channel and presentation type, while the
			// console lookup below uses the enums' getString helpers.
			Collection<GamePresentationValue> gamePresValueList =  DataManager.gInstance.getGamePresentation(nsParams.getSkinCode(), 
					playerParams.getChannel().toString(), gameParams.getGameId(), gameParams.getPresentationType().toString());

			// If several presentations match the requested technology name, the last one in the
			// collection is kept; if none match, this stays null.
			GamePresentationValue gamePresValue = null;
			for(GamePresentationValue value: gamePresValueList){
				if(value.mTechCode.equals(gameParams.getTechnology().name())){
					gamePresValue = value;
				}
			}
			
			// Params keep their insertion order, and paramsPut only appends, so writing a key
			// twice leaves two entries.
			ObjectFactory of = new ObjectFactory();
			Params rp = of.createParams();

			
			// The five freespin entries are written only for freespin launches.
			if(gameParams.isFreespin()){
				paramsPut(of, rp, "playMode", "freespin");
				paramsPut(of, rp, "freespin_bet", gameParams.getFreespinBetIncrement().toString());
				paramsPut(of, rp, "freespin_lines", String.valueOf(gameParams.getFreespinLines()));
				paramsPut(of, rp, "freespin_tokenID", gameParams.getFreespinTokenID());
				paramsPut(of, rp, "freespin_num", String.valueOf(gameParams.getFreespinNum()));
			}
			
			paramsPut(of, rp, "softwareid", gameParams.getSoftwareId().toString());
			// Doubles go through StringBuilder, so a minimum bet of 1 renders as "1.0" and 0.25 as
			// "0.25".
			paramsPut(of, rp, "minbet",  new StringBuilder().append(gameParams.getMinimumBet().doubleValue()).toString());
			paramsPut(of, rp, "availablebalance",  new StringBuilder().append(playerParams.getAvailableBalance().doubleValue()).toString());
			paramsPut(of, rp, "denomid",  new StringBuilder().append(gameParams.getDenomId()).toString());
			paramsPut(of, rp, "gametitle",  gameParams.getGameName());
			paramsPut(of, rp, "terminalid",  playerParams.getTerminalId());
			
			// Written only when the regulator exists, its delay indicator is "Y" in any case, and
			// the delay is non-zero, so a delay of 0 leaves the key out.
			if(regulator != null && "Y".equalsIgnoreCase(regulator.getTxnDelayInd()) && regulator.getDelay() != 0) {
				paramsPut(of, rp, "transactiondelay",  Integer.toString(regulator.getDelay()));
			}

			// A blank or null IP address is left out rather than written as empty.
			if(!StringUtils.isBlank(playerParams.getIPAddress())) {
				paramsPut(of, rp, "ipaddress", playerParams.getIPAddress());
			}

			if(playerParams.getDeviceInfo() != null && !StringUtils.isBlank(playerParams.getDeviceInfo().getDeviceNumber())) {
				paramsPut(of, rp, "devicenumber", playerParams.getDeviceInfo()	.getDeviceNumber());
			}
			
			paramsPut(of, rp, "affiliate", playerParams.getXtAffiliate());

			paramsPut(of, rp, "gameWindowHeight", attributes.get("windowheight").toString());
			paramsPut(of, rp, "gameWindowWidth", attributes.get("windowwidth").toString());
			// Both cashier entries use the same helper: buy-in passes the skin's native rebuy URL,
			// and cash-out passes null.
			paramsPut(of, rp, "nsbuyin", GameWindowProcessor.getNsCashierString(skin.getCashierType(), skin.mNativeRebuyURL));
			paramsPut(of, rp, "nscashout", GameWindowProcessor.getNsCashierString(skin.getCashierType(), null));
			paramsPut(of, rp, "cashiertype", skin.getCashierType().getCode());
			paramsPut(of, rp, "game", gamePresValue.mGameFolder);
			paramsPut(of, rp, "studio", game.mStudio);
			paramsPut(of, rp, "nsbuyinamount", nsParams.getParameterValue("nsbuyinamount"));
			paramsPut(of, rp, "buildnumber", SystemSettingUtil.getVersion());
			
			paramsPut(of, rp, "autopull", skin.mTransferEntireBalInd);
			
			// The jackpot type is parsed from the game's stored string and controls both the
			// lucky-coin console skip and the jackpot URL entries.
			JackpotTypeEnum jackpotType = JackpotTypeEnum.fromDBString(game.mJackpotType);
			Collection<ConsoleValue> consoleColl = DataManager.gInstance.getConsoles(nsParams.getSkinCode(),
					ChannelEnum.getString(playerParams.getChannel()),
					PresentationTypeEnum.getString(gameParams.getPresentationType()),
					TechnologyEnum.getString(gameParams.getTechnology()), 2);

			
			// Each console adds its code plus a height and width keyed by its position flag, for
			// example flag "Top" gives "consoleCode", "TopCustomViewHeight" and
			// "TopCustomViewWidth". An "LKCN" console instead uses prefix "LKCN" and no flag
			// ("LKCNconsoleCode", "LKCNCustomViewHeight"), and it is skipped entirely for JPS
			// jackpots. Consoles without the prefix all write the same "consoleCode" key, so
			// several entries can appear.
			for(ConsoleValue consoleValue:consoleColl){
				long consoleTimeStamp = -1;
				String prefix = "";
				String luckyCoinConsoleCode = "LKCN";
				String positionFlg = consoleValue.mConsolePositionFlg;
				if(luckyCoinConsoleCode.equals(consoleValue.mConsloeCode)){
					if(JackpotUtil.isJPSJackpot(jackpotType)){
						continue;
					}
					prefix = luckyCoinConsoleCode;
					positionFlg = "";
				}
			
				paramsPut(of, rp,prefix + "consoleCode",consoleValue.mConsloeCode);
				paramsPut(of, rp,prefix + positionFlg + "CustomViewHeight", consoleValue.mConsoleHeightPixels+"");
				paramsPut(of, rp,prefix + positionFlg + "CustomViewWidth", consoleValue.mConsoleWidthPixels+"");
				// The timestamp starts at -1 for each console, so it is written only when this
				// console has a timestamp whose millisecond value is positive.
				if(consoleValue.mConsoleTimeStamp != null){
					consoleTimeStamp = consoleTimeStamp > consoleValue.mConsoleTimeStamp.getTime()?consoleTimeStamp : consoleValue.mConsoleTimeStamp.getTime();
				} 
				if (consoleTimeStamp > 0 ) {
					paramsPut(of, rp, prefix + "consoleTimeStamp", String.valueOf(consoleTimeStamp));
				}
			}
			
			paramsPut(of, rp, "filtered", "defined".equals(debugCode) ? "N" : "Y");
			paramsPut(of, rp, "defaultbuyinamount", skin.mDefaultBuyinAmount + "");
			// A blank or missing "xtautopull" request value is written as an empty string.
			paramsPut(of, rp, "xtautopull", StringUtils.isBlank(nsParams.getParameterValue("xtautopull")) ? "" : nsParams.getParameterValue("xtautopull"));
			
			// A non-empty "server" request parameter wins, and only its first value is used;
			// otherwise the "rgsHost" attribute is used.
			if(parameters!= null && parameters.get("server")!= null && parameters.get("server").length != 0) {
				String[] serverRequestParameterArray = parameters.get("server");
				paramsPut(of, rp, "server", serverRequestParameterArray[0]);
			} else {
				paramsPut(of, rp, "server",  attributes.get("rgsHost").toString());
			}
			
			paramsPut(of, rp, "showInitialCashier", GameWindowProcessor.getShowInitialCahierInd(skin, playerParams));
			
			// Meter and wins URLs are sent only for the MLP, PowerBucks and MegaJackpot2X jackpot
			// types.
			if(JackpotTypeEnum.MLP == jackpotType || JackpotTypeEnum.PowerBucks == jackpotType || JackpotTypeEnum.MegaJackpot2X == jackpotType){
				paramsPut(of, rp, "jackpotMeterUrl", attributes.get("JackpotMeterUrl").toString());
				paramsPut(of, rp, "jackpotWinsUrl", attributes.get("jackpotWinsUrl").toString());
			}
			
			// Only the first value of each named request parameter is copied; names that are
			// absent or have an empty array are skipped.
			String[] urlParams = new String[]{"audio", "nscode", "uniqueid", "countrycode", 
					"presenttype", "securetoken", "denomamount", "skincode", "language",
					"channel", "currencycode", };
			// For an anonymous try-mode player the list is swapped for one without "uniqueid", so
			// no unique id reaches the client.
			if(GameUtil.isTryModeAnonymousPlayer(nsParams.getSkinCode(), playerParams.getUniqueId())) {
				urlParams = new String[]{"audio", "nscode", "countrycode", 
						"presenttype", "securetoken", "denomamount", "skincode", "language",
						"channel", "currencycode"};
			}

			for(String paramName: urlParams){
				String[] paramVal = parameters.get(paramName);

				if(paramVal != null && paramVal.length > 0){
					paramsPut(of, rp, paramName, paramVal[0]);
				}
			}
			
			if(RGSConfiguration.isInstrumentationEnabled()) {
				paramsPut(of, rp, "instrumentURL", RGSConfiguration.getInstrumentationURL());
			}
			
			String revisionTag = SystemSettingUtil.getRevisionTag();
			paramsPut(of, rp, "revisionTag", revisionTag);
			paramsPut(of, rp, "gameType",  game.mGameType);
			
			// "landing" is written only when its first value is non-blank after trimming, but the
			// untrimmed value is what gets stored.
			String[] landingPageContextValues = parameters.get("landing");
			if (landingPageContextValues != null && landingPageContextValues.length > 0
					&& landingPageContextValues[0].trim().length() > 0	) {
				paramsPut(of, rp,"landing", landingPageContextValues[0]);
			}
			
			Node outcome    = QuickRender.render(rp);
			context.put("Result", outcome);
		} catch (Exception e) {
			// Every failure, including runtime errors such as null lookups, is reported as the
			// same critical outcome error.
			throw new CriticalGLERtException(e, "Error generating the outcome");
		}
	}
	
	/**
	 * Appends one Param with no check for duplicate keys, and a null value is stored as given.
	 */
	private void paramsPut(ObjectFactory of, Params rp, String key, String value) {
	    Params.Param param = of.createParamsParam();
	    param.setName(key);
	    param.setValue(value);
	    rp.getParam().add(param);
	}
}
