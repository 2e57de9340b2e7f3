/*
 * Assembles the launch configuration for a game client served through the SKB gateway. It draws on
 * request parameters, on the NSParams, GameParams and PlayerParams held in the result map, and on
 * skin, regulator, game, presentation and console records from DataManager, then stores a
 * ClientConfig and the game folder and base URLs in the attributes map. process drives the work:
 * it resolves the presentation for the requested technology, picks CDN or RGS-host URLs, checks
 * the asset pack and consoles, and builds one game parameter map. It then fills the server, game,
 * kernel, console, device and strings sections in that order. The lottery managers and debugCode
 * arrive through setters and are read during processing, and any exception escaping process is
 * rethrown as a CriticalGLERtException.
 */
package com.talrolin.rgs.gle.request.processor.skb;

import com.talrolin.interactivegame.geoservice.api.vo.response.device.GeoServiceDeviceInfo;
import com.talrolin.rgs.app.jackpot.util.JackpotUtil;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.request.processor.common.GameWindowProcessor;
import com.talrolin.rgs.gle.request.processor.handler.GameResourceStringHandler;
import com.talrolin.rgs.gle.request.processor.lottery.LotteryCustomBehaviorManager;
import com.talrolin.rgs.gle.request.processor.lottery.LotteryCustomLocalizationManager;
import com.talrolin.rgs.gle.request.processor.skb.model.ClientConfig;
import com.talrolin.rgs.gle.request.processor.skb.model.ConsoleConfig;
import com.talrolin.rgs.gle.request.processor.skb.model.KernelConfig;
import com.talrolin.rgs.gle.request.processor.skb.model.ServerConfig;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.gle.util.geoservice.IDeviceDetectionConstants.DeviceProperties;
import com.talrolin.rgs.util.RGSConfiguration;
import com.talrolin.rgs.util.setting.SystemSettingUtil;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.StringUtils;
import com.mitatia.framework.util.customizable.CustomizableResourceLoader;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.rgs.common.game.jackpot.JackpotTypeEnum;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.game.GameTypeUtil;
import com.mitatia.rgs.util.game.GameUtil;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.LotteryBuyType;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.type.WagerTypeEnum;
import com.mitatia.rgs.util.value.ConsoleValue;
import com.mitatia.rgs.util.value.GamePresentationValue;
import com.mitatia.rgs.util.value.GameValue;
import com.mitatia.rgs.util.value.RegulatorValue;
import com.mitatia.rgs.util.value.SkinValue;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SkbGateWayClientConfigProcessor extends AbstractProcessor{
	
    private static final String CDN_PROPERTIES_FILE_NAME = "cdn.properties";
    private static final String CDN_URL_PROPERTY_NAME = "cdn.url";
    /**
     * Whitelist entry in a console's URL parameter list that is answered with the skin's cashier
     * type code instead of a request parameter.
     */
    private static final String CASHIER_TYPE="cashiertype";
    /**
     * Key under which buildParam records, for lottery games only, whether the skin has custom
     * localization.
     */
    protected static final String CUSTOM_LOCALIZATION="custom"; 
    
	/**
	 * Only the exact value "defined" makes setServerConfig mark the server config as unfiltered
	 * ("N"); null or any other value gives "Y".
	 */
	public String debugCode;
	protected LotteryCustomLocalizationManager lotteryCustomLocalizationManager;
    protected LotteryCustomBehaviorManager lotteryCustomBehaviorManager;
    private static final String SKB_CONFIG_PROPERTIES_FILE_NAME = "SkbConfig.properties";
    /**
     * Suffix appended to a skin code to form the per-skin server key in SkbConfig.properties, e.g.
     * "ABC.server" for skin ABC.
     */
    private static final String SERVER_PROPERTY_NAME = ".server";
    /**
     * Suffix for the per-skin assets flag, e.g. "ABC.assets"; only the value "false" (any case,
     * trimmed) sends asset URLs to the RGS host instead of the configured server.
     */
    private static final String ASSETS_SAME_AS_SERVER_PROPERTY_NAME = ".assets";
    /**
     * RGS configuration key whose value is copied into the server config's CEC server URL.
     */
    private static final String CEC_SERVER_URL = "cec.server.url";
	
	public void setDebugCode(String debugCode) {
		this.debugCode = debugCode;
	}
	/**
	 * Requires the result map to hold NSParams, GameParams and PlayerParams under those names, and
	 * the request to carry skincode, channel, presenttype and technology; the skin code drives the
	 * skin, regulator, presentation and console lookups. The outputs are stored in attributes as
	 * clientConfigObj, gameFolderUrl and baseUrl.
	 */
	@Override
	protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes, Map<String, Object> session, Map<String, Object> result, Object lock){
		try{
			ClientConfig clientConfig = new ClientConfig();
			NSParams nsParams = (NSParams) result.get("NSParams");
			GameParams gameParams = (GameParams) result.get("GameParams");
			PlayerParams playerParams = (PlayerParams) result.get("PlayerParams");
			GameWindowProcessor.setWindowSize(attributes, gameParams, nsParams, playerParams);
			int gameId = gameParams.getGameId();
			String skinCode = getParameter("skincode", parameters);
			String chnnelCode= getParameter("channel", parameters);
			SkinValue skin = DataManager.gInstance.getSkin(skinCode); 
			String regulatorCd = skin.getmRegulatorCd();
			String presTypeCd = getParameter("presenttype", parameters);
			String technology = getParameter("technology", parameters);
			GameValue game = DataManager.getInstance().getGame(gameId);
			Collection<GamePresentationValue> gamePresentationList = DataManager.getInstance().getGamePresentation(skinCode, chnnelCode, gameId, presTypeCd);
			GamePresentationValue gamePresenTation = null;
			// Several presentations may exist for one skin, channel, game and presentation type;
			// the loop keeps the last one whose tech code equals the name of the game's technology
			// enum.
			for (GamePresentationValue value : gamePresentationList ){
				if(value.mTechCode.equals(gameParams.getTechnology().name())){
					gamePresenTation = value;
				}
			}
			// A null game folder becomes an empty string, so the folder URL then ends in
			// "/games/".
			String gameFolder = StringUtils.getOriginalOrEmptyString(gamePresenTation.mGameFolder);
			String gameUrl = null;
			String splashUrl = null;
			String gameFolderUrl = null;
			String baseUrl = null;
			RegulatorValue regulator=DataManager.gInstance.getRegulator(regulatorCd);
			
			// CDN delivery needs both the regulator flag and the skin flag set to "Y" (case
			// ignored); if either is off, files come from the host chosen by getRGSServer.
			if ("Y".equalsIgnoreCase(regulator.mCdnEnabledInd) && "Y".equalsIgnoreCase(skin.mCdnEnabledInd)) {
				Properties cdnProperties = CustomizableResourceLoader
						.getInstance().getResult(CDN_PROPERTIES_FILE_NAME, Properties.class);
				final String cdnUrl = cdnProperties.getProperty(CDN_URL_PROPERTY_NAME);
				// A blank or missing cdn.url aborts the launch with a business error, which the
				// catch at the end of this method rewraps as critical.
				if (StringUtils.isBlank(cdnUrl)) {
					throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1000,
							"CDN enabled for skin - " + skinCode
									+ ", but the configured cdn url is empty.");
				}
				
				// With cdn.url "X", studio "S" and folder "F", the folder URL is
				// "X/studios/S/games/F" and the base URL "X/skb/gateway/".
				gameFolderUrl = cdnUrl + "/studios/" + game.mStudio + "/games/"
						+ gameFolder;
				baseUrl = new StringBuilder().append(cdnUrl).append("/skb/gateway/").toString();
			} else {
				// Element 1 is the assets host, which differs from the server host only when the
				// skin's ".assets" flag is false; in this branch the base URL stays relative.
				String[] serverProp = getRGSServer(attributes,skin);
				gameFolderUrl = serverProp[1] + "/studios/" + game.mStudio + "/games/" + gameFolder;
				baseUrl = "gateway/";
			}
			
			// Both client entry pages live in the game folder, e.g.
			// "X/studios/S/games/F/launcher.html" and "X/studios/S/games/F/splash.html".
			gameUrl =gameFolderUrl + "/launcher.html";
			splashUrl = gameFolderUrl+"/splash.html";
			// The asset pack is copied into the game parameters and the game config, so a null or
			// empty value stops the launch here.
			if(StringUtils.isNullOrEmpty(gamePresenTation.mAseetPack)){
                throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1000, "assetPack is null.");			    
			}
			//get skate console config
			Collection<ConsoleValue> skateConsoles = DataManager.getInstance().getConsoles(skin.mSkinCd, chnnelCode, presTypeCd, technology,3);
			if(skateConsoles == null || skateConsoles.isEmpty()){
			    throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1000, "no console configured for skin - "+ skin.mSkinCd+ ", chnnelCode - " + chnnelCode + ",presTypeCd - " + presTypeCd + ", technology - " + technology);
			}
			// The play mode in the game parameters is "freespin" only when GameParams reports a
			// free-spin launch, otherwise "real".
			String playModel = "real";
			if(gameParams.isFreespin()){//real mode freespin
				playModel = "freespin";
			}
			// The same parameter map is passed to setServerConfig as the game parameters and to
			// setKernelConfig as the splash parameters.
			Map<String,String> paramMap = buildParam(gamePresenTation,parameters,skin,playModel,gameParams,game);
			// The section setters run only after every check above has passed; setServerConfig
			// must come before the forced-parameter step below, which reads the RGS parameters it
			// stores.
			setServerConfig(clientConfig,parameters,attributes,gameParams,playerParams,skin,regulator,game,gamePresenTation,gameUrl,paramMap);
			setGameConfig(clientConfig, attributes, gameParams, nsParams, playerParams, gamePresenTation, game, skin);
			setKernelConfig(clientConfig, attributes, game, splashUrl, paramMap, skin);
			setConsoleConfig(clientConfig,attributes,skateConsoles,parameters,skin);
			setDeviceConfig(clientConfig, attributes);
			setStringsConfig(clientConfig,parameters,attributes,skin);
			// Comma-separated names from RGS configuration; each trimmed name is kept only if it
			// is a key of the server config's RGS parameters, so "nscode, foo" keeps "nscode",
			// which setParamRGS always puts, and drops "foo" unless such a key exists.
			String skbForceOnUrlParameterNames = RGSConfiguration.getInstance().getProperty("skb.forceGetParamNames");
			if(skbForceOnUrlParameterNames!=null){
				String[] names = skbForceOnUrlParameterNames.split(",");
				for(String name: names){
					if (clientConfig.getServerConfig().getParamRGS().containsKey(name.trim())) {
						clientConfig.getForceGetParamNames().add(name.trim());
					}
				}
			}
			attributes.put("clientConfigObj", clientConfig);
			attributes.put("gameFolderUrl", gameFolderUrl);
			attributes.put("baseUrl", baseUrl);
		}catch(Exception e){
			throw new CriticalGLERtException(e);
		}
	}
	
	/**
	 * Builds the parameters handed to the game and its splash page: the asset pack, the language
	 * from GameParams, the skin code from the skin record, and the currency and country codes read
	 * straight from the request. It is protected so subclasses can extend it, and its lottery
	 * branch needs lotteryCustomLocalizationManager to be injected.
	 */
	protected Map<String, String> buildParam(GamePresentationValue gamePresenTation,Map<String, String[]> parameters,SkinValue skin,String playModel,GameParams gameParams, GameValue game) {
		Map<String,String> paramMap = new HashMap<String, String>();
		paramMap.put("assetPack", gamePresenTation.mAseetPack);
		paramMap.put("language", gameParams.getLanguageCode()); //. use gameparam
		paramMap.put("currencycode", getParameter("currencycode", parameters));
		paramMap.put("skincode", skin.mSkinCd); //. use skin code
		paramMap.put("playMode", playModel);
		paramMap.put("countrycode", getParameter("countrycode", parameters));
		paramMap.put("softwareid", gameParams.getSoftwareId().toString());
		paramMap.put("revisionTag", SystemSettingUtil.getRevisionTag());
		// Only lottery games get the "custom" entry, set to "true" or "false" for the skin's
		// operator, skin code, software id and language.
		if (GameTypeUtil.isLotteryGame(game)) {
            boolean customized = lotteryCustomLocalizationManager.isLotteryGameCustomLocalized(skin.mOperatorCd, skin.mSkinCd, gameParams.getSoftwareId().toString(), gameParams.getLanguageCode());
            paramMap.put(CUSTOM_LOCALIZATION, String.valueOf(customized));
		}
		return paramMap;
	}
	
	/**
	 * Fills a ServerConfig from request parameters, GameParams, PlayerParams and the skin,
	 * regulator and game records, and attaches it to clientConfig only as the last step, so
	 * nothing is attached if an earlier step throws.
	 */
	private void setServerConfig(ClientConfig clientConfig,Map<String, String[]> parameters,Map<String, Object> attributes,
			GameParams gameParams,PlayerParams playerParams,SkinValue skin,RegulatorValue regulator, GameValue game, GamePresentationValue gamePresenTation,String gameUrl, Map<String, String> paramMap){
		
		ServerConfig serverConfig = new ServerConfig();
		Map<String,String> paramRGS = new HashMap<String, String>();
		serverConfig.setGameVersion(game.mGameVersion);
		serverConfig.setDenomamount(gameParams.getDenomAmount().toString());
		serverConfig.setNscode(getParameter("nscode", parameters));
		serverConfig.setSkincode(skin.mSkinCd);
		// getRGSServer reloads SkbConfig.properties; element 0 is the server host, so a host "H"
		// yields the server URL "H/skb".
		String[] serverProp = getRGSServer(attributes,skin);
		serverConfig.setServer(serverProp[0]+"/skb");
		serverConfig.setShowInitialCashier(GameWindowProcessor.getShowInitialCahierInd(skin,playerParams));
		serverConfig.setAutopull(skin.mTransferEntireBalInd);
		serverConfig.setSecuretoken(getParameter("securetoken", parameters));
		serverConfig.setUniqueid(getParameter("uniqueid", parameters));
		serverConfig.setChannel(getParameter("channel", parameters));
		serverConfig.setPresenttype(getParameter("presenttype", parameters));
		serverConfig.setBuildnumber(SystemSettingUtil.getVersion());
		serverConfig.setAffiliate(playerParams.getXtAffiliate());
		serverConfig.setSoftwareid(gameParams.getSoftwareId().toString());
		if (StringUtils.isNotBlank(playerParams.getIPAddress())) {
			serverConfig.setIpaddress(playerParams.getIPAddress());
		}
		// Free-spin fields are set only for free-spin launches; the token id is passed as it is,
		// while the line count, spin count and bet are turned into strings.
		if(gameParams.isFreespin()){//real mode freespin
			serverConfig.setPlayMode("freespin");
			serverConfig.setFreespin_lines(String.valueOf(gameParams.getFreespinLines()));
			serverConfig.setFreespin_tokenID(gameParams.getFreespinTokenID());
			serverConfig.setFreespin_num(String.valueOf(gameParams.getFreespinNum()));
			serverConfig.setFreespin_bet(gameParams.getFreespinBetIncrement().toString());
		}
		//add instrumentation url if enabled
		if(RGSConfiguration.isInstrumentationEnabled()) {
		    serverConfig.setInstrumentUrl(RGSConfiguration.getInstrumentationURL());
		}
		serverConfig.setTerminateId(getParameter("terminalid", parameters));
		serverConfig.setCountrycode(getParameter("countrycode", parameters));
		serverConfig.setRevisionTag(SystemSettingUtil.getRevisionTag());
		
		if ("defined".equals(debugCode)){
			serverConfig.setFiltered("N");
		} else {
			serverConfig.setFiltered("Y");
		} 
		
		
		// A transaction delay is sent only when the regulator exists, its delay indicator is "Y"
		// in any case and the delay is non-zero; otherwise the field is left unset.
		if(regulator != null) {	
			if ("Y".equalsIgnoreCase(regulator.getTxnDelayInd())) {
				if (regulator.getDelay() != 0) {
					serverConfig.setTransactionDelay(Integer.toString(regulator.getDelay()));
				}
			}
		}
		
		// Client request retries and timeout
		serverConfig.setRequestRetries(String.valueOf(skin.mRequestRetries));
		// The skin timeout is multiplied by 1000 before formatting, so a stored 30 becomes
		// "30000".
		serverConfig.setRequestTimeout(String.valueOf(skin.mRequestTimeOut*1000));
		
		// For JPS jackpot types both jackpot URLs must already be in attributes, under
		// "JackpotMeterUrl" and "jackpotWinsUrl" with that exact casing, because toString is
		// called on them.
		JackpotTypeEnum jackpotType = JackpotTypeEnum.fromDBString(game.mJackpotType);
		if(JackpotUtil.isJPSJackpot(jackpotType)) {
			serverConfig.setJackpotMeterUrl(attributes.get("JackpotMeterUrl").toString());
			serverConfig.setJackpotWinsUrl(attributes.get("jackpotWinsUrl").toString());
		}
		
		serverConfig.setGameUrl(gameUrl);
		serverConfig.setParamGame(paramMap);
		// setParamRGS fills the local map before it is handed over; the landing and lottery
		// entries below are put into this same map afterwards.
		setParamRGS(parameters, gameParams,paramRGS,skin);
		serverConfig.setParamRGS(paramRGS);
		// The raw GET and POST parameter maps are taken from attributes and cast to Map, with
		// their String key and value types left unchecked.
		serverConfig.setParamGet((Map<String, String>)attributes.get("paramGet"));
		serverConfig.setParamPost((Map<String, String>)attributes.get("paramPost"));
		
        //Manage landing page
        String[] landingPageContextValues  = parameters.get("landing"); // Look in parameters for landing
        // Only the first landing value counts, and it is trimmed; a missing, empty or blank value
        // adds no entry.
        if (landingPageContextValues != null && landingPageContextValues.length > 0 && landingPageContextValues[0].trim().length() > 0) {
            paramRGS.put("landing", landingPageContextValues[0].trim());
        }
        
        // Add common lottery parameters if current game is lottery
	    if(GameTypeUtil.isLotteryGame(game)) {
	    	// Lottery games always get the STANDARD buy type, and the wager type falls back to BUY
	    	// when the player has none.
	    	paramRGS.put("lotteryBuyType", LotteryBuyType.STANDARD.name());
			
			if(playerParams.getWagerType() == null) {
				paramRGS.put("wagerType", WagerTypeEnum.BUY.name());				
			} 
			else {
				paramRGS.put("wagerType", playerParams.getWagerType().name());
			}
			String[] interceptAccountArray  = parameters.get("lotteryInterceptAccount"); // Look in parameters for intercept account
	        // The first intercept account value is copied without trimming, so an empty string is
	        // still passed on.
	        if (interceptAccountArray != null && interceptAccountArray.length > 0) {
	            paramRGS.put("lotteryInterceptAccount", interceptAccountArray[0]);
	        }
		}

		// Client Auto Spin Setting
		Map<String, Object> autoSpinV3 = buildAutoSpinConfig(skin);
		if (autoSpinV3 != null) {
			serverConfig.setAutospin(autoSpinV3);
		}

		//Cec server url
		String cecServerUrl = RGSConfiguration.getInstance().getProperty(CEC_SERVER_URL);
		serverConfig.setCecServerUrl(cecServerUrl);
		
		clientConfig.setServerConfig(serverConfig);
	}
	
	/**
	 * Returns {server URL, assets URL}. A per-skin "<skin>.server" entry in SkbConfig.properties
	 * overrides the RGS host taken from attributes, and "<skin>.assets" is read only when that
	 * entry exists. For skin ABC with "ABC.server= H2 " and "ABC.assets=False" the result is
	 * {"H2", rgsHost}; without ABC.server both elements are rgsHost.
	 */
	private String[] getRGSServer(Map<String, Object> attributes,SkinValue skin){
		String[] server = new String[2];
		
		// load skb gateway config properties file.
		Properties skbCfgProperties = CustomizableResourceLoader.getInstance().getResult(SKB_CONFIG_PROPERTIES_FILE_NAME, Properties.class);
		String serverProp = null;
	    boolean assetsSameAsServer = true;
		// When the properties resource is not found, both elements fall back to the rgsHost
		// attribute.
		if (skbCfgProperties != null) {
			serverProp = skbCfgProperties.getProperty(skin.mSkinCd + SERVER_PROPERTY_NAME);
			if( serverProp != null ) { //if we have .server setting
			  String assetFlag =skbCfgProperties.getProperty(skin.mSkinCd + ASSETS_SAME_AS_SERVER_PROPERTY_NAME);
			  if ( assetFlag != null ) { //test to see whether we have .assets setting
			    assetFlag = assetFlag.trim().toLowerCase();
			    if( "false".equals(assetFlag ) 
			    	)  {
			    	 assetsSameAsServer = false;
			    }
			  }
			}
		} 
		server[0] = serverProp == null ? ((String)attributes.get("rgsHost")) : serverProp.trim();
		if ( assetsSameAsServer ) {//assets come from the server unless ".assets" is false, then from the rgs host
			server[1] = server[0];
		} else {
			server[1] = (String)attributes.get("rgsHost");
		}
		LogFacade.logTrace(SkbGateWayClientConfigProcessor.class, "serverURL %s, assetsURL %s", new Object[]{server[0], server[1]});
		return server;
	}
	
	
	
	
	/**
	 * Public so that other code can reuse it; it writes into the caller's map instead of returning
	 * one. playMode starts as "real" and is replaced by "freespin", together with the four
	 * free-spin fields, when GameParams reports free spins. Currency and language come from
	 * GameParams, not from the request.
	 */
	public void setParamRGS(Map<String, String[]> parameters, GameParams gameParams, Map<String,String> paramRGS, SkinValue skin){
		paramRGS.put("channel", getParameter("channel", parameters));
		paramRGS.put("countrycode", getParameter("countrycode", parameters));
		paramRGS.put("currencycode", gameParams.getCurrencyCode());
		paramRGS.put("denomamount", gameParams.getDenomAmount().toString());
		paramRGS.put("language", gameParams.getLanguageCode());
		paramRGS.put("loadskin", getParameter("loadskin", parameters));
		paramRGS.put("minbet", gameParams.getMinimumBet().toString());
		paramRGS.put("nscode", getParameter("nscode", parameters));
		paramRGS.put("presenttype", getParameter("presenttype", parameters));
		paramRGS.put("securetoken", getParameter("securetoken", parameters));
		paramRGS.put("skincode", skin.mSkinCd);
		paramRGS.put("softwareid", gameParams.getSoftwareId().toString());
		paramRGS.put("technology", getParameter("technology", parameters));
		paramRGS.put("uniqueid", getParameter("uniqueid", parameters));	
		paramRGS.put("playMode", "real");
		if(gameParams.isFreespin()){//real mode freespin
			paramRGS.put("playMode", "freespin");
			paramRGS.put("freespin_bet", gameParams.getFreespinBetIncrement().toString());
			paramRGS.put("freespin_lines", String.valueOf(gameParams.getFreespinLines()));
			paramRGS.put("freespin_num", String.valueOf(gameParams.getFreespinNum()));
			paramRGS.put("freespin_tokenID", gameParams.getFreespinTokenID());
		}
	}
	/**
	 * Collects game settings into a local map and merges it into clientConfig's existing game map
	 * at the end, so keys that are already there survive unless they are overwritten. Both window
	 * size attributes must be present, because toString is called on them.
	 */
	private void setGameConfig(ClientConfig clientConfig, Map<String, Object> attributes,GameParams gameParams, 
			NSParams nsParams, PlayerParams playerParams,GamePresentationValue gamePresenTation,GameValue game, SkinValue skin) {
		Map<String, Object> gameConfig = new HashMap<String, Object>();
		gameConfig.put("assetPack", gamePresenTation.mAseetPack);
		gameConfig.put("game", gameParams.getGameName());
		gameConfig.put("studio", game.mStudio);
		gameConfig.put("currencycode", gameParams.getCurrencyCode());
		gameConfig.put("language", gameParams.getLanguageCode());
		gameConfig.put("denomid", String.valueOf(gameParams.getDenomId()));
		gameConfig.put("gameTitle", game.mGameName);
		gameConfig.put("minbet", gameParams.getMinimumBet().toString());
		gameConfig.put("softwareId", gameParams.getSoftwareId().toString());
		gameConfig.put("gameWindowHeight", attributes.get("windowheight").toString());
		gameConfig.put("gameWindowWidth", attributes.get("windowwidth").toString());
		gameConfig.put("gameType", game.mGameType);
		try{
			// Lottery failures are logged and swallowed: keys added before the failure stay, the
			// rest of the lottery block is skipped, and the launch continues.
			if(GameTypeUtil.isLotteryGame(game)){
				// Lottery clients get the language in lower case, replacing the value put above.
				gameConfig.put("language", gameParams.getLanguageCode().toLowerCase());
				// The presentation is looked up again, this time with the skin code from NSParams
				// and the player's channel and presentation type enums; as in process, the last
				// entry matching the technology wins.
				Collection<GamePresentationValue> gamePresentationList = DataManager.getInstance().getGamePresentation(nsParams.getSkinCode() , playerParams.getChannel().name(), gameParams.getGameId(), gameParams.getPresentationType().name());
				GamePresentationValue lotteryGameChannelPresentation = null;
				for (GamePresentationValue value : gamePresentationList ){
					if(value.mTechCode.equals(gameParams.getTechnology().name())){
						lotteryGameChannelPresentation = value;
					}
				}
				// A "customizedheight" or "customizedwidth" entry in the "paramMap" attribute wins
				// over the presentation's pixel size; with no customizedheight and a 600-pixel
				// presentation the height is "600".
				gameConfig.put("gameWindowHeight", ((Map<String, String>)attributes.get("paramMap")).get("customizedheight") == null ?  Integer.toString(lotteryGameChannelPresentation.mGameHeightPixels) : ((Map<String, String>)attributes.get("paramMap")).get("customizedheight"));
				gameConfig.put("gameWindowWidth", ((Map<String, String>)attributes.get("paramMap")).get("customizedwidth") == null ?  Integer.toString(lotteryGameChannelPresentation.mGameWidthPixels) : ((Map<String, String>)attributes.get("paramMap")).get("customizedwidth"));
				gameConfig.put("lotteryIsAnonymousTry", GameUtil.isTryModeAnonymousPlayer(nsParams.getSkinCode(), playerParams.getUniqueId()));
				gameConfig.put("lotteryPhaseType", skin.mLotteryPhaseType);
				
        		// A null channel or presentation type falls back to the enum default before being
        		// turned into a code for the lottery lookups.
        		String chnnelCode = ChannelEnum.getString(ChannelEnum.getDefaultIfNull(playerParams.getChannel()));
        		String presTypeCd = PresentationTypeEnum.getString(PresentationTypeEnum.getDefaultIfNull(gameParams.getPresentationType()));
				// The lottery game config is merged after the keys above, so it can replace any of
				// them, including language and window size.
				gameConfig.putAll(SkbLotteryGameConfigManager.getInstance().getLotteryGameConfig(nsParams.getNSCode(), nsParams.getSkinCode(), chnnelCode, presTypeCd));
				
        		Object customBehavior = lotteryCustomBehaviorManager.getLotteryCustomBehavior(nsParams.getNSCode(), nsParams.getSkinCode(), chnnelCode, presTypeCd, gameParams.getSoftwareId().getFamilyId());
        		if (customBehavior != null) {
        			gameConfig.put("customBehavior", customBehavior);
        		}
			}
		}catch(Exception e){
			LogFacade.logError(SkbGateWayClientConfigProcessor.class, "Fail to retrive lottery game parameters.", new Object[]{e});
		}
		// These version and interval keys are put after the lottery merge, so they win over
		// lottery values with the same names.
		gameConfig.put("skbGateWayVersion", game.mSkbGatewayVersion);
		gameConfig.put("gleVersion", game.mGameLogicVersion);
		gameConfig.put("gameInfoInterval", RGSConfiguration.getInstance().getProperty("skb.send.gameinfo.interval.ms"));

		// Client Auto Spin Setting
		Map<String, Object> autoSpinV3 = buildAutoSpinConfig(skin);
		if (autoSpinV3 != null) {
			gameConfig.put("autospin", autoSpinV3);
		}

		clientConfig.getGameConfig().putAll(gameConfig);
	}
	
	/**
	 * Returns null unless the skin's auto-spin indicator is exactly "Y" (case-sensitive). The
	 * steps are always included; version is 1 and becomes 2 when a loss limit or a win limit is
	 * both flagged "Y" and non-null. A loss flag of "Y" with a null limit and a win flag of "N"
	 * give the steps plus version 1.
	 */
	private Map<String, Object> buildAutoSpinConfig(SkinValue skin) {
		if ("Y".equals(skin.mAutoSpinV3Ind)) {
			Map<String, Object> autoSpinV3 = new HashMap<String, Object>();
			autoSpinV3.put("steps", skin.getAutoSpinSteps());

			int version = 1;
			if ("Y".equals(skin.mAutoSpinV3LossLimitInd)
					&& skin.getAutoSpinV3LossLimit() != null) {
				autoSpinV3.put("lossLimit", skin.getAutoSpinV3LossLimit());
				version = 2;
			}
			if ("Y".equals(skin.mAutoSpinV3WinLimitInd)
					&& skin.getAutoSpinV3WinLimit() != null) {
				autoSpinV3.put("winLimit", skin.getAutoSpinV3WinLimit());
				if (version == 1) {
					version = 2;
				}
			}

			autoSpinV3.put("version", version);

			return autoSpinV3;
		}

		return null;
	}
	
	/**
	 * Protected hook for subclasses: the kernel gets the SKB gateway version as its platform
	 * version, a fixed "RGS" server type, the splash URL and the game parameter map built in
	 * process.
	 */
	protected void setKernelConfig(ClientConfig clientConfig, Map<String, Object> attributes,GameValue game, String splashUrl, Map<String,String> paramMap, SkinValue skin) {
		KernelConfig kernelConfig = new KernelConfig();
		kernelConfig.setPlatformVersion(game.mSkbGatewayVersion); //set skb gateway version for rgs
		kernelConfig.setSplashUrl(splashUrl);
		kernelConfig.setLoglevel(skin.mLogLevel);
		kernelConfig.setServerType("RGS");
		kernelConfig.setParamSplash(paramMap);
		clientConfig.setKernelConfig(kernelConfig);
	}
	
	/**
	 * Maps each console by its position flag (T, B, L or R, case ignored) to the top, bottom, left
	 * or right view. A later console with the same position replaces the earlier one, and other
	 * flags are ignored. The URL whitelist and lobby URL come from the last console iterated,
	 * whatever its position.
	 */
	private void setConsoleConfig(ClientConfig clientConfig,Map<String, Object> attributes,Collection<ConsoleValue> skateConsoles,
			Map<String, String[]> parameters,SkinValue skin){
		ConsoleConfig consoleConfig = new ConsoleConfig();
		String paramConsoleKeys = null;
		String lobbyUrl=null;
		Map<String,String> tCustomView = new HashMap<String, String>();
		Map<String,String> bCustomView = new HashMap<String, String>();
		Map<String,String> lCustomView = new HashMap<String, String>();
		Map<String,String> rCustomView = new HashMap<String, String>();
		Map<String,String> paramConsole = new HashMap<String, String>();
		for(ConsoleValue console:skateConsoles){
			paramConsoleKeys  = StringUtils.getOriginalOrEmptyString(console.mUrlParamWhitelist);
			lobbyUrl=console.mLobbyUrl;
			if("T".equalsIgnoreCase(console.mConsolePositionFlg)){
				tCustomView.put("consoleUrl", console.mConsoleUrl);
				// A "PT" unit appends a percent sign, so width 80 becomes "80%" and otherwise
				// "80"; height uses its own unit field in the same way.
				tCustomView.put("width", "PT".equalsIgnoreCase(console.mGcWidthUnit)?console.mConsoleWidthPixels+"%":String.valueOf(console.mConsoleWidthPixels));
				tCustomView.put("height", "PT".equalsIgnoreCase(console.mGcHeightUint)?console.mConsoleHeightPixels+"%":String.valueOf(console.mConsoleHeightPixels));
				tCustomView.put("resizable", console.mResizableInd);
				tCustomView.put("timeout", String.valueOf(console.mTimeout));
			}else if("B".equalsIgnoreCase(console.mConsolePositionFlg)){
				bCustomView.put("consoleUrl", console.mConsoleUrl);
				bCustomView.put("width", "PT".equalsIgnoreCase(console.mGcWidthUnit)?console.mConsoleWidthPixels+"%":String.valueOf(console.mConsoleWidthPixels));
				bCustomView.put("height", "PT".equalsIgnoreCase(console.mGcHeightUint)?console.mConsoleHeightPixels+"%":String.valueOf(console.mConsoleHeightPixels));
				bCustomView.put("resizable", console.mResizableInd);
				bCustomView.put("timeout", String.valueOf(console.mTimeout));
			}else if("L".equalsIgnoreCase(console.mConsolePositionFlg)){
				lCustomView.put("consoleUrl", console.mConsoleUrl);
				lCustomView.put("width", "PT".equalsIgnoreCase(console.mGcWidthUnit)?console.mConsoleWidthPixels+"%":String.valueOf(console.mConsoleWidthPixels));
				lCustomView.put("height", "PT".equalsIgnoreCase(console.mGcHeightUint)?console.mConsoleHeightPixels+"%":String.valueOf(console.mConsoleHeightPixels));
				lCustomView.put("resizable", console.mResizableInd);
				lCustomView.put("timeout", String.valueOf(console.mTimeout));
			}else if("R".equalsIgnoreCase(console.mConsolePositionFlg)){
				rCustomView.put("consoleUrl", console.mConsoleUrl);
				rCustomView.put("width", "PT".equalsIgnoreCase(console.mGcWidthUnit)?console.mConsoleWidthPixels+"%":String.valueOf(console.mConsoleWidthPixels));
				rCustomView.put("height", "PT".equalsIgnoreCase(console.mGcHeightUint)?console.mConsoleHeightPixels+"%":String.valueOf(console.mConsoleHeightPixels));
				rCustomView.put("resizable", console.mResizableInd);
				rCustomView.put("timeout", String.valueOf(console.mTimeout));
			}
		}
		consoleConfig.setTCustomView(tCustomView);
		consoleConfig.setBCustomView(bCustomView);
		consoleConfig.setLCustomView(lCustomView);
		consoleConfig.setRCustomView(rCustomView);
		// Each whitelisted key, whitespace-normalized, takes its value from the request, except
		// "cashiertype" in any case, which takes the skin's cashier type code.
		String[] consoleParamKeyArr = paramConsoleKeys.split(",");
		for(String key:consoleParamKeyArr){
			key = StringUtils.normalizeWhitespace(key);
			if(CASHIER_TYPE.equalsIgnoreCase(key)){
				paramConsole.put(key, skin.getCashierType().getCode());
			}else{
				paramConsole.put(key, getParameter(key, parameters));
			}
			
		}
		consoleConfig.setParamConsole(paramConsole);
		consoleConfig.setLobbyUrl(lobbyUrl);
		consoleConfig.setCashiertype(skin.getCashierType().getCode());
		clientConfig.setConsoleConfig(consoleConfig);
	}
	
	/**
	 * Copies the detected device properties from the "__DEVICE_INFO_ATTR__" attribute, keyed by
	 * DeviceProperties names; with no device info an empty map is still set. Screen pixel sizes
	 * are converted with toString, so they must be non-null whenever device info exists.
	 */
	private void setDeviceConfig(ClientConfig clientConfig, Map<String, Object> attributes) {
		Map<String, String> deviceConfig = new HashMap<String, String>();
		GeoServiceDeviceInfo deviceInfo = (GeoServiceDeviceInfo)attributes.get("__DEVICE_INFO_ATTR__");
		if ( deviceInfo != null) {
			deviceConfig.put(DeviceProperties.BrowserName.name(), deviceInfo.getBrowserName());
			deviceConfig.put(DeviceProperties.BrowserVendor.name(), deviceInfo.getBrowserVendor());
			deviceConfig.put(DeviceProperties.BrowserVersion.name(), deviceInfo.getBrowserVersion());
			deviceConfig.put(DeviceProperties.PlatformName.name(), deviceInfo.getPlatformName());
			deviceConfig.put(DeviceProperties.PlatformVendor.name(), deviceInfo.getPlatformVendor());
			deviceConfig.put(DeviceProperties.PlatformVersion.name(), deviceInfo.getPlatformVersion());
			deviceConfig.put(DeviceProperties.ScreenInchesDiagonal.name(), deviceInfo.getScreenInchesDiagonal());
			deviceConfig.put(DeviceProperties.ScreenInchesWidth.name(), deviceInfo.getScreenInchesWidth());
			deviceConfig.put(DeviceProperties.ScreenInchesHeight.name(), deviceInfo.getScreenInchesHeight());
			deviceConfig.put(DeviceProperties.ScreenPixelsHeight.name(), deviceInfo.getScreenPixelsHeight().toString());
			deviceConfig.put(DeviceProperties.ScreenPixelsWidth.name(), deviceInfo.getScreenPixelsWidth().toString());
			deviceConfig.put(DeviceProperties.OEM.name(), deviceInfo.getOEM());
			deviceConfig.put(DeviceProperties.Popularity.name(), deviceInfo.getPopularity());
			deviceConfig.put(DeviceProperties.IsCrawler.name(), String.valueOf(deviceInfo.getIsCrawler()));
			deviceConfig.put(DeviceProperties.HardwareFamily.name(), deviceInfo.getHardwareFamily());
			deviceConfig.put(DeviceProperties.HardwareModel.name(), deviceInfo.getHardwareModel());
			deviceConfig.put(DeviceProperties.HardwareName.name(), deviceInfo.getHardwareName());
			deviceConfig.put(DeviceProperties.HardwareVendor.name(), deviceInfo.getHardwareVendor());
		}
		
		clientConfig.setDeviceConfig(deviceConfig);
	}
	
	/**
	 * Loads client strings for the request's "language" parameter rather than the language in
	 * GameParams. A failure does not abort the launch: the message goes into the "errorMessage"
	 * attribute ("null" if it has none) and an empty map is set instead.
	 */
	private void setStringsConfig(ClientConfig clientConfig, Map<String, String[]> parameters, Map<String, Object> attributes, SkinValue skin) {
        String language = getParameter("language", parameters);
        try {
			Map<String, String> stringsConfig = GameResourceStringHandler.getInstance().getMessages(language);
			clientConfig.setStringsConfig(stringsConfig);
        } catch (Exception e) {
        	attributes.put("errorMessage", String.valueOf(e.getMessage()));
    		clientConfig.setStringsConfig(new HashMap<String, String>());
        }
	}
	
    /**
     * Injected dependency used by buildParam for lottery games; without it a lottery launch fails
     * inside process.
     */
    public void setLotteryCustomLocalizationManager(
    		LotteryCustomLocalizationManager lotteryCustomLocalizationManager) {
    	this.lotteryCustomLocalizationManager = lotteryCustomLocalizationManager;
    }
    
    /**
     * Injected dependency read in the lottery block of setGameConfig, where any failure is only
     * logged.
     */
    public void setLotteryCustomBehaviorManager(
    		LotteryCustomBehaviorManager lotteryCustomBehaviorManager) {
    	this.lotteryCustomBehaviorManager = lotteryCustomBehaviorManager;
    }
    
}
