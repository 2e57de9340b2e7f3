/*
 * Builds the game's studio configuration, an ordered list of name/value parameters, from the
 * request, the player, NS and game parameters and reference data, and stores it as a DOM Node.
 * process takes the three parameter objects from the result map, calls getGameConfig, renders its
 * output with QuickRender, then puts the Node back into the same map under "Result". getGameConfig
 * loads the game, skin, regulator and matching presentation through DataManager and appends each
 * parameter through createParamValue, which rejects null names or values. A GameException from
 * either stage ends as a CriticalGLERtException.
 */
package com.talrolin.rgs.gle.request.processor.common;

import com.talrolin.rgs.gle.common.xml.game.config.ObjectFactory;
import com.talrolin.rgs.gle.common.xml.game.config.StudioConfigParams;
import com.talrolin.rgs.gle.common.xml.game.config.StudioConfigParams.Param;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.gle.util.exception.GLEExceptionUtil;
import com.talrolin.rgs.util.RGSConfiguration;
import com.talrolin.rgs.util.setting.SystemSettingUtil;
import com.talrolin.util.xml.XMLUtil;
import com.talrolin.util.xml.binding.QuickRender;
import com.mitatia.framework.util.StringUtils;
import com.mitatia.framework.util.customizable.CustomizableResourceLoader;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.framework.util.exception.NumberedException;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.GameUtil;
import com.mitatia.rgs.util.game.GameUtil.WindowSize;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.DeprecatedChannelEnum;
import com.mitatia.rgs.util.game.attributes.DeprecatedPresentationTypeEnum;
import com.mitatia.rgs.util.value.GamePresentationValue;
import com.mitatia.rgs.util.value.GameValue;
import com.mitatia.rgs.util.value.RegulatorValue;
import com.mitatia.rgs.util.value.SkinValue;

import java.io.StringWriter;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Node;

/**
 * Define processor to create game config xml from game parameters.
 */
public class StudioConfigProcessor extends AbstractProcessor{	
	
	/**
	 * Resource name and key used with CustomizableResourceLoader to read the CDN base URL, which
	 * is used only when both the regulator and the skin enable the CDN.
	 */
	private static final String CDN_PROPERTIES_FILE_NAME = "cdn.properties";
	
	private static final String CDN_URL_PROPERTY_NAME = "cdn.url";
 
    /**
     * Parameter name under which the system build version from SystemSettingUtil is emitted.
     */
    public static final String SOFTWARE_VERSION = "buildnumber";
    /**
     * Parameter name that carries the matched game presentation's folder.
     */
    public static final String GAME_FOLDER = "game";
    
    private static final String SP = " ";
    private static final String CRLF = "\r\n";
    
    public static final String CHANNEL = "channel";
    public static final String PRESENTTYPE = "presenttype";
    public static final String XT_AUTOPULL = "xtautopull";
    public static final String AUTOPULL = "autopull";
    public static final String DEFAULT_BUYIN_AMT = "defaultbuyinamount";
    public static final String DEFAULT_LANGUAGE = "language";
    
    /**
     * Parameter name for the CDN asset base URL.
     */
    public static final String ASSET_PATH = "assetPath";
    
    /**
     * {@inheritDoc}
     */
    @Override
	protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes, Map<String, Object> session, Map<String, Object> result, Object lock) {
        // A GameException raised while building or rendering the configuration is wrapped in
        // CriticalGLERtException.
        try{
            // Retrieve request data from context.
            PlayerParams playerParams = (PlayerParams)result.get("PlayerParams");
            GameParams gameParams = (GameParams)result.get("GameParams");
            NSParams nsParams = (NSParams)result.get("NSParams");
            
            // Generate game configuration based on game, network service provider, and player parameters.
            Node outcome = null;
            StudioConfigParams gameCfg = getGameConfig(parameters,gameParams, nsParams, playerParams, attributes);
            
            // Transform game configuration to XML.
            try{
                // Any rendering failure is reported as a GameException, which the outer catch then
                // wraps.
                outcome = QuickRender.render(gameCfg);
            }catch(Exception e){
                throw new GameException("Error generating the outcome.");
            }
            
            // Store it into result
            result.put("Result", outcome);
        }catch(GameException e){
            throw new CriticalGLERtException(e);
        }

	}

    /**
     * Assembles the configuration parameters in output order; throws BusinessGLERtException with
     * code 1011 when the game lookup returns null, and GameException when any added value is null.
     */
    @SuppressWarnings("unchecked")
    private StudioConfigParams getGameConfig(final Map<String, String[]> requestParameters, GameParams gameParams, NSParams nsParams, PlayerParams playerParams, Map<String, Object> attributes) 
        throws BusinessGLERtException, GameException{
        // Load game, skin and game presentation data.
        GameValue game = DataManager.gInstance.getGame(gameParams.getGameId());
        // The regulator is found through the skin's regulator code, so the regulator's CDN flag
        // used below is the one tied to this skin.
        SkinValue skin = DataManager.gInstance.getSkin(nsParams.getSkinCode());
        RegulatorValue regulatorValue = DataManager.getInstance().getRegulator(skin.mRegulatorCd);
        // Presentations are looked up by skin, player channel, game id and presentation type; the
        // loop keeps the one whose tech code equals the game's technology enum name, and when
        // several match, the last one wins.
        Collection<GamePresentationValue> gamePresentationList = DataManager.gInstance.getGamePresentation(nsParams.getSkinCode(),playerParams.getChannel().toString(),gameParams.getGameId(),gameParams.getPresentationType().toString());
        GamePresentationValue gamePresValue = null;
        for(GamePresentationValue value : gamePresentationList){
        	if(value.mTechCode.equals(gameParams.getTechnology().name())){
        		gamePresValue = value;
        	}
        }
    	
	    	// Throw if the game is disabled.
	        StudioConfigParams gameCfg = null;
	        // Parameters are built only for a game the lookup finds; otherwise the else branch
	        // throws the not-enabled error.
	        if (game!=null){
	            
	            // Append game parameters.
	            ObjectFactory objFact = new ObjectFactory();
	            gameCfg = objFact.createStudioConfigParams();
	           	        
                // Append parameters.
                String version = SystemSettingUtil.getVersion();
                List<Param> params = gameCfg.getParam();
                
                // Server being the first parameter
                Param pserverParam = null;
                // The server value is the first value of the request's server parameter when that
                // parameter has at least one value; otherwise it is the rgsHost attribute as a
                // string. Example: server=a&server=b gives a.
                if (requestParameters != null && requestParameters.get("server") != null && requestParameters.get("server").length !=0){
                	String[] serverRequestParameterArray = requestParameters.get("server");
                	pserverParam = createParamValue("server",serverRequestParameterArray[0]);
                }else{
                	pserverParam = createParamValue("server",attributes.get("rgsHost").toString());
                }
                // server is added before every other parameter.
                params.add(pserverParam);
                
                // For a free-spin game five parameters follow server: playMode fixed to freespin,
                // then the bet increment, line count, token id and spin count; a null token id
                // makes createParamValue throw GameException.
                if(gameParams.isFreespin()){
                	Param param = createParamValue("playMode","freespin");
                	params.add(param);
                	
                	param = createParamValue("freespin_bet", gameParams.getFreespinBetIncrement().toString());
                	params.add(param);
                	
                	param = createParamValue("freespin_lines", String.valueOf(gameParams.getFreespinLines()));
                	params.add(param);
                	
                	param = createParamValue("freespin_tokenID", gameParams.getFreespinTokenID());
                	params.add(param);
                	
                	param = createParamValue("freespin_num", String.valueOf(gameParams.getFreespinNum()));
                	params.add(param);
                	
                }
                
                
                // Studio, game folder and build version come next, for every game.
                Param param = createParamValue("studio", game.mStudio);                
                params.add(param);
                 
                param = createParamValue(GAME_FOLDER, gamePresValue.mGameFolder);
                params.add(param);
                
                param = createParamValue(SOFTWARE_VERSION, version);
                params.add(param);
                
                /*
                 * If the request came in with the technology parameter then use the channel mapping.
                 * All older GLE Requests will use the deprecated channel list.
                 */
                String requestTechnology = null;
                // A non-empty technology request parameter selects the mapped values from
                // PlayerParams and GameParams; without it the request's own channel and
                // presenttype are used, defaulting to DeprecatedChannelEnum.INT and
                // DeprecatedPresentationTypeEnum.FLSH. Example: a request with neither technology
                // nor channel emits channel as the string form of INT.
                if (requestParameters != null) {
                	requestTechnology = getParameter("technology", requestParameters);
                }
                
                if (StringUtils.isNullOrEmpty(requestTechnology)) {
                	// Get the channel from the GLE Request if it exists otherwise default to DeprecatedChannelEnum.INT
                	String requestChannel = null;
                	if (requestParameters != null) {
                		requestChannel = getParameter("channel", requestParameters);
                	}
                	
                	if (StringUtils.isNullOrEmpty(requestChannel)) {
                		requestChannel = DeprecatedChannelEnum.INT.toString();
                	}
                	param = createParamValue(CHANNEL, requestChannel);
                	params.add(param);
                	
                	// Get the presentation type from the GLE Request if it exists otherwise default to  DeprecatedPresentationTypeEnum.FLSH
                	String requestPresentType = null;
                	if (requestParameters != null) {
                		requestPresentType = getParameter("presenttype", requestParameters);
                	}
                	
                	if (StringUtils.isNullOrEmpty(requestPresentType)) {
                		requestPresentType = DeprecatedPresentationTypeEnum.FLSH.toString();
                	}
                	param = createParamValue(PRESENTTYPE, requestPresentType);
                	params.add(param);
                	
                } else {
                	// Use the channel mapping
                	param = createParamValue(CHANNEL, playerParams.getChannel().toString());
                	params.add(param);
                	
                	param = createParamValue(PRESENTTYPE, gameParams.getPresentationType().toString());
                	params.add(param);
                }
                
                
                //Add NS Cashier Variables
                param = createParamValue("CashierType".toLowerCase(), skin.getCashierType().getCode());
                params.add(param);
                
                // Buy-in and cash-out URLs both come from GameWindowProcessor.getNsCashierString
                // with the skin's cashier type; only the buy-in call passes the skin's native
                // rebuy URL, while the cash-out call passes null.
                param = createParamValue("NsBuyInURL".toLowerCase(), GameWindowProcessor.getNsCashierString(skin.getCashierType(), skin.mNativeRebuyURL));
                params.add(param);
                
                param = createParamValue("NsCashOutURL".toLowerCase(), GameWindowProcessor.getNsCashierString(skin.getCashierType(), null));
                params.add(param);
                
                param = createParamValue("showInitialCashier", GameWindowProcessor.getShowInitialCahierInd(skin, playerParams));
                params.add(param);
                
                // Add in Autopull and InstantBuy variables.
                param = createParamValue(AUTOPULL, skin.mTransferEntireBalInd);
                params.add(param);
                
                // A blank xtautopull value from the NS parameters is replaced by an empty string,
                // so the entry is still emitted.
                param = createParamValue(XT_AUTOPULL, StringUtils.isBlank(nsParams.getParameterValue(XT_AUTOPULL))?"":nsParams.getParameterValue(XT_AUTOPULL));
                params.add(param);
                
                param = createParamValue(DEFAULT_BUYIN_AMT, String.valueOf(skin.mDefaultBuyinAmount));
                params.add(param);
                
                // Language comes from GameParams, not from PlayerParams.
                param = createParamValue(DEFAULT_LANGUAGE,gameParams.getLanguageCode());
                params.add(param);
                
                // If the CDN is enabled at both the regulator and skin then add the asset path.
                if("Y".equalsIgnoreCase(regulatorValue.mCdnEnabledInd) && "Y".equalsIgnoreCase(skin.mCdnEnabledInd)){
                	Properties cdnProperties = CustomizableResourceLoader.getInstance().getResult(CDN_PROPERTIES_FILE_NAME, Properties.class);
                	String urlBase = cdnProperties.getProperty(CDN_URL_PROPERTY_NAME);
                	param = createParamValue(ASSET_PATH, urlBase);
                    params.add(param);
                }
                
                try {
                	// Width and height are added only when a size is found for the game, skin,
                	// channel, presentation type and technology; a NumberedException from the
                	// lookup becomes CriticalGLERtException directly, bypassing the GameException
                	// path.
                	WindowSize size = GameUtil.getWindowSize(gameParams.getGameId(),nsParams.getSkinCode(),playerParams.getChannel(),gameParams.getPresentationType(),gameParams.getTechnology());
                	
                	if(size != null) {
	                	param = createParamValue("gameWindowWidth", Integer.toString(size.width));
	                	params.add(param);
	                	
	                	param = createParamValue("gameWindowHeight", Integer.toString(size.height));
	                	params.add(param);
                	}
                } catch (NumberedException e) {
                	throw new CriticalGLERtException(e);
        			
        		}
				
				// instrumentURL appears only while instrumentation is enabled in RGSConfiguration.
				if(RGSConfiguration.isInstrumentationEnabled()) {
					param = createParamValue("instrumentURL", RGSConfiguration.getInstrumentationURL());
					params.add(param);
				}
				
				// revisionTag is always added, so a null tag fails the whole configuration with
				// GameException.
				String revisionTag = SystemSettingUtil.getRevisionTag();
				param = createParamValue("revisionTag", revisionTag);
				params.add(param);
				
				String[] landingPageContextValues = null;
				if(requestParameters != null) {
					landingPageContextValues = requestParameters.get("landing");
				}
				// landing is taken from the first value of the request's landing parameter and is
				// added only when that parameter has at least one value.
				if(landingPageContextValues != null && landingPageContextValues.length > 0) {
					param = createParamValue("landing", landingPageContextValues[0]);
					params.add(param);
					
				}
	            
	        }else{
	            // The error carries customer-support arguments built from the skin code and the
	            // player's channel string.
	            throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1011, GLEExceptionUtil.getCustSupportArgs(nsParams.getSkinCode(), ChannelEnum.getString(playerParams.getChannel())), StringUtils.format(false, "The game is not enabled.", new Object[0]));
	        }
	        
	        return gameCfg;
    }
    
    // Builds the config XML by hand, falling back to QuickRender on failure.
    private Node quickRender(StudioConfigParams gameCfg) throws Exception{
        Node rtn = null;
        
        // Get the name of root document.
        String docName = StudioConfigParams.class.getName();

        // Get the response string.
        StringWriter sw = new StringWriter();
        if (gameCfg != null){
            try{
                sw.write("<"+docName+">");
                sw.write(CRLF);
                
                List<Param> params = gameCfg.getParam();
                String paramNode = Param.class.getName();
                for (Param p : params){
                    sw.write("<"+paramNode+SP);
                    sw.write("name"+p.getName()+SP);
                    sw.write("value"+p.getValue());
                    sw.write("/>");
                    sw.write(CRLF);
                }
                
                sw.write("</"+docName+">");
                sw.write(CRLF);
        
                String s = sw.toString();
                rtn = XMLUtil.parse(s);
            }catch (Exception e){
                rtn = QuickRender.render(gameCfg);
            }
        }
        
        return rtn;
    }

    /**
     * Each call makes a new ObjectFactory and Param; a null name or value throws GameException
     * naming the parameter, so a null revision tag gives "Unable to get the parameter value
     * -revisionTag.".
     */
    private Param createParamValue(String name, String value) throws GameException{
        if (name!=null && value!=null){
            ObjectFactory objFact = new ObjectFactory();
            Param param = objFact.createStudioConfigParamsParam();
            param.setName(name);
            param.setValue(value);
            return param;
        }else{
            throw new GameException("Unable to get the parameter value -"+name+".");
        }
    }
    
    

}
