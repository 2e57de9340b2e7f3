/*
 * Turns a game-launch request's parameters into PlayerParams, GameParams and NSParams, checking
 * each value against skin, regulator, game, technology, currency, denom and minimum-bet
 * configuration read through DataManager. The process method resolves the game and its technology,
 * settles the denom and minimum bet from the URL or from defaults, then builds the three parameter
 * objects. It validates them and stores them, with the SkinValue, in the context map. The session
 * map carries state between requests: the isSkbURL flag, the generated anonymous unique id, and
 * the bet multipliers of an earlier GameParams, which may be replaced in place. Any failed lookup
 * or check ends the request with a GLE runtime exception carrying a module code and message.
 */
package com.talrolin.rgs.gle.request.processor.common;

import com.talrolin.rgs.gle.params.DeviceInfo;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.GameParamsBuilder;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.NSParamsBuilder;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.params.PlayerParamsBuilder;
import com.talrolin.rgs.gle.params.SoftwareId;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.LocaleUtil;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.gle.util.exception.GLEException;
import com.talrolin.rgs.gle.util.exception.GLEExceptionUtil;
import com.talrolin.rgs.gle.util.exception.GLERtException;
import com.talrolin.rgs.util.game.GameOptionsEnum;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.StringUtils;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.GameTypeUtil;
import com.mitatia.rgs.util.game.GameUtil;
import com.mitatia.rgs.util.game.attributes.ChanPresTechOldNewMapper;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.DeprecatedChannelEnum;
import com.mitatia.rgs.util.game.attributes.DeprecatedPresentationTypeEnum;
import com.mitatia.rgs.util.game.attributes.GameStatusEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.game.attributes.TechnologyEnum;
import com.mitatia.rgs.util.game.attributes.TechnologyIntegrationType;
import com.mitatia.rgs.util.manager.seed.PlayModeChoice;
import com.mitatia.rgs.util.type.WagerTypeEnum;
import com.mitatia.rgs.util.value.BetMultiplierValue;
import com.mitatia.rgs.util.value.CurrencyValue;
import com.mitatia.rgs.util.value.DenomValue;
import com.mitatia.rgs.util.value.GamePresentationValue;
import com.mitatia.rgs.util.value.GameValue;
import com.mitatia.rgs.util.value.LanguageValue;
import com.mitatia.rgs.util.value.MiniBetAmtValue;
import com.mitatia.rgs.util.value.PayModelValue;
import com.mitatia.rgs.util.value.SkinCurrencyValue;
import com.mitatia.rgs.util.value.SkinValue;
import com.mitatia.rgs.util.value.TechnologyTypeValue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang.ArrayUtils;

/**
 * InputProcessor builds the PlayerParams, GameParams and NSParams and
 * validates the correctness of input parameters.
 */
public class InputProcessor extends AbstractProcessor {
  /**
   * Validates player parameters.
   * - At a minimum, the properties supplied have to contain valid CurrencyCode, LanguageCode and IPAddress.
   * - If a DeviceNumber is supplied, it has to be valid.
   * - In addition, the related properties, UniqueId, CountryCode and SecureToken, can't be missing for cash games.
   *
   * @param playerParams the player parameters
   */
  private void validatePlayerParams(PlayerParams playerParams) {
    // The cash-game flag comes only from the currency code, and it decides whether the three
    // identity fields below must be present.
    boolean isCashGame = GameUtil.isCashGame(playerParams.getCurrencyCode());
    // The device number is checked only when both the DeviceInfo and its number are present, so a
    // missing number passes. Each cash-only clause has the form "not cash, or field not blank", so
    // it is always satisfied for non-cash currencies.
    if(StringUtils.isBlank(playerParams.getCurrencyCode())
      || StringUtils.isBlank(playerParams.getLanguageCode())
      || !isValidIP(playerParams.getIPAddress())
      || !(playerParams.getDeviceInfo() == null || playerParams.getDeviceInfo().getDeviceNumber() == null  || isValidDeviceNumber(playerParams.getDeviceInfo().getDeviceNumber()))
      || !(!isCashGame || !StringUtils.isBlank(playerParams.getUniqueId()))  // if it is a cash game then the unique id passed down cannot be blank
      || !(!isCashGame || !StringUtils.isBlank(playerParams.getCountryCode())) // if it is a cash game then the CountryCode passed down cannot be blank
      || !(!isCashGame || !StringUtils.isBlank(playerParams.getSecureToken())) // if it is a cash game then the SecureToken passed down cannot be blank
    ) {
      throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1009, "Input player parameters are invalid.");
    }
  }

  /**
   * Validates game parameters.
   *
   * @param gameParams  the game parameters
   */
  private void validateGameParams(GameParams gameParams) {
    // Bounds enforced: the software id is present, the language code has at least 2 characters,
    // the currency code has exactly 3, the minimum bet and award cap are strictly positive, the
    // game id is at least 1, and the game name is non-empty.
    if((gameParams.getSoftwareId() == null
      || gameParams.getLanguageCode().length() < 2
      || gameParams.getCurrencyCode().length() != 3
      || gameParams.getMinimumBet().compareTo(BigDecimal.ZERO) <= 0
      || gameParams.getAwardCapValue().compareTo(BigDecimal.ZERO) <= 0
      || gameParams.getGameId()<1 || gameParams.getGameName().length()<1)) {
      throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1009, "Input game parameters are invalid.");
    }
  }

  /**
   * Validates native system parameters.
   *
   * @param nsParams  the native system parameters
   */
  private void validateNSParams(NSParams nsParams) {


    // Requires a non-empty native system code and a skin code of at least 2 characters.
    if((nsParams.getNSCode().length()==0 || nsParams.getSkinCode().length()<2)) {
      throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1009, "Input native system parameters are invalid.");
    }
  }

  // Check if the currency matches with the one configured in db for SKIN:
  private CurrencyValue getCurrency(String currencyCode, String channel, String presentationType, int paymodelId,
                                    String skinCode, int gameId) throws GameException {
    // First looks for the currency among those configured for this skin, channel, presentation
    // type and pay model, comparing codes case-insensitively. A match ends the search.
    Collection<CurrencyValue> currencies = DataManager.gInstance.getCurrency(skinCode, channel, presentationType, paymodelId);
    for(CurrencyValue currency: currencies) {
      if(currency.mCurrencyCd.equalsIgnoreCase(currencyCode)) {
          return currency;
      }
    }

    // check if it is due to game is not supported or player is not permitted:
    currencies = DataManager.gInstance.getCurrency(gameId);
    boolean supportedCurrency = false;
    for(CurrencyValue currency: currencies) {
      if(currency.mCurrencyCd.equalsIgnoreCase(currencyCode)) {
          supportedCurrency = true;
          break;
      }
    }
    if(!supportedCurrency) {
      throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1036, "The game is not supported in this currency " + currencyCode +  ".");
    } else {
      throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1045, "Player is not permitted to play this game in this currency " + currencyCode +  ".");
    }
  }

  /**
   * Determines if need to use the minbet and denom amount from the landing URL.
   *
   * @param game  the game
   * @param dbTechnology  the technology
   * @return  true, if need to use the minbet and denom amount from the landing URL, false otherwise
   */
  private boolean useMinbetDenomFromURL(GameValue game, TechnologyTypeValue dbTechnology) {
    //For Table games use the minbet and denom amount from the landing URL.
    if(GameTypeUtil.isTableGame(game.mGameType)) {
      // Table games always take minbet and denom from the landing URL, whatever their technology.
      return true;
    }
    //For non-lottery games with legacy HTML integration use the minbet and denom amount from the landing URL.
    if(!GameTypeUtil.isLotteryGame(game.mGameType) && (TechnologyIntegrationType.LEGACY == dbTechnology.getIntegrationType() && dbTechnology.mCode == TechnologyEnum.HTML)) {
      return true;
    }
    return false;
  }

  /**
   * Launch pipeline. It reads the raw parameters, normalises channel, presentation and technology,
   * resolves and date-checks the game and its technology, and enforces that the gateway matches
   * the integration type. It then settles currency, denom, minimum bet, language and bet
   * multipliers, builds the three parameter objects, validates them and publishes them into
   * contextMap. Each DataManager lookup must succeed before the next, because later lookups are
   * keyed by the game id, pay model id and denom id found earlier.
   */
  @Override
  protected void process
    (
    Map<String, String> httpHeaders,
    Map<String, String[]> parameters,
    Map<String, Object> attributes,
    Map<String, Object> sessionMap,
    Map<String, Object> contextMap,
    Object logBuffer
  )
  {
    try {
      // Without a parameter map there is nothing to read, so the request fails before any lookup.
      if (parameters == null) {
        throw new GLERtException();
      }

      String skinCode = getParameter("skincode", parameters);
      SoftwareId softwareId = new SoftwareId(getParameter("softwareid", parameters));
      String currencyCode = getParameter("currencycode", parameters);
      String uniqueId = getParameter("uniqueid", parameters);
      String minBetStr = getParameter("minbet", parameters);
      String denomAmountStr = getParameter("denomamount", parameters);
      String language = getParameter("language", parameters);
      String terminalId = getParameter("terminalid", parameters);
      String xtAffiliate = getParameter("affiliate", parameters);
      String channel = getParameter("channel", parameters);
      String presentType = getParameter("presenttype", parameters);
      String technology = getParameter("technology", parameters);
      String isSkbURL = getParameter("isSkbURL", parameters);
      // replace in session with each request
      if(StringUtils.isNullOrEmpty(isSkbURL)){
    	  isSkbURL = (String) sessionMap.get("isSkbURL");
      } else {
    	  sessionMap.put("isSkbURL", isSkbURL);
      }
      // Requests without a technology use the deprecated channel and presentation scheme. The
      // mapper turns the old pair, defaulted when absent, into new channel, presentation and
      // technology values, and these replace the request values for the rest of the method.
      if(StringUtils.isBlank(technology)) {
        ChanPresTechOldNewMapper.NewResult newR = ChanPresTechOldNewMapper.getIntance().toNewResult(DeprecatedChannelEnum.getDefaultIfNull(channel), DeprecatedPresentationTypeEnum.getDefaultIfNull(presentType));
        channel = newR.channel.toString();
        presentType = newR.presentation.toString();
        technology = newR.technology.toString();
      }

      String deviceNumber = getParameter("devicenumber", parameters);
      String userAgent = getParameter("useragent", parameters);
      String nsCode = getParameter("nscode", parameters);
      String woo = getParameter("winning-odds-only", parameters);
      String gridId = getParameter("lottery-grid-number", parameters);
      String wagerType = getParameter("wagerType", parameters);
      // The channel must be one of those configured for the skin; ChannelEnum.fromString converts
      // the text before the membership test.
      List<ChannelEnum> channels = DataManager.gInstance.getChannelCodes(skinCode);
      if (!channels.contains(ChannelEnum.fromString(channel))) {
        throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1009, "Invalid channel.");
      }

      String channel_db = channel;
      String presentationType_db = presentType;
      boolean loadPreviousState = false;

      // default values set for error check before initializing the objects.
      int gameId = 0;
      int denomId = 0;
      String gameName = null;
      BigDecimal minBet =  BigDecimal.ZERO;

      SkinValue skin = DataManager.gInstance.getSkin(skinCode);
      if (WagerTypeEnum.TRY.toString().equalsIgnoreCase(wagerType)) {
        // TRY wagers need the skin's lottery try-mode indicator to be "Y", compared
        // case-insensitively. Any other value rejects the request with error 2005.
        if (!"Y".equalsIgnoreCase(skin.mLotteryTryModeInd)) {
          String errorMessage = new StringBuilder("Skin [").append(skin.mSkinCd)
                  .append("] does not support TRY MODE.")
                  .toString();
          throw new BusinessGLERtException(ExceptionModuleEnum.GE, 2005, errorMessage);
        }
      }
      // Games blocked at regulator level are not found for the regulator.
      GameValue regGame = DataManager.gInstance.getGameByRegulator(skin.mRegulatorCd, channel_db, softwareId.toString());
      if(regGame == null) { // Do not pull this game. Show game blocked error:
        throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1051, GLEExceptionUtil.getCustSupportArgs(skinCode, channel), StringUtils.format(false, "Game is blocked by regulator."));
      }
      // The pay model id is derived from the software id and then keys the game, currency, denom,
      // minimum-bet and multiplier lookups that follow.
      int paymodelId = DataManager.gInstance.getPaymodelId(softwareId.toString());

      boolean isSkbGame = false;
      GameValue game = DataManager.gInstance.getGamebyPaymodelId(skinCode, channel_db, presentationType_db, paymodelId);
      if(game == null) { // Do not pull this game. Show game configured error:
        throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1011, GLEExceptionUtil.getCustSupportArgs(skinCode, channel), StringUtils.format(false, "Game is not enabled."));
      }
      Date effectiveDate = game.getEffectiveDate();
      java.util.Date systemDate = Calendar.getInstance().getTime();
      // A game whose effective date lies in the future is treated as not enabled. For example, an
      // effective date one day ahead of the system clock gives error 1011 with the unique id,
      // skin, presentation, pay model and date in the message.
      if (effectiveDate != null && systemDate.before(effectiveDate)) {
        throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1011, GLEExceptionUtil.getCustSupportArgs(skinCode, channel),
            StringUtils.format(false, "Current date is before effective date [uniqueId: %s skinCode: %s presentType: %s paymodel: %s effectiveDate: %s]",
                uniqueId, skinCode, presentationType_db, paymodelId, effectiveDate));
      }

      gameId = game.mGameId;

      // The technology is resolved from skin, channel, presentation type and game id, with null
      // channel or presentation replaced by their defaults. The same future-effective-date rule as
      // for the game applies just below.
      TechnologyTypeValue dbTechnology = DataManager.gInstance.getTechnologyBySkinChannelGamePresentationType(skinCode, ChannelEnum.getDefaultIfNull(channel_db), PresentationTypeEnum.getDefaultIfNull(presentationType_db), gameId);
      if (dbTechnology == null) {
        throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1011, GLEExceptionUtil.getCustSupportArgs(skinCode, channel), StringUtils.format(false, "Game is not enabled."));
      }

      if (dbTechnology.getEffectiveDate() != null && systemDate.before(dbTechnology.getEffectiveDate())) {
        throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1011, GLEExceptionUtil.getCustSupportArgs(skinCode, channel),
            StringUtils.format(false, "Current date is before effective date [uniqueId: %s skinCode: %s presentType: %s paymodel: %s effectiveDate: %s]",
                uniqueId, skinCode, presentationType_db, paymodelId, dbTechnology.getEffectiveDate()));
      }
      
      String techIntegrationType;
      // Integration type and launch gateway must agree. LEGACY games must not arrive through the
      // gateway flagged by from_skb, and IXF games must. A mismatch in either direction gives
      // error 1009.
      if (TechnologyIntegrationType.LEGACY == dbTechnology.getIntegrationType()) {
    	if (isLunchWithSKBGateway(attributes)) {
    	  throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1009, "Game is using legacy integration, but not launch with /tc/*");
    	}
    	techIntegrationType = TechnologyIntegrationType.LEGACY.toString();
      } else {
    	  isSkbGame = true;
    	  techIntegrationType = TechnologyIntegrationType.IXF.toString();
    	if (!isLunchWithSKBGateway(attributes)) {
    	  throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1009, "Game is using new IXF integration, but not launch with /skb/*");
    	}else {
	      // For gateway launches the session flag is forced to "true" and the user agent is taken
	      // from the HTTP header, replacing any useragent parameter.
	      isSkbURL = "true";
		  userAgent = httpHeaders.get("user-agent");
		  LogFacade.logTrace(getClass(), "is launched by SkbURL:%s", isSkbURL);
		  LogFacade.logTrace(getClass(), "userAgent:%s", userAgent);
    	}
      }

      // From here the technology is always the configured one, whatever the request or the
      // deprecated mapping supplied, so GameParams carries the database code.
      technology = dbTechnology.mCode.name();

      gameId = game.mGameId;
      gameName = game.mGameName;
      // Loading of previous game state is enabled only when the game's indicator is exactly "Y",
      // case-sensitive.
      loadPreviousState = game.mPrevStateLoadInd.equals("Y");

      if(!StringUtils.isNullOrEmpty(currencyCode)) {
        currencyCode = currencyCode.toUpperCase();
        // The upper-cased code is written back into the parameter map. The later getParameter call
        // for GameParams and the customer parameters handed to NSParams then see the normalised
        // value, for example "eur" becoming "EUR".
        parameters.put("currencycode", new String[] {currencyCode});
      }

      // Called for its checks: it throws 1036 or 1045 when the currency is not usable, and its
      // returned value is not kept here.
      getCurrency(currencyCode, channel_db, presentationType_db, paymodelId, skinCode, gameId);
      SkinCurrencyValue skinCurrencyValue = DataManager.getInstance().getSkinCurrency(skinCode, currencyCode);

      if(useMinbetDenomFromURL(game, dbTechnology)) {
        // URL path, denom supplied but minbet missing or the literal "null". The minbet becomes
        // the smallest configured for that denom. If the denom is not configured, minBetStr stays
        // empty and the check below rejects the request.
        if (!StringUtils.isNullOrEmpty(denomAmountStr) && !denomAmountStr.equalsIgnoreCase("null")) {
          if (StringUtils.isNullOrEmpty(minBetStr) || minBetStr.equalsIgnoreCase("null")) {
            BigDecimal denomBigDecimal = new BigDecimal(denomAmountStr);
            DenomValue denomValue = DataManager.gInstance.getDenom(skinCode, channel_db, presentationType_db, paymodelId, currencyCode, denomBigDecimal.doubleValue());
            if (denomValue != null) {
              minBetStr = this.getDefaultMinBetStr(skinCode, channel_db, presentationType_db, paymodelId, currencyCode, denomValue);
            }
          }
        } else if (!StringUtils.isNullOrEmpty(minBetStr) && !minBetStr.equalsIgnoreCase("null")) {
            // copy minBet val to denomAmount val:
          denomAmountStr = minBetStr;
        } else { // neither minbet nor denomamount available
          DenomValue denomValue;
          // check if There is a default denom for this game.
          double denom = getDefaultDenom(skinCode, channel_db, presentationType_db, paymodelId, currencyCode, game);
          denomValue = DataManager.gInstance.getDenom(skinCode, channel_db, presentationType_db, paymodelId, currencyCode, denom);
          if(denomValue == null) {
            // we have to let this go down to check if it errors out
            denomAmountStr = null;
          } else {
            denomAmountStr = Double.toString(denomValue.mDenomAmount);
            minBetStr = this.getDefaultMinBetStr(skinCode, channel_db, presentationType_db, paymodelId, currencyCode, denomValue);
          }
        }
      } else { // otherwise always take from DB.
          // check if There is a default denom for this game.
          double denom = getDefaultDenom(skinCode, channel_db, presentationType_db, paymodelId, currencyCode, game);
          DenomValue denomValue = DataManager.gInstance.getDenom(skinCode, channel_db, presentationType_db, paymodelId, currencyCode, denom);
          if(denomValue == null) {
            denomAmountStr = null;
            minBetStr = null;
          } else {
            denomAmountStr = Double.toString(denomValue.mDenomAmount);
            minBetStr = this.getDefaultMinBetStr(skinCode, channel_db, presentationType_db, paymodelId, currencyCode, denomValue);
          }
      }

      // Both amounts must be present whichever path produced them; missing either is a critical
      // 1009 error.
      if(StringUtils.isNullOrEmpty(denomAmountStr)) {
        throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1009,"Invalid minimum denom amount.");
      }

      if(StringUtils.isNullOrEmpty(minBetStr)) {
        throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1009,"Invalid minimum bet amount.");
      }

      BigDecimal denomBigDecimal = new BigDecimal(denomAmountStr);
      // The final denom string is looked up again so that an amount from the URL is accepted only
      // if it is configured. Its denom id then keys the minimum-bet and multiplier lookups.
      DenomValue denom = DataManager.gInstance.getDenom(skinCode, channel_db, presentationType_db, paymodelId, currencyCode, denomBigDecimal.doubleValue());
      if(denom == null) {
        throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1011, GLEExceptionUtil.getCustSupportArgs(skinCode, channel), StringUtils.format(false, "Game is not enabled because the denom is null."));
      }

      denomId = denom.mDenomId;

      minBet = new BigDecimal(minBetStr);

      // The minimum bet must be a configured amount for this denom. The record found also supplies
      // the maximum bet and, for side-bet games, the side-bet limits used below.
      MiniBetAmtValue minBetValueObject = DataManager.gInstance.getMinBetAmt(skinCode, channel_db, presentationType_db, paymodelId, currencyCode, denom.mDenomId, minBet.doubleValue());
      if(minBetValueObject == null) {
        throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1011, GLEExceptionUtil.getCustSupportArgs(skinCode, channel), StringUtils.format(false, "Game is not enabled because the denom is null."));
      }

      // Resolves the requested language to one the game supports, possibly a fallback, and every
      // parameter object built below uses this resolved code.
      language = getValidLanguageCode(language, game);
      // For GLE games replace the language parameter with the validated language code.
      if (softwareId.isGleGame()){
        parameters.put("language", new String[] {language});
      }

      String secureToken = getParameter("securetoken", parameters);

      Collection<BetMultiplierValue> c_betmultipliers = DataManager.getInstance().getBetMultipliers(skinCode, channel_db, presentationType_db, paymodelId, currencyCode, denomId);
      Set<Integer> betMultipliers = null;
      // Multipliers stay null when none are configured, so GameParams receives null rather than an
      // empty set and the session check below is skipped.
      if(c_betmultipliers != null && !c_betmultipliers.isEmpty()) {
        betMultipliers = new HashSet<Integer>();
        for(BetMultiplierValue multiplier: c_betmultipliers) {
          betMultipliers.add(multiplier.mBetMultiplier);
        }
      }

      int defaultBetMultiplier = DataManager.getInstance().getDefaultBetMultiplier(skinCode, channel_db, presentationType_db, paymodelId, currencyCode, denomId);

      // check if there is any existing values of multipliers in GameParam.
      if(null != betMultipliers){
    	// Keeps the multipliers of a GameParams already in the session in step with the current
    	// configuration for this denom.
    	checkMultipliers(sessionMap, betMultipliers);
      }

      // The client IP comes from the X-Remote-Address header, not from a parameter, and must later
      // pass the dotted-quad check in validatePlayerParams.
      String ipAddr = httpHeaders.get("X-Remote-Address");
      DeviceInfo deviceInfo = new DeviceInfo();
      if (!StringUtils.isNullOrEmpty(deviceNumber)) {
        deviceInfo.setDeviceNumber(deviceNumber);
      }
      if (!StringUtils.isNullOrEmpty(userAgent)) {
        deviceInfo.setUserAgent(userAgent);
      }
      // The pay model supplies the reveal id and reveal version id for GameParams. Unlike the
      // earlier lookups it uses the request's channel and presentation strings converted with
      // fromString.
      PayModelValue pv = DataManager.gInstance.getPayModel(skinCode, gameId, currencyCode,denomId,paymodelId,ChannelEnum.fromString(channel), PresentationTypeEnum.fromString(presentType));

      // Anonymous try mode needs all three conditions: no unique id, a TRY wager type and a skin
      // that allows lottery try mode.
      boolean isAnonymousTryMode = StringUtils.isBlank(uniqueId) && WagerTypeEnum.TRY.toString().equalsIgnoreCase(wagerType) && "Y".equalsIgnoreCase(skin.mLotteryTryModeInd);
      if (isAnonymousTryMode) {
        // To play anonymous game, we use a generated unique id
        uniqueId = (String)sessionMap.get("uniqueid");
        if (uniqueId == null) {
          uniqueId = GameUtil.generatePlayerUniqueId();
          sessionMap.put("uniqueid", uniqueId);
        }
        // the session token is null, use RGS-ANONYMOUS_TOKEN to skip token validation
        if(secureToken == null) {
          // A missing secure token is replaced with a fixed marker value, so the player parameters
          // still carry a token.
          secureToken = "RGS-ANONYMOUS_TOKEN";
        }
      }

      PlayerParamsBuilder playerBuilder = new PlayerParamsBuilder()
              .uniqueId(uniqueId)
              .httpSessionId((String)sessionMap.get("SessionId"))
              .countryCode(getParameter("countrycode", parameters))
              .currencyCode(currencyCode)
              .languageCode(language)
              .ipAddress(ipAddr)
              .terminalId(terminalId)
              .secureToken(secureToken)
              .xtAffiliateId(xtAffiliate)
              .channel(ChannelEnum.fromString(channel))
              .deviceInfo(deviceInfo)
              .realityCheck(getParameter("cmdname", parameters))
              .messageId(getParameter("messageid", parameters))
              .wagerType(WagerTypeEnum.fromString(wagerType))
              .isSkbURL(isSkbURL);

      PlayerParams playerParams = playerBuilder.build();


      // The game options string is parsed once and reused, both for GameParams and for the
      // side-bet check below.
      List<GameOptionsEnum> gameOptionsEnumList = GameOptionsEnum.parseGameOptions(game.mGameOptions);
      GameParamsBuilder gameBuilder = new GameParamsBuilder()
              .softwareId(softwareId)
              .languageCode(language)
              .currencyCode(getParameter("currencycode", parameters))
              .denom(denomBigDecimal)
              .minimumBet(minBet)
              .maxBet(minBetValueObject.mMaxBetAmt)
              .gameId(gameId)
              .gameName(gameName)
              .denomId(denomId)
              .modelId(paymodelId)
              .loadPreviousState(loadPreviousState)
              .gameType(game.mGameType)
              .gameOptionsList(gameOptionsEnumList)
              .addBetMultipliers(betMultipliers)
              .defaultBetMultiplier(defaultBetMultiplier)
              .presentationType(PresentationTypeEnum.fromString(presentType))
              .technology(TechnologyEnum.fromString(technology))
              .awardCapValue(BigDecimal.valueOf(skinCurrencyValue.mAwardCapAmt))
              .revealId(pv.mRevealId)
              .revealVersionId(pv.mRevealVersionId)
              .lotteryGameStatus(GameStatusEnum.fromString(game.getLotteryGameStatus()))
              .jackpotType(game.mJackpotType);
      if(!StringUtils.isNullOrEmpty(woo)) {
        // Boolean.valueOf gives true only for "true" in any letter case; any other non-empty value
        // sets winning-odds-only to false.
        Boolean winningOddsOnly = Boolean.valueOf(woo);
        gameBuilder.winningOddsOnly(winningOddsOnly);
      }

      if(!StringUtils.isNullOrEmpty(gridId)) {
        // A grid number that does not parse as an integer, for example "A3", is reported as a
        // critical 1009 error instead of a parse exception.
        try {
          Integer gridIdNumber = Integer.valueOf(gridId);
          gameBuilder.gridIdAsRevealFilter(gridIdNumber);
        } catch (Exception e) {
          throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1009, "Invalid lottery-grid-number.");
        }
      }

      if(gameOptionsEnumList.contains(GameOptionsEnum.sidebet)) {
        gameBuilder.minSideBet(minBetValueObject.mMinSideBetAmt).maxSideBet(minBetValueObject.mMaxSideBetAmt);
      }

      String playModeChoice = getParameter("playModeChoice", parameters);
      LogFacade.logTrace(InputProcessor.class, "playModeChoice=%s", playModeChoice);
      // An unrecognised play mode choice gives null from fromString and is ignored, leaving the
      // builder's default.
      if (playModeChoice != null) {
        PlayModeChoice choice = PlayModeChoice.fromString(playModeChoice);
        if (choice != null) {
          gameBuilder.playModeChoice(choice);
          LogFacade.logTrace(InputProcessor.class, "playModeChoice enum=%s", choice);
        }
      }

      String freespinFlag = getParameter("playMode", parameters);
      // Free-spin mode is matched case-insensitively. All four free-spin parameters are then
      // required: a missing or non-numeric value makes BigDecimal or parseInt throw, and that
      // becomes error 1609.
      if(freespinFlag != null && "freespin".equals(freespinFlag.toLowerCase())){
          try{
            gameBuilder
            .isFreespin(true)
            .freespinBetIncrement(new BigDecimal(getParameter("freespin_bet", parameters)))
            .freespinLines(Integer.parseInt(getParameter("freespin_lines", parameters)))
            .freespinTokenID(getParameter("freespin_tokenID", parameters))
            .freespinNum(Integer.parseInt(getParameter("freespin_num", parameters)));
          } catch (Exception  e) {
          throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1609, "Input game parameters (freespin) are invalid.");
        }
      }
      gameBuilder.isSkbGame(isSkbGame);
      gameBuilder.techIntegrationType(techIntegrationType);
      GameParams gameParams = gameBuilder.build();

      // The NS parameters carry the full request map plus the normalised values settled above:
      // upper-case currency, resolved language, and minbet and denom as plain decimal strings. For
      // example, 1E-2 is written as "0.01".
      NSParamsBuilder nsBuilder = new NSParamsBuilder()
              .nsCode(nsCode)
              .skinCode(skinCode)
              .customerParameters(parameters)
              .addParameters("countrycode", playerParams.getCountryCode())
              .addParameters("currencycode", currencyCode)
              .addParameters("language", language)
              .addParameters("minbet", minBet.toPlainString())
              .addParameters("denomamount", denomBigDecimal.toPlainString())
              .addParameters("nscode", nsCode)
              .addParameters("securetoken", secureToken)
              .addParameters("skincode", skinCode)
              .addParameters("softwareid", softwareId.toString())
              .addParameters("uniqueid", uniqueId)
              .addParameters("autopull", skin.mTransferEntireBalInd)
              .addParameters("nsbuyinamount", getParameter("nsbuyinamount", parameters))
              .addParameters("terminalid", terminalId)
              .addParameters("affiliate", xtAffiliate)
              .addParameters("xtautopull", getParameter("xtautopull", parameters));


      String [] landingParamValues = parameters.get("landing");
      // The landing value is passed on only when its first entry has non-whitespace content.
      if(landingParamValues != null && landingParamValues.length > 0 && landingParamValues[0].trim().length() > 0) {
        nsBuilder.addParameters("landing", landingParamValues[0]);
      }

      NSParams nsParams = nsBuilder.build();
      // All three objects are validated only after they are fully built, and free-spin rules run
      // last because they read from all three. The context map is filled only when every check
      // passes.
      validatePlayerParams(playerParams);
      validateGameParams(gameParams);
      validateNSParams(nsParams);

      validateFreespin(playerParams, gameParams, nsParams);

      contextMap.put("PlayerParams", playerParams);
      contextMap.put("GameParams", gameParams);
      contextMap.put("NSParams", nsParams);
      contextMap.put("SkinParams", skin);
    } catch(com.mitatia.rgs.util.exception.GameException e) {
      throw new CriticalGLERtException(e, ExceptionModuleEnum.GE, 1009, "Input is invalid.");
    } catch(GLEException e) {
      throw new CriticalGLERtException(e, ExceptionModuleEnum.GE, 1009, "Input is invalid.");
    }
  }
/************************************************************************************
* Free spin Validations
* ***********************************************************************************/
  private void validateFreespin(PlayerParams playerParams, GameParams gameParams, NSParams nsParams){
      // Free-spin rules apply only to launches that set playMode to freespin.
      if (gameParams.isFreespin()) {
        /* must be a valid game enabled for freespin */
        try {
          // The game must have a presentation for this skin, channel and presentation type whose
          // technology code matches the launch technology. The last match wins, and its free-spin
          // flag must be exactly "Y".
          Collection<GamePresentationValue> gamePresentationList = DataManager.gInstance.getGamePresentation(nsParams.getSkinCode(),
                  playerParams.getChannel().toString(),
                  gameParams.getGameId(),
                  gameParams.getPresentationType().toString());
          GamePresentationValue gamePresentation = null;
          for (GamePresentationValue value : gamePresentationList) {
            if (value.mTechCode.equals(gameParams.getTechnology().name())) {
              gamePresentation = value;
            }
          }
          if (!"Y".equals(gamePresentation.mEnableFreespin)) {
            throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1609, "Freespin is not enabled for this game.");
          }

        } catch (GameException  e) {
          throw new CriticalGLERtException(e, ExceptionModuleEnum.GE, 1009, "Input is invalid.");
        }
        // Requires a token id, a bet increment of zero or more and at least one line.
        if( StringUtils.isEmpty(gameParams.getFreespinTokenID()) ||
                new BigDecimal(0).compareTo(gameParams.getFreespinBetIncrement()) > 0 || gameParams.getFreespinLines()<=0){
          throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1609, "Input game parameters (freespin_tokenID) are invalid.");
        }

        //freespin_bet divided by the denom has to be a configured bet multiplier.
        BigDecimal betIncrement  = gameParams.getFreespinBetIncrement().divide(gameParams.getDenomAmount());
        if(!gameParams.getBetMultipliers().contains(betIncrement.toBigInteger().intValue())){
          throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1609, "Input game parameters (freespin_bet) are invalid.");
        }

        //freespin_lines has to match the highest configured payline count.
        PayModelValue pv;
        try {
          pv = DataManager.gInstance.getPayModel(nsParams.getSkinCode(),
                        gameParams.getGameId(),
                        playerParams.getCurrencyCode(),
                        gameParams.getDenomId(),
                        gameParams.getModelId() ,
                        playerParams.getChannel(),
                        gameParams.getPresentationType());

            // The pay model's paylines string lists colon-separated line counts, and the largest
            // one is the number of lines free spins must cover.
            String paylines = pv.mPaylines;
            if(StringUtils.isEmpty(paylines)){
                throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1009, "Input is invalid.");
            }
            StringTokenizer tok = new StringTokenizer(paylines, ":");
            int costToCover = 0;
            // Keeps the running maximum. For "1:5:9:20" the steps raise costToCover to 1, 5, 9 and
            // then 20, so freespin_lines must be exactly 20.
            while(tok.hasMoreTokens()){
                int step = Integer.valueOf(tok.nextToken());
                if(costToCover < step){
                    costToCover = step;
                }
            }
            if(costToCover != gameParams.getFreespinLines()){
                throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1609, "Input player parameters (freespin_lines) are invalid.");
            }
        } catch (GameException e) {
            throw new CriticalGLERtException(e, ExceptionModuleEnum.GE, 1009, "Input is invalid.");
        }

      }
  }
  //get default minbet
  private String getDefaultMinBetStr(String skinCode, String channel, String presentationType, int paymodelId, String currencyCode, DenomValue denomValue) throws GameException {
    // Returns the smallest minimum bet configured for the denom id, as text. For amounts 0.50,
    // 0.25 and 1.00 the sorted list starts with 0.25, so the result is "0.25". An empty
    // configuration is a critical 1009 error.
    Collection<MiniBetAmtValue> minBetValueObjects = DataManager.gInstance.getMinBetAmts(skinCode, channel, presentationType, paymodelId, currencyCode, denomValue.mDenomId);
    if (minBetValueObjects.isEmpty()) {
      throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1009, "No minimum bet found for channel:"
          + channel + ", presentationType:"  + presentationType + ", currencyCode:" + currencyCode + ", paymodelId:" + paymodelId + ".");
    }
    Iterator<MiniBetAmtValue> itr = minBetValueObjects.iterator();
    List<Double> list = new ArrayList<Double>();
    while(itr.hasNext()) {
      MiniBetAmtValue miniBetAmtValue = itr.next();
      list.add(miniBetAmtValue.mMinBetAmt);
    }
    Collections.sort(list);
    return Double.toString(list.get(0));
  }

  // get the default denom amount
  private double getDefaultDenom(String skinCode, String channel, String presentationType, int paymodelId, String currencyCode, GameValue game) throws GameException {
    double denom;
    // Slot and lottery games use the denom marked as default in configuration, looked up again to
    // obtain its stored amount. Other game types use the smallest configured denom, for example
    // 0.01 from 0.05, 0.01 and 0.10.
    if(GameTypeUtil.isSlotGame(game) || GameTypeUtil.isLotteryGame(game)) {
      double denomAmount = DataManager.gInstance.getDefaultDenomAmount(skinCode, channel, presentationType, paymodelId, currencyCode);
      DenomValue denomValue = DataManager.gInstance.getDenom(skinCode, channel, presentationType, paymodelId, currencyCode, denomAmount);
      denom = denomValue.mDenomAmount;
    } else {
      Collection<DenomValue> denoms = DataManager.gInstance.getDenoms(skinCode, channel, presentationType, paymodelId, currencyCode);
      if (denoms.isEmpty()) {
        throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1009, "No denom found for channel:"
          + channel + ", presentationType:" + presentationType + ", currencyCode:" + currencyCode + ", paymodelId:" + paymodelId + ".");
      }
      Iterator<DenomValue> itr = denoms.iterator();
      List<Double> list = new ArrayList<Double>();
      while (itr.hasNext()) {
        DenomValue denomValue = itr.next();
        list.add(denomValue.mDenomAmount);
      }
      Collections.sort(list);
      denom = list.get(0);
    }
    return denom;
  }

  //Finds a landing language in order of specificity. The candidates built from the client-supplied code are tested
  //first, then the language of the default locale, and finally the system's default language.
  public static String getValidLanguageCode(String languageCode, GameValue game) throws GameException {
    //get the valid languages
    Collection<LanguageValue> validLanguages = null;
    // Lottery games take their supported languages from the HTML technology and all other games
    // from FLSH, so the same code can be valid for one game type and not the other.
    if(GameTypeUtil.isLotteryGame(game)) {
      validLanguages = DataManager.gInstance.getLanguages(game.mGameId, "HTML");
    } else {
      validLanguages = DataManager.gInstance.getLanguages(game.mGameId, "FLSH");
    }
    List<String> validLanguageCodes = new ArrayList<String>();
    for(LanguageValue validLanguage: validLanguages) {
      validLanguageCodes.add(validLanguage.mLangCd);
    }
    //get the locale of the language code
    Locale locale = LocaleUtil.getLocale(languageCode);

    // Build the local language codes and add the default locale's language and the system default language
    // to the fallback list. Order of specificity is preserved.
    String[] localeLanguageCodes = LocaleUtil.buildCandidates(locale);
    // The JVM default locale's language and then the system settings' default language are
    // appended after the candidates derived from the requested code, making them the last
    // fallbacks tried.
    localeLanguageCodes = (String[]) ArrayUtils.add(localeLanguageCodes, java.util.Locale.getDefault().getLanguage());
    localeLanguageCodes = (String[]) ArrayUtils.add(localeLanguageCodes, DataManager.gInstance.getSystemSettings().mDefLanguageCode);

    // now try to find valid language code in order of specificity.
    for(String localeLanguageCode: localeLanguageCodes) {
      if(isValidLanguageCode(localeLanguageCode, validLanguageCodes)) {
        return localeLanguageCode;
      }
    }

    // Reached only when no candidate, fallbacks included, is supported by the game.
    throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1009, "Invalid language code.");
  }

  /*
   * Returns true if the language code is valid.
   */
  private static boolean isValidLanguageCode(String localeLanguageCode, List<String> validLanguageCodes) throws GameException {
    // A code counts as valid only if it is non-null, has a language record and is in the game's
    // supported list.
    if(localeLanguageCode != null) {
      LanguageValue language = DataManager.gInstance.getLanguage(localeLanguageCode);
      if (language != null && validLanguageCodes.contains(localeLanguageCode)) {
        return true;
      }
    }
    return false;
  }

  /**
   * If the set of bet multipliers from the new request differs from the one kept in the session's
   * game params, replaces the game params' multipliers with the new ones; otherwise keeps them.
   * @param sessionMap
   * @param betMultipliers
   */
  private static void checkMultipliers(Map<String, Object>sessionMap, Set<Integer> betMultipliers){
	  // No previous GameParams in the session, or no multipliers in it, means there is nothing to
	  // keep in step.
	  GameParams gameParams = (GameParams)sessionMap.get("GameParams");
      if(gameParams == null){
    	  return;
      }
      Set<Integer> mul = gameParams.getBetMultipliers();
      if(mul == null){
    	  return;
      }
      // check if it needs sync or not
      if(mul.size() == betMultipliers.size()){
    	  boolean needSync = false;
    	  for(Integer i: betMultipliers){
    		  if(!mul.contains(i)){
    			  needSync = true;
    			  break;
    		  }
    	  }
    	  if(!needSync){
    		  return;
    	  }
      }

      // replace 'mul' with betMultipliers if they are different.
      mul.clear();
      mul.addAll(betMultipliers);
  }

  protected static boolean isValidIP (String s) {
    try {
        String[] parts = s.split( "\\." );
        if ( parts.length != 4 ) {
            return false;
        }
        for ( int i = 0; i < parts.length; i++ ) {
            int ip = Integer.parseInt( parts[i] );
            if ( ip < 0 || ip > 255 ) {
                return false;
            }
        }
    } catch (Exception e) {
        return false;
    }
    return true;
  }

  protected static boolean isValidDeviceNumber (String s) {
    // The quantifier is built from the input length, so the pattern accepts a plus sign followed
    // only by digits filling the rest of the string. For example, "+15551234" has length 9, which
    // gives the pattern ^\+\d{8}, and it matches.
    if (s != null && s.matches("^\\+\\d{" + (s.length() - 1) + "}")) {
        return true;
    }
    return false;
  }

private boolean isLunchWithSKBGateway(Map<String, Object> attributes) {
	 // A missing from_skb attribute counts as not launched through the gateway; otherwise its
	 // value is cast to Boolean.
	 if(attributes.get("from_skb") == null) {
	    return false;
	 }
	 return (Boolean) attributes.get("from_skb");
}

}
