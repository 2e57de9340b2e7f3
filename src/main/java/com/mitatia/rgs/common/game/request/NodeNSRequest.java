/*
 * Builds a game-launch request from HTTP parameters, checks it against skin, game, currency and
 * denomination data from DataManager, and keeps the result in a data node. The static block parses
 * the XML template once into a shared builder and gets one accessor per field. Each constructor
 * builds its own node from that builder and writes through those accessors, and every getter reads
 * back through them, turning DataException into NumberedException. After construction, isValid
 * runs format checks, and getQueryString, getParameters and getAllParameters rebuild the request
 * for passing on. The customer query is gathered last because it needs the skin code already
 * stored in the node.
 */
package com.mitatia.rgs.common.game.request;

import com.talrolin.rgs.gle.request.processor.common.InputProcessor;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IAccessor;
import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.node.TreeBuilder;
import com.mitatia.framework.data.text.xml.XMLToDataNode;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.StringUtils;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.framework.util.exception.NumberedException;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.BusinessGameException;
import com.mitatia.rgs.util.exception.ExceptionUtil;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.attributes.ChainTypeEnum;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.IntegrationModeEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.game.attributes.TechnologyEnum;
import com.mitatia.rgs.util.game.spec.GameSpecFactory;
import com.mitatia.rgs.util.game.spec.IGameSpec;
import com.mitatia.rgs.util.value.CurrencyValue;
import com.mitatia.rgs.util.value.DenomValue;
import com.mitatia.rgs.util.value.GameValue;
import com.mitatia.rgs.util.value.SkinValue;
import com.mitatia.rgs.util.value.SystemSettingValue;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Standalone (based upon XML data binding) implementation of the nsrequest
 * interface.
 */
public class NodeNSRequest implements INSRequest
{
  // Access
  protected static final IAccessor gAction;
  /**
   * Like every static accessor field here, it is assigned exactly once in the static block from
   * the template element of the same name, and all instances share it. It only reads or writes one
   * slot of a node built from gNSRequestBuilder, never holding per-request data itself.
   */
  protected static final IAccessor gAvailableBalance;
  protected static final IAccessor gCountryCode;
  protected static final IAccessor gCurrencyCode;
  protected static final IAccessor gDenomId;
  protected static final IAccessor gGameId;
  protected static final IAccessor gGameTitle;
  protected static final IAccessor gIPAddress;
  protected static final IAccessor gLanguage;
  protected static final IAccessor gMinimumBet;
  protected static final IAccessor gNSCode;
  protected static final IAccessor gSecureToken;
  protected static final IAccessor gServletName;
  protected static final IAccessor gSkinCode;
  protected static final IAccessor gSoftwareId;
  protected static final IAccessor gUniqueId;
  /**
   * Holds the skin's transfer-entire-balance indicator rather than a request parameter in the two
   * servlet constructors; isAutoPullEnabled treats only an exact "Y" in this slot as enabled.
   */
  protected static final IAccessor gAutoPull;
  /**
   * Filled only by makeCustomerQueryString, with parameters whose names start with the skin code
   * plus "_" or equal "nsbuyinamount"; a parameter with no values is stored as an empty array
   * rather than null. mParameters below is filled only by the first constructor.
   */
  protected final Map<String, String[]> mCustomerParameters = new HashMap<String, String[]>(); // custom
                                                                                               // variables
  protected final Map<String, String[]> mParameters = new HashMap<String, String[]>(); // standard
                                                                                       // request
                                                                                       // parameters
  protected String mCustomerQuery=null;

  // BuyIn amount
  protected static final IAccessor gBuyinAmount;

  // NS terminal id
  protected static final IAccessor gTerminalId;

  // Store program affiliate code
  protected static final IAccessor gXtAffiliate;
  
  // Channel
  protected static final IAccessor gChannel;
  
  // Presentation Type
  protected static final IAccessor gPresType;
  
  // Technology
  protected static final IAccessor gTechnology;
  
  //Integration Mode
  protected IntegrationModeEnum integrationMode; 
  
  //Chain Type
  protected ChainTypeEnum chainType; 
  //Balance 
  protected BigDecimal balance; 
  
  /**
   * Element names here must match the names passed to getAccessor in the static block, or the
   * lookups there fail at class load. The typed calls used later match the declared types:
   * setInt/getInt for the two int elements (denomid, gameid) and setBigDecimal/getBigDecimal for
   * the three BigDecimal ones (availablebalance, minbet, nsbuyinamount).
   */
  protected static final String kNSRequestXML = "<nsrequest node='buffer' autoindex='true'>" +
                                                   "<action source='indexed' type='String'/>" +
                                                   "<availablebalance source='indexed' type='BigDecimal'/>" +
                                                   "<countrycode source='indexed' type='String'/>" +
                                                   "<currencycode source='indexed' type='String'/>" +
                                                   "<denomid source='indexed' type='int'/>" +
                                                   "<gameid source='indexed' type='int'/>" +
                                                   "<gametitle source='indexed' type='String'/>" +
                                                   "<ipaddress source='indexed' type='String'/>" +
                                                   "<language source='indexed' type='String'/>" +
                                                   "<minbet source='indexed' type='BigDecimal'/>" +
                                                   "<nscode source='indexed' type='String'/>" +
                                                   "<securetoken source='indexed' type='String'/>" +
                                                   "<servletname source='indexed' type='String'/>" +
                                                   "<skincode source='indexed' type='String'/>" +
                                                   "<softwareid source='indexed' type='String'/>" +
                                                   "<uniqueid source='indexed' type='String'/>" +
                                                   "<autopull source='indexed' type='String'/>" +
                                                   "<nsbuyinamount source='indexed' type='BigDecimal'/>" +
                                                   "<terminalid source='indexed' type='String'/>" +
                                                   "<affiliate source='indexed' type='String'/>" +
                                                   "<channel source='indexed' type='String'/>" +
                                                   "<presenttype source='indexed' type='String'/>" +
                                                   "<technology source='indexed' type='String'/>" +
                                                "</nsrequest>";

  /**
   * Shared template for every instance; each constructor calls TreeBuilder.build on it to get a
   * fresh node, so instances never share field values.
   */
  public static final IBuilderNode gNSRequestBuilder;
  /**
   * Runs once when the class loads; every accessor below depends on the builder parsed on the
   * first line, so that parse must come first.
   */
  static
  {
    try
    {
      gNSRequestBuilder = XMLToDataNode.getStandardInstance().parse(kNSRequestXML);
      gAction = gNSRequestBuilder.getAccessor("action");
      gAvailableBalance = gNSRequestBuilder.getAccessor("availablebalance");
      gCountryCode = gNSRequestBuilder.getAccessor("countrycode");
      gCurrencyCode = gNSRequestBuilder.getAccessor("currencycode");
      gDenomId = gNSRequestBuilder.getAccessor("denomid");
      gGameId = gNSRequestBuilder.getAccessor("gameid");
      gGameTitle = gNSRequestBuilder.getAccessor("gametitle");
      gIPAddress = gNSRequestBuilder.getAccessor("ipaddress");
      gLanguage = gNSRequestBuilder.getAccessor("language");
      gMinimumBet = gNSRequestBuilder.getAccessor("minbet");
      gNSCode = gNSRequestBuilder.getAccessor("nscode");
      gSecureToken = gNSRequestBuilder.getAccessor("securetoken");
      gServletName = gNSRequestBuilder.getAccessor("servletname");
      gSkinCode = gNSRequestBuilder.getAccessor("skincode");
      gSoftwareId = gNSRequestBuilder.getAccessor("softwareid");
      gUniqueId = gNSRequestBuilder.getAccessor("uniqueid");
      gAutoPull = gNSRequestBuilder.getAccessor("autopull");
      gBuyinAmount = gNSRequestBuilder.getAccessor("nsbuyinamount");
      gTerminalId = gNSRequestBuilder.getAccessor("terminalid");
      gXtAffiliate = gNSRequestBuilder.getAccessor("affiliate");
      gChannel = gNSRequestBuilder.getAccessor("channel");
      gPresType = gNSRequestBuilder.getAccessor("presenttype");
      gTechnology = gNSRequestBuilder.getAccessor("technology");
    }
    catch(DataException e)
    {
      // Throwing an Error from a static initializer leaves the class unusable, and later
      // references to it fail with NoClassDefFoundError instead of reaching any constructor.
      throw new InternalError(e.toString());
    }
  }

  /**
   * Final, so each constructor assigns it exactly once inside its try block; the two servlet
   * constructors assign it only after the lookups that can throw, and every getter and setter
   * reads or writes this node.
   */
  protected final IDataNode mNSRequestNode;

  /**
   * Full launch path: reads and trims parameters, enforces required ones, checks the channel
   * against the skin, matches minbet with denomamount, then looks up regulator game, paymodel,
   * game, currency and denomination before writing the node and the parameter map. A close action
   * skips the game, currency and denomination checks, so game id, game title and denom id are not
   * written for it. Any GameException raised along the way becomes a NumberedException with code
   * 1009.
   */
  public NodeNSRequest(HttpServletRequest request) throws NumberedException
  {
    try
    {
      // Get the standard parameters
      String action = getRequestParameter(request, "action", false, true);

      // Optional; when absent, the buy-in becomes the -1 sentinel further down.
      String buyinAmountString = getRequestParameter(request, "nsbuyinamount", false, true);

      // Currency is required; its value decides below whether the country code, secure token and
      // unique id may be missing.
      String currencyCode = getRequestParameter(request, "currencycode", true, true);
      // Case-insensitive, so both "fpy" and "FPY" make countrycode, securetoken and uniqueid
      // optional in the next lines.
      boolean freeplay = currencyCode.equalsIgnoreCase("fpy");
      String countryCode = getRequestParameter(request, "countrycode", !freeplay, true);
      // The only parameter read without trimming, so surrounding spaces in the token are kept as
      // sent.
      String secureToken = getRequestParameter(request, "securetoken", !freeplay, false);
      // Taken from the connection rather than a parameter; isValid later accepts only a dotted
      // four-part address.
      String ipAddress = request.getRemoteAddr();
      String language = getRequestParameter(request, "language", false, true);
      String skinCode = getRequestParameter(request, "skincode", true, true);
      String softwareId = getRequestParameter(request, "softwareid", true, true);

      String uniqueId = getRequestParameter(request, "uniqueid", !freeplay, true);

      String nsCode = getRequestParameter(request, "nscode", false, true);

      String terminalId = getRequestParameter(request, "terminalid", false, true);
      String xtAffiliate = getRequestParameter(request, "affiliate", false, true);
      String channel = getRequestParameter(request, "channel", false, true);
      // A missing channel is replaced by the enum's default, and the stored value is that enum's
      // string form; presenttype and technology below are normalised the same way.
      channel = ChannelEnum.getDefaultIfNull(channel).toString();
      String pres = getRequestParameter(request, "presenttype", false, true);
      pres = PresentationTypeEnum.getDefaultIfNull(pres).toString();
      String tech = getRequestParameter(request, "technology", false, true);
      tech = TechnologyEnum.getDefaultIfNull(tech).toString();

      // Putting current service provider
      LogFacade.setContext(LogFacade.ContextEnum.OPERATOR.toString(), nsCode);
      LogFacade.setContext(LogFacade.ContextEnum.SECURE_TOKEN.toString(), secureToken);

      // Check if channel is valid...
      List<ChannelEnum> channels = DataManager.gInstance.getChannelCodes(skinCode);
      // The channel must be one of those configured for the skin code; otherwise the request fails
      // with business error 1009 before any game lookup is done.
      if (!channels.contains(ChannelEnum.fromString(channel)))
      {
        LogFacade.setContext(LogFacade.ContextEnum.EXCEPTION_ID.toString(), String.valueOf(1009));
        LogFacade.logBusinessError(this.getClass(), "Invalid Chanel: " + channel + ".");
        throw new BusinessGameException(ExceptionModuleEnum.GE, 1009, "Invalid Chanel");
      }

      // Only the exact upper-case "FPY" turns a null token into an empty string.
      if ("FPY".equals(currencyCode) && secureToken == null)
      {
        secureToken = "";
      }

      // Example: "25.50" gives 25.50, while an absent or blank value gives -1. A non-numeric value
      // makes the BigDecimal constructor throw NumberFormatException, which no catch block here
      // handles.
      BigDecimal buyinAmount = StringUtils.isNotBlank(buyinAmountString) ? new BigDecimal(buyinAmountString) : BigDecimal.valueOf(-1);
      // This constructor never reads an available balance from the request; it always starts at
      // zero.
      BigDecimal availableBalance = BigDecimal.ZERO;

      // denomamount, if given, must match minbet
      String minBetStr = request.getParameter("minbet");
      // The two values are compared as the received strings, before any numeric parsing. Example:
      // minbet=0.25 with no denomamount copies 0.25 across and passes; minbet=0.25 with
      // denomamount=0.50 fails with 1009.
      String denomAmountStr = request.getParameter("denomamount");

      if (StringUtils.isEmpty(denomAmountStr))
      {
        denomAmountStr = minBetStr;
      }

      if (!StringUtils.equals(minBetStr, denomAmountStr))
      {
        NumberedException ne = new NumberedException(ExceptionModuleEnum.GE, 1009);
        LogFacade.setContext(LogFacade.ContextEnum.EXCEPTION_ID.toString(), String.valueOf(1009));
        LogFacade.logErrorExplicit(this.getClass(), "Bad game launch URL param not same minBet= %s denomAmount= %s", minBetStr, denomAmountStr);
        throw ne;
      }

      // getDenomAmount turns a parse or lookup failure into 0. Example: "0.25" gives minBet 0.25,
      // while "abc" gives 0, which isValid later rejects because the minimum bet must be above
      // zero.
      double denomAmount = getDenomAmount(denomAmountStr, skinCode, softwareId, currencyCode);
      BigDecimal minBet = BigDecimal.valueOf(denomAmount);

      try
      {
        SkinValue skin = DataManager.gInstance.getSkin(skinCode);
        // The skin's regulator must have a game for this channel and software id; when none exists
        // the launch fails with 1051 and a message built for the request's language and skin.
        GameValue regGame = DataManager.gInstance.getGameByRegulator(skin.mRegulatorCd, channel, softwareId);
        if (regGame == null)
        {
          throw new NumberedException(ExceptionUtil.processCSMessage(1051, language, skinCode),
              ExceptionModuleEnum.GE, 1051);
        }

        // The paymodel id links the software id to the skin's game, currency list and
        // denominations in the lookups that follow.
        int paymodelId = DataManager.gInstance.getPaymodelId(softwareId);

        // May be null; that is only treated as an error below when the action is not "close".
        GameValue game = DataManager.gInstance.getGame(skinCode, paymodelId);
        
        // Built only after the regulator and paymodel lookups succeed, so a failed lookup never
        // leaves a half-filled node.
        mNSRequestNode = TreeBuilder.build(gNSRequestBuilder);

        // game, currency and denom checks are skipped for a close request
        if (!"close".equalsIgnoreCase(action))
        {
          // Reports a missing game for the skin and paymodel with the same code, 1011, as a future
          // effective date and a missing denomination.
          if (game == null)
          {
            LogFacade.setContext(LogFacade.ContextEnum.EXCEPTION_ID.toString(), String.valueOf(1011));
            LogFacade.logBusinessError(this.getClass(), "Game is not enabled");
            throw new NumberedException(ExceptionUtil.processCSMessage(1011, language, skinCode),
                ExceptionModuleEnum.GE, 1011);
          }

          Date effectiveDate = game.getEffectiveDate();
          Date systemDate = Calendar.getInstance().getTime();

          // A game whose effective date is still in the future is treated as not enabled; a null
          // effective date means no date restriction.
          if (effectiveDate != null && systemDate.before(effectiveDate))
          {
            LogFacade.setContext(LogFacade.ContextEnum.EXCEPTION_ID.toString(), String.valueOf(1011));
            LogFacade.logBusinessError(this.getClass(), "Current date is before effective date effectiveDate: %s", effectiveDate);
            
            throw new NumberedException(ExceptionUtil.processCSMessage(1011, language, skinCode),
                ExceptionModuleEnum.GE, 1011);
          }

          int gameId = game.mGameId;
          String gameTitle = game.mGameName;

          // When the currency is not offered for this skin and paymodel, the error code tells two
          // cases apart: 1045 if the game supports the currency in general, 1036 if it does not.
          if (!isValidCurrency(currencyCode, skinCode, paymodelId))
          {
            if (isSupportedCurrency(currencyCode, gameId))
            {
              throw new NumberedException(ExceptionUtil.processCSMessage(1045, language, skinCode),
                  ExceptionModuleEnum.GE, 1045);

            }
            else
            {
              LogFacade.setContext(LogFacade.ContextEnum.EXCEPTION_ID.toString(), String.valueOf(1036));
              LogFacade.logBusinessError(this.getClass(), "Game is not currently supported for chosen currency currencyCode: %s ", currencyCode);

              throw new NumberedException(ExceptionUtil.processCSMessage(1036, language, skinCode),
                  ExceptionModuleEnum.GE, 1036);
            }
          }

          // Looks the denomination up by the parsed double amount, so a minbet that is not a
          // configured denomination for this currency fails with 1011.
          DenomValue denom = DataManager.gInstance.getDenom(skinCode, paymodelId, currencyCode, denomAmount);

          if (denom == null)
          {
            LogFacade.setContext(LogFacade.ContextEnum.EXCEPTION_ID.toString(), String.valueOf(1011));
            LogFacade.logBusinessError(this.getClass(), "Game is not enabled");
            throw new NumberedException(ExceptionUtil.processCSMessage(1011, language, skinCode),
                ExceptionModuleEnum.GE, 1011);
          }

          int denomId = denom.mDenomId;
          // These three fields are written only on this non-close path, which is why isValid
          // returns early for "close" before checking game id and title.
          gDenomId.setInt(mNSRequestNode, denomId);
          gGameId.setInt(mNSRequestNode, gameId);
          gGameTitle.setString(mNSRequestNode, gameTitle);
          // The language is replaced by a code valid for the game; on the close path it stays as
          // received.
          language = InputProcessor.getValidLanguageCode(language, game);
        }

        // Written on both paths; the fields set from here on are filled for close requests as
        // well.
        gAction.setString(mNSRequestNode, action);
        gAvailableBalance.setBigDecimal(mNSRequestNode, availableBalance);
        gCountryCode.setString(mNSRequestNode, countryCode);
        gCurrencyCode.setString(mNSRequestNode, currencyCode);

        gIPAddress.setString(mNSRequestNode, ipAddress);
        gLanguage.setString(mNSRequestNode, language);
        gMinimumBet.setBigDecimal(mNSRequestNode, minBet);
        gNSCode.setString(mNSRequestNode, nsCode);
        gSecureToken.setString(mNSRequestNode, secureToken);
        gSkinCode.setString(mNSRequestNode, skinCode);
        gSoftwareId.setString(mNSRequestNode, softwareId);
        gUniqueId.setString(mNSRequestNode, uniqueId);
        // Auto-pull comes from the skin setting, not from the request.
        gAutoPull.setString(mNSRequestNode, skin.mTransferEntireBalInd);

        // buyin amount
        gBuyinAmount.setBigDecimal(mNSRequestNode, buyinAmount);

        // NS terminal id
        gTerminalId.setString(mNSRequestNode, terminalId);

        // affiliate code
        gXtAffiliate.setString(mNSRequestNode, xtAffiliate);

        gChannel.setString(mNSRequestNode, channel);
        gPresType.setString(mNSRequestNode, pres);
        gTechnology.setString(mNSRequestNode, tech);
        
        // Mirrors the stored values as single-element arrays for getParameters and
        // getAllParameters. Action, game id, denom id, IP address and technology are not included.
        // minbet is stored as a plain string, for example 0.25 becomes "0.25".
        mParameters.put("countrycode", new String[] { countryCode });
        mParameters.put("currencycode", new String[] { currencyCode });
        mParameters.put("language", new String[] { language });
        mParameters.put("minbet", new String[] { minBet.toPlainString() });
        mParameters.put("nscode", new String[] { nsCode });
        mParameters.put("securetoken", new String[] { secureToken });
        mParameters.put("skincode", new String[] { skinCode });
        mParameters.put("softwareid", new String[] { softwareId });
        mParameters.put("uniqueid", new String[] { uniqueId });
        mParameters.put("autopull", new String[] { skin.mTransferEntireBalInd });

        // NS buyin amount
        mParameters.put("nsbuyinamount", new String[] { buyinAmount.toPlainString() });

        // NS terminal id
        mParameters.put("terminalid", new String[] { terminalId });

        // affiliate code
        mParameters.put("affiliate", new String[] { xtAffiliate });
        // Channel and presenttype are stored in their normalised enum form, not as they were
        // received.
        mParameters.put("channel", new String[] {channel});
        mParameters.put("presenttype", new String[] {pres});
      
        // These trace lines read back from the node, so they also confirm that the unique id and
        // token slots were written.
        LogFacade.logTrace(NodeNSRequest.class, "uniqueId: " + getUniqueId());
        LogFacade.logTrace(NodeNSRequest.class, "secureToken present: " + (getSecureToken() != null));

        // Only the exact upper-case "FPY" selects the free-play servlet; any other currency,
        // including "fpy", selects GameServlet.
        if (currencyCode.equals("FPY"))
          gServletName.setString(mNSRequestNode, "FreePlayServlet");
        else
          gServletName.setString(mNSRequestNode, "GameServlet");

        // Must run after the skin code is written, because makeCustomerQueryString reads it from
        // the node to build the "<skin>_" name prefix.
        mCustomerQuery = makeCustomerQueryString(request);
      }
      catch(DataException e)
      {
        // Accessor failures in the inner block surface as NumberedException without the 1009 code
        // used by the outer catch.
        throw new NumberedException(e);
      }
    }
    catch(GameException e)
    {
      // Wraps every GameException from the lookups, including the channel and regulator lookups,
      // under the single code 1009.
      throw new NumberedException(e, ExceptionModuleEnum.GE, 1009);
    }
  }

  /**
   * The paymodel lookup sits outside the try, so its GameException reaches the caller. Inside the
   * try, an empty string takes the default denomination for the skin, paymodel and currency, and
   * anything else is parsed as a double. Any exception from either branch yields 0 instead of
   * failing.
   */
  private double getDenomAmount(String denomAmountStr, String skinCode, String softwareId, String currencyCode) throws GameException
  {
    int paymodelId = DataManager.gInstance.getPaymodelId(softwareId);
    double denomAmount;

    try
    {
      if (StringUtils.isNullOrEmpty(denomAmountStr))
      {
        denomAmount = DataManager.gInstance.getDefaultDenomAmount(skinCode, paymodelId, currencyCode);
      }
      else
      {
        denomAmount = Double.valueOf(denomAmountStr);
      }
    }
    catch(Exception e)
    {
      denomAmount = 0;
    }
    return denomAmount;
  }

  /**
   * Returns true when any currency configured for the skin and paymodel matches the code, ignoring
   * case; an empty collection gives false. A lookup failure becomes a NumberedException.
   */
  private boolean isValidCurrency(String currencyCode, String skinCode, int paymodelId) throws NumberedException
  {
    try
    {
      boolean isValid = false;
      Collection<CurrencyValue> currencyValues = DataManager.getInstance().getCurrency(skinCode, paymodelId);

      for (CurrencyValue currencyValue : currencyValues)
      {
        if (currencyValue.mCurrencyCd.equalsIgnoreCase(currencyCode))
        {
          isValid = true;
          break;
        }
      }

      return isValid;
    }
    catch(GameException e)
    {
      throw new NumberedException(e);
    }
  }

  /**
   * Same case-insensitive search as isValidCurrency, but over every currency the game supports,
   * regardless of skin; used only to pick the error code after isValidCurrency fails.
   */
  private boolean isSupportedCurrency(String currencyCode, int gameId) throws NumberedException
  {
    try
    {
      boolean isSupported = false;
      Collection<CurrencyValue> currencyValues = DataManager.getInstance().getCurrency(gameId);

      for (CurrencyValue currencyValue : currencyValues)
      {
        if (currencyValue.mCurrencyCd.equalsIgnoreCase(currencyCode))
        {
          isSupported = true;
          break;
        }
      }

      return isSupported;
    }
    catch(GameException e)
    {
      throw new NumberedException(e);
    }
  }

  /**
   * Returns false on any lookup exception or when nothing is found. It returns true only when a
   * skin is found for the operator code and that skin's code equals skinCode exactly.
   */
  private boolean isValidateNS(String nsCode, String skinCode) throws NumberedException
  {
    SkinValue skin = null;
    try
    {
      skin =  DataManager.gInstance.getSkin(nsCode, skinCode);
    }catch(Exception e)
    {
      return false;
    }
    if (skin != null && skin.mSkinCd.equals(skinCode))
      return true;
    else
      return false;
  }

  /**
   * A missing parameter stays null and is never trimmed. When isRequired is set, a null, empty or
   * all-whitespace value fails with 1009, and the key is logged. Example: " GBP " with trim gives
   * "GBP". An optional parameter may come back as an empty string.
   */
  private String getRequestParameter(HttpServletRequest request, String key, boolean isRequired, boolean trim) throws NumberedException
  {
    String value = request.getParameter(key);
    value = value == null ? null : trim ? value.trim() : value;
    if (isRequired && StringUtils.isBlank(value))
    {
      NumberedException ne = new NumberedException(ExceptionModuleEnum.GE, 1009);
      LogFacade.setContext(LogFacade.ContextEnum.EXCEPTION_ID.toString(), String.valueOf(1009));
      LogFacade.logErrorExplicit(this.getClass(), "Bad game launch URL param %s", key);
      throw ne;
    }
    return value;
  }

  /**
   * Variant where the caller supplies the software id. Most fields are read raw, without trimming
   * or required checks. It always runs the game, effective-date and denomination checks, with no
   * close-action bypass, and it does no channel, regulator or currency validation. mParameters is
   * not filled.
   */
  public NodeNSRequest(HttpServletRequest request, String softwareId, BigDecimal minBet) throws NumberedException
  {
    String action = request.getParameter("action");
    String countryCode = request.getParameter("countrycode");
    String currencyCode = request.getParameter("currencycode");
    String ipAddress = request.getRemoteAddr();
    String language = request.getParameter("language");
    String skinCode = request.getParameter("skincode");
    String uniqueId = request.getParameter("uniqueid");
    String nsCode = request.getParameter("nscode");
    String secureToken = request.getParameter("securetoken");
    String terminalId = getRequestParameter(request, "terminalid", false, true);
    String xtAffiliate = getRequestParameter(request, "affiliate", false, true);
    String channel = getRequestParameter(request, "channel", false, true);
    channel = ChannelEnum.getDefaultIfNull(channel).toString();
    
    String pres = getRequestParameter(request, "presenttype", false, true);
    pres = PresentationTypeEnum.getDefaultIfNull(pres).toString();
    
    String tech = getRequestParameter(request, "technology", false, true);
    tech = TechnologyEnum.getDefaultIfNull(tech).toString();

    // fall back to the system default language when the requested one is unknown
    if (DataManager.gInstance.getLanguage(language) == null)
    {
      // The system default language replaces any code that DataManager does not know, including a
      // missing one.
      SystemSettingValue sett = DataManager.gInstance.getSystemSettings();
      language = sett.mDefLanguageCode;
    }

    if ("FPY".equals(currencyCode) && secureToken == null)
    {
      secureToken = "";
    }

    BigDecimal availableBalance;
    try
    {
      // A missing parameter makes the constructor throw on null, and a malformed one throws
      // NumberFormatException; both are caught, so either case yields zero.
      availableBalance = new BigDecimal(request.getParameter("availablebalance"));
    }
    catch(Exception e)
    {
      availableBalance = BigDecimal.ZERO;
    }

    // denomamount, if given, must match minbet
    String minBetStr = request.getParameter("minbet");
    // The same minbet/denomamount rule as the first constructor: an empty denomamount takes
    // minbet's value, and a mismatch fails with 1009.
    String denomAmountStr = request.getParameter("denomamount");

    if (StringUtils.isEmpty(denomAmountStr))
    {
      denomAmountStr = minBetStr;
    }

    if (!StringUtils.equals(minBetStr, denomAmountStr))
    {
      NumberedException ne = new NumberedException(ExceptionModuleEnum.GE, 1009);
      LogFacade.setContext(LogFacade.ContextEnum.EXCEPTION_ID.toString(), String.valueOf(1009));
      LogFacade.logErrorExplicit(this.getClass(), "Bad game launch URL param not same minBet= %s denomAmount= %s", minBetStr, denomAmountStr);
      throw ne;
    }

    double denomAmount = getDenomAmount(denomAmountStr, skinCode, softwareId, currencyCode);
    // Reassigns the parameter, so the stored minimum bet always comes from the request's minbet or
    // denomamount, or 0 when parsing fails.
    minBet = BigDecimal.valueOf(denomAmount);

    try
    {
      // Unlike the first constructor, a GameException from these lookups is not caught here, so it
      // reaches the caller unwrapped.
      int paymodelId = DataManager.gInstance.getPaymodelId(softwareId);

      GameValue game = DataManager.gInstance.getGame(skinCode, paymodelId);
      SkinValue skin = DataManager.gInstance.getSkin(skinCode);

      if (game == null)
      {
        LogFacade.setContext(LogFacade.ContextEnum.EXCEPTION_ID.toString(), String.valueOf(1011));
        LogFacade.logBusinessError(this.getClass(), "Game is not enabled");
        throw new NumberedException(ExceptionUtil.processCSMessage(1011, language, skinCode),
            ExceptionModuleEnum.GE, 1011);
      }

      Date effectiveDate = game.getEffectiveDate();
      Date systemDate = Calendar.getInstance().getTime();

      if (effectiveDate != null && systemDate.before(effectiveDate))
      {
        LogFacade.setContext(LogFacade.ContextEnum.EXCEPTION_ID.toString(), String.valueOf(1011));
        LogFacade.logBusinessError(this.getClass(), "Current date is before effective date effectiveDate: %s", effectiveDate);
        throw new NumberedException(ExceptionUtil.processCSMessage(1011, language, skinCode),
            ExceptionModuleEnum.GE, 1011);
      }

      int gameId = game.mGameId;
      String gameTitle = game.mGameName;

      DenomValue denom = DataManager.gInstance.getDenom(skinCode, paymodelId, currencyCode, minBet.doubleValue());
      if (denom == null)
      {
        LogFacade.setContext(LogFacade.ContextEnum.EXCEPTION_ID.toString(), String.valueOf(1011));
        LogFacade.logBusinessError(this.getClass(), "Game is not enabled");
        throw new NumberedException(ExceptionUtil.processCSMessage(1011, language, skinCode),
            ExceptionModuleEnum.GE, 1011);
      }
      int denomId = denom.mDenomId;

      // Built after every check passes, so the node is only ever written for a launch that
      // succeeded in full.
      mNSRequestNode = TreeBuilder.build(gNSRequestBuilder);
      gAction.setString(mNSRequestNode, action);
      gAvailableBalance.setBigDecimal(mNSRequestNode, availableBalance);
      gCountryCode.setString(mNSRequestNode, countryCode);
      gCurrencyCode.setString(mNSRequestNode, currencyCode);
      gDenomId.setInt(mNSRequestNode, denomId);
      gGameId.setInt(mNSRequestNode, gameId);
      gGameTitle.setString(mNSRequestNode, gameTitle);
      gIPAddress.setString(mNSRequestNode, ipAddress);
      gLanguage.setString(mNSRequestNode, language);
      gMinimumBet.setBigDecimal(mNSRequestNode, minBet);
      gNSCode.setString(mNSRequestNode, nsCode);
      gSecureToken.setString(mNSRequestNode, secureToken);
      gSkinCode.setString(mNSRequestNode, skinCode);
      gSoftwareId.setString(mNSRequestNode, softwareId);
      gUniqueId.setString(mNSRequestNode, uniqueId);
      gAutoPull.setString(mNSRequestNode, skin.mTransferEntireBalInd);

      // NS terminal id
      gTerminalId.setString(mNSRequestNode, terminalId);

      // affiliate code
      gXtAffiliate.setString(mNSRequestNode, xtAffiliate);

      gChannel.setString(mNSRequestNode, channel);
      gPresType.setString(mNSRequestNode, pres);
      gTechnology.setString(mNSRequestNode, tech);
      
      if (currencyCode.equals("FPY"))
        gServletName.setString(mNSRequestNode, "FreePlayServlet");
      else
        gServletName.setString(mNSRequestNode, "GameServlet");

      // Runs after the skin code is stored, for the same reason as in the first constructor.
      mCustomerQuery = makeCustomerQueryString(request);
    }
    catch(DataException e)
    {
      throw new NumberedException(e);
    }
  }

  /**
   * Copies the given values straight into a new node, with no validation or lookups. Only channel,
   * presentation type and technology are normalised to their enum defaults. Buy-in is never
   * written here, and the customer query stays null, so getQueryString appends no customer
   * parameters for such an instance.
   */
  public NodeNSRequest(String action,
                       BigDecimal availableBalance,
                       String countryCode,
                       String currency,
                       int denomId,
                       int gameId,
                       String gameTitle,
                       String ipAddress,
                       String language,
                       BigDecimal minimumBet,
                       String nsCode,
                       String secureString,
                       String servletName,
                       String skinCode,
                       String softwareId,
                       String uniqueId,
                       String autoPull,
                       String customerParams,
                       String terminalId,
                       String xtAffiliate,
                       String channel,
                       String pres,
                       String tech
                       ) throws NumberedException
  {
    try
    {
      mNSRequestNode = TreeBuilder.build(gNSRequestBuilder);
      gAction.setString(mNSRequestNode, action);
      gAvailableBalance.setBigDecimal(mNSRequestNode, availableBalance);
      gCountryCode.setString(mNSRequestNode, countryCode);
      gCurrencyCode.setString(mNSRequestNode, currency);
      gDenomId.setInt(mNSRequestNode, denomId);
      gGameId.setInt(mNSRequestNode, gameId);
      gGameTitle.setString(mNSRequestNode, gameTitle);
      gIPAddress.setString(mNSRequestNode, ipAddress);
      gLanguage.setString(mNSRequestNode, language);
      gMinimumBet.setBigDecimal(mNSRequestNode, minimumBet);
      gNSCode.setString(mNSRequestNode, nsCode);
      gSecureToken.setString(mNSRequestNode, secureString);
      gServletName.setString(mNSRequestNode, servletName);
      gSkinCode.setString(mNSRequestNode, skinCode);
      gSoftwareId.setString(mNSRequestNode, softwareId);
      gUniqueId.setString(mNSRequestNode, uniqueId);
      gAutoPull.setString(mNSRequestNode, autoPull);
      gTerminalId.setString(mNSRequestNode, terminalId);
      gXtAffiliate.setString(mNSRequestNode, xtAffiliate);
      gChannel.setString(mNSRequestNode, ChannelEnum.getDefaultIfNull(channel).toString());
      gPresType.setString(mNSRequestNode, PresentationTypeEnum.getDefaultIfNull(pres).toString());
      gTechnology.setString(mNSRequestNode, TechnologyEnum.getDefaultIfNull(tech).toString());
    }
    catch(DataException e)
    {
      throw new NumberedException(e);
    }
  }

  protected static boolean isValidIP(String s)
  {
    try
    {
      String[] parts = s.split("\\.");

      if (parts.length != 4)
      {
        return false;
      }

      for(int i = 0; i < parts.length; i++)
      {
        int ip = Integer.parseInt(parts[i]);
        if (ip < 0 || ip > 255)
        {
          return false;
        }
      }
      return true;
    }
    catch(Exception e)
    {
      return false;
    }
  }

  /**
   * Like each typed getter below, this reads one slot of the per-instance node and rethrows an
   * accessor DataException as NumberedException.
   */
  public String getAction() throws NumberedException
  {
    try
    {
      return gAction.getString(mNSRequestNode);
    }
    catch(DataException e)
    {
      throw new NumberedException(e);
    }
  }

  public BigDecimal getAvailableBalance() throws NumberedException
  {
    try
    {
      return gAvailableBalance.getBigDecimal(mNSRequestNode);
    }
    catch(DataException e)
    {
      throw new NumberedException(e);
    }
  }

  /**
   * The only field setter on the node; callers use it to replace the balance after construction,
   * and getAvailableBalance then returns the new value.
   */
  public void setAvailableBalance(BigDecimal balance) throws NumberedException
  {
    try
    {
      gAvailableBalance.setBigDecimal(mNSRequestNode, balance);
    }
    catch(DataException e)
    {
      throw new NumberedException(e);
    }
  }

  public String getCountryCode() throws NumberedException
  {
    try
    {
      return gCountryCode.getString(mNSRequestNode);
    }
    catch(DataException e)
    {
      throw new NumberedException(e);
    }
  }

  public String getCurrencyCode() throws NumberedException
  {
    try
    {
      return gCurrencyCode.getString(mNSRequestNode);
    }
    catch(DataException e)
    {
      throw new NumberedException(e);
    }
  }

  public int getDenomId() throws NumberedException
  {
    try
    {
      return gDenomId.getInt(mNSRequestNode);
    }
    catch(DataException e)
    {
      throw new NumberedException(e);
    }
  }

  /**
   * Returns the live node rather than a copy, so writes made through it are seen by every getter
   * here.
   */
  public IDataNode getDataNode() throws NumberedException
  {
    return mNSRequestNode;
  }

  public int getGameId() throws NumberedException
  {
    try
    {
      return gGameId.getInt(mNSRequestNode);
    }
    catch(DataException e)
    {
      throw new NumberedException(e);
    }
  }

  public String getGameTitle() throws NumberedException
  {
    try
    {
      return gGameTitle.getString(mNSRequestNode);
    }
    catch(DataException e)
    {
      throw new NumberedException(e);
    }
  }

  public String getIPAddress() throws NumberedException
  {
    try
    {
      return gIPAddress.getString(mNSRequestNode);
    }
    catch(DataException e)
    {
      throw new NumberedException(e);
    }
  }

  public String getLanguage() throws NumberedException
  {
    try
    {
      return gLanguage.getString(mNSRequestNode);
    }
    catch(DataException e)
    {
      throw new NumberedException(e);
    }
  }

  public BigDecimal getMinimumBet() throws NumberedException
  {
    try
    {
      return gMinimumBet.getBigDecimal(mNSRequestNode);
    }
    catch(DataException e)
    {
      throw new NumberedException(e);
    }
  }

  public String getNSCode() throws NumberedException
  {
    try
    {
      return gNSCode.getString(mNSRequestNode);
    }
    catch(DataException e)
    {
      throw new NumberedException(e);
    }
  }

  /**
   * Joins the key=value pairs with "&" in a fixed order. String values go through encodeToUTF8, so
   * a null or blank value becomes empty. minbet is written as a double, for example 0.25 becomes
   * "0.25", and the buy-in uses BigDecimal's string form, for example -1 becomes "-1". Action,
   * game id and technology are left out. presenttype has no trailing "&" because the customer
   * query, when present, begins with its own "&".
   */
  public String getQueryString() throws NumberedException
  {
    try
    {
     
      StringBuffer str = new StringBuffer();
      str.append("countrycode");
      str.append("=");
      str.append(encodeToUTF8(getCountryCode()));
      str.append("&");

      str.append("currencycode");
      str.append("=");
      str.append(encodeToUTF8(getCurrencyCode()));
      str.append("&");

      str.append("language");
      str.append("=");
      str.append(encodeToUTF8(getLanguage()));
      str.append("&");

      str.append("minbet");
      str.append("=");
      str.append(getMinimumBet().doubleValue());
      str.append("&");

      str.append("nscode");
      str.append("=");
      str.append(encodeToUTF8(getNSCode()));
      str.append("&");

      str.append("securetoken");
      str.append("=");
      str.append(encodeToUTF8(getSecureToken()));
      str.append("&");

      str.append("skincode");
      str.append("=");
      str.append(encodeToUTF8(getSkinCode()));
      str.append("&");

      str.append("softwareid");
      str.append("=");
      str.append(encodeToUTF8(getSoftwareId()));
      str.append("&");

      str.append("nsbuyinamount");
      str.append("=");
      str.append(getBuyinAmount());
      str.append("&");

      str.append("uniqueid");
      str.append("=");
      str.append(encodeToUTF8(getUniqueId()));
      str.append("&");

      str.append("autopull");
      str.append("=");
      str.append(getAutoPullInd());
      str.append("&");

      str.append("terminalid");
      str.append("=");
      str.append(encodeToUTF8(getTerminalId()));
      str.append("&");

      str.append("affiliate");
      str.append("=");
      str.append(encodeToUTF8(getXtAffiliate()));
      str.append("&");
      
      str.append("channel");
      str.append("=");
      // A null channel appends the text "null", because StringBuffer writes a null String that
      // way; the same holds for presenttype below.
      str.append(getChannel()==null ? null: encodeToUTF8(getChannel().toString()));
      str.append("&");
      
      str.append("presenttype");
      str.append("=");
      str.append(getPresentationType()==null ? null: encodeToUTF8(getPresentationType().toString()));
      
      if (getCustomerQueryString() != null)
        str.append(getCustomerQueryString());
      return str.toString();
      
    }
    catch(UnsupportedEncodingException e)
    {
      throw new NumberedException(e);
    }
  }
  /**
   * A null or blank input returns "" without calling URLEncoder, so getQueryString never passes
   * null to the encoder; other values are encoded as application/x-www-form-urlencoded UTF-8,
   * where a space becomes "+".
   */
  private String encodeToUTF8(String string) throws UnsupportedEncodingException, NumberedException
  {
     // URLEncoder throw a NullPointerException if the value is null
    return StringUtils.isBlank(string) ? "":
       URLEncoder.encode(string, "UTF-8");
  }
  public String getSecureToken() throws NumberedException
  {
    try
    {
      return gSecureToken.getString(mNSRequestNode);
    }
    catch(DataException e)
    {
      throw new NumberedException(e);
    }
  }

  public String getServletName() throws NumberedException
  {
    try
    {
      return gServletName.getString(mNSRequestNode);
    }
    catch(DataException e)
    {
      throw new NumberedException(e);
    }
  }

  public String getSkinCode() throws NumberedException
  {
    try
    {
      return gSkinCode.getString(mNSRequestNode);
    }
    catch(DataException e)
    {
      throw new NumberedException(e);
    }
  }

  public String getSoftwareId() throws NumberedException
  {
    try
    {
      return gSoftwareId.getString(mNSRequestNode);
    }
    catch(DataException e)
    {
      throw new NumberedException(e);
    }
  }

  public String getUniqueId() throws NumberedException
  {
    try
    {
      return gUniqueId.getString(mNSRequestNode);
    }
    catch(DataException e)
    {
      throw new NumberedException(e);
    }
  }

  /**
   * Returns the raw stored indicator; isAutoPullEnabled interprets it.
   */
  public String getAutoPullInd() throws NumberedException
  {
    try
    {
      return gAutoPull.getString(mNSRequestNode);
    }
    catch(DataException e)
    {
      throw new NumberedException(e);
    }
  }

  /**
   * A constant used as the last segment of the game-spec key in getGameSpec.
   */
  public String getClientType() throws NumberedException
  {
    return "FLSH";
  }

  /**
   * Null for instances made by the field-by-field constructor; otherwise a string that is empty or
   * starts with "&".
   */
  public String getCustomerQueryString() throws NumberedException
  {
    return mCustomerQuery;
  }

  /**
   * Builds the key skin/software/currency+minbet/clientType. The currency and the minimum bet have
   * no separator between them, and the bet uses double formatting, for example
   * "AB/SW1/GBP0.25/FLSH". A GameException from the factory returns null, so callers must handle a
   * null spec.
   */
  public IGameSpec getGameSpec() throws NumberedException
  {
    StringBuffer gameStr = new StringBuffer();
    gameStr.append(getSkinCode());
    gameStr.append("/");
    gameStr.append(getSoftwareId());
    gameStr.append("/");
    gameStr.append(getCurrencyCode());
    gameStr.append(getMinimumBet().doubleValue());
    gameStr.append("/");
    gameStr.append(getClientType());
    
    IGameSpec gameSpec;

    try
    {
      gameSpec = GameSpecFactory.getInstance().getGameSpec(gameStr.toString());
    }
    catch(GameException e)
    {
      gameSpec = null;
    }

    return gameSpec;
  }

  /**
   * Collects parameters named "<skinCode>_..." or exactly "nsbuyinamount". A matching name
   * containing anything other than letters, digits or "_" aborts the whole request. Example: with
   * skin "AB", AB_promo=1 is stored in mCustomerParameters and adds "&AB_promo=1", while promo=1
   * is ignored.
   */
  private String makeCustomerQueryString(HttpServletRequest request) throws NumberedException
  {
    StringBuffer buf = new StringBuffer();

    String skinCodePrefix = getSkinCode() + "_";
    for(String paramName : request.getParameterMap().keySet())
    {
      if (StringUtils.isNotEmpty(paramName) && (paramName.startsWith(skinCodePrefix) || paramName.equals("nsbuyinamount")))
      {
        if (!paramName.matches("^([a-zA-Z0-9_]+)$"))
        {
          throw new NumberedException("Invalid format for custom parameters.");
        }
        else
        {
          mCustomerParameters.put(paramName,
              request.getParameterValues(paramName) == null ? new String[0] : request.getParameterValues(paramName));
          buf.append(makeArrayFlat(paramName, request.getParameterValues(paramName)));
        }
      }
    }
    return buf.toString();
  }

  /**
   * A null value array gives "&name=" with the name left unencoded. Otherwise it emits one pair
   * per value, encoding both name and value. Example: AB_p with values ["a b","c"] gives
   * "&AB_p=a+b&AB_p=c", and an empty array gives "".
   */
  private String makeArrayFlat(String paramName, String[] paramValues) throws NumberedException
  {
    try
    {
      StringBuffer buf = new StringBuffer();
      if (paramValues == null)
      {
        buf.append("&").append(paramName).append("=");
      }
      else
      {
        for(String value : paramValues)
        {
          buf.append("&")
          .append(URLEncoder.encode(paramName, "UTF-8"))
          .append("=")
          .append(URLEncoder.encode(value, "UTF-8"));
        }
      }
      return buf.toString();
    }
    catch(UnsupportedEncodingException e)
    {
      throw new NumberedException(e);
    }
  }

  /**
   * Runs format checks in a fixed order and returns false at the first one that fails, writing a
   * trace line. The action needs at least 3 chars, the currency exactly 3, the software id exactly
   * 12, and the language and skin at least 2. The country, unique id and token are checked only
   * when the currency is not exactly "FPY".
   */
  public boolean isValid() throws NumberedException
  {
    LogFacade.logTrace(this.getClass(), "### Validating NS Request ###");
    LogFacade.logTrace(this.getClass(), mNSRequestNode);

    if (getAction() == null || getAction().length() < 3)
    {
      LogFacade.logTrace(this.getClass(), "### Invalid Action ###");
      return false;
    }

    if (!isValidIP(getIPAddress()))
    {
      LogFacade.logTrace(this.getClass(), "### Invalid IP ###");
      return false;
    }

    // A minimum bet of zero, which is what getDenomAmount returns when parsing fails, is rejected
    // here.
    if (getMinimumBet().compareTo(BigDecimal.ZERO) <= 0)
    {
      LogFacade.logTrace(this.getClass(), "### Invalid Minimum Bet ###");
      return false;
    }

    if (getCurrencyCode() == null || getCurrencyCode().length() != 3)
    {
      LogFacade.logTrace(this.getClass(), "### Invalid Currency Code ###");
      return false;
    }

    // if currency is FPY then do no verify country
    if (!"FPY".equals(getCurrencyCode()))
    {
      if (getCountryCode() == null || getCountryCode().length() < 2)
      {
        LogFacade.logTrace(this.getClass(), "### Invalid Country Code ###");
        return false;
      }
    }

    if (getLanguage() == null || getLanguage().length() < 2)
    {
      LogFacade.logTrace(this.getClass(), "### Invalid Language ###");
      return false;
    }

    if (getSkinCode() == null || getSkinCode().length() < 2)
    {
      LogFacade.logTrace(this.getClass(), "### Invalid Skin Code ###");
      return false;
    }

    if (getSoftwareId() == null || getSoftwareId().length() != 12)
    {
      LogFacade.logTrace(this.getClass(), "### Invalid Software Id ###");
      return false;
    }

    // Unique id is not required for FPY
    if (!"FPY".equals(getCurrencyCode()) && (getUniqueId() == null || getUniqueId().length() < 1))
    {
      LogFacade.logTrace(this.getClass(), "### Invalid Unique Id ###");
      return false;
    }

    // Token is not required for FPY
    if (!"FPY".equals(getCurrencyCode()) && (getSecureToken() == null || getSecureToken().length() < 1))
    {
      LogFacade.logTrace(this.getClass(), "### Invalid Token ###");
      return false;
    }

    // A close request passes at this point, before the game id and title checks, because the first
    // constructor does not write those fields for "close".
    if ("close".equalsIgnoreCase(getAction()))
    {
      LogFacade.logTrace(this.getClass(), "### Invalid BuyinAmount ###");
      return true;
    }

    // Game id must be at least 1; this check and the title check below apply only to actions other
    // than close.
    if (getGameId() < 1)
    {
      LogFacade.logTrace(this.getClass(), "### Invalid Game Id ###");
      return false;
    }

    if (getGameTitle() == null || getGameTitle().length() < 1)
    {
      LogFacade.logTrace(this.getClass(), "### Invalid Game Title ###");
      return false;
    }

    return true;
  }

  /**
   * Only an exact "Y" counts as enabled; for example, "y" or "N" gives false.
   */
  public boolean isAutoPullEnabled() throws NumberedException
  {
    try
    {
      if (!gAutoPull.getString(mNSRequestNode).equals("Y"))
        return false;

      return true;
    }
    catch(DataException e)
    {
      throw new NumberedException(e);
    }
  }

  /**
   * Returns -1 when the first constructor got no nsbuyinamount; the other two constructors never
   * write this slot.
   */
  public BigDecimal getBuyinAmount() throws NumberedException
  {
    try
    {
      return gBuyinAmount.getBigDecimal(mNSRequestNode);
    }
    catch(DataException e)
    {
      throw new NumberedException(e);
    }
  }

  /**
   * Returns the live map rather than a copy, so a caller's changes affect later calls to
   * getAllParameters.
   */
  public Map<String, String[]> getCustomerParameters() throws NumberedException
  {
    return mCustomerParameters;
  }

  public Map<String, String[]> getParameters() throws NumberedException
  {
    return mParameters;
  }

  /**
   * Starts from a copy of the standard parameters and then overlays the customer ones, so a shared
   * key takes the raw request value. Example: nsbuyinamount appears in both maps, and the value
   * sent in the request replaces the plain-string form from mParameters.
   */
  public Map<String, String[]> getAllParameters() throws NumberedException
  {
    Map<String, String[]> params = new HashMap<String, String[]>(mParameters);
    params.putAll(mCustomerParameters);
    return params;
  }

  public String getTerminalId() throws NumberedException
  {
    try
    {
      return gTerminalId.getString(mNSRequestNode);
    }
    catch(DataException e)
    {
      throw new NumberedException(e);
    }
  }

  public String getXtAffiliate() throws NumberedException
  {
    try
    {
      return gXtAffiliate.getString(mNSRequestNode);
    }
    catch(DataException e)
    {
      throw new NumberedException(e);
    }
  }

  /**
   * Converts the stored string back to the enum; the constructors always store the enum's own
   * string form, so the conversion reverses that normalisation.
   */
  public ChannelEnum getChannel() throws NumberedException
  {
    try
    {
      return ChannelEnum.fromString(gChannel.getString(mNSRequestNode));
    }
    catch(DataException e)
    {
      throw new NumberedException(e);
    }
  }
  
  public PresentationTypeEnum getPresentationType() throws NumberedException
  {
    try
    {
      return PresentationTypeEnum.fromString(gPresType.getString(mNSRequestNode));
    }
    catch(DataException e)
    {
      throw new NumberedException(e);
    }
  }
  
  public TechnologyEnum getTechnology() throws NumberedException
  {
    try
    {
      return TechnologyEnum.fromString(gTechnology.getString(mNSRequestNode));
    }
    catch(DataException e)
    {
      throw new NumberedException(e);
    }
  }

  /**
   * Balance, chain type and integration mode live in plain fields outside the data node, so they
   * appear in neither the query string nor the parameter maps, and they stay null until a caller
   * sets them.
   */
  @Override
  public BigDecimal getBalance()
  {
    return balance;
  }

  @Override
  public void setBalance(BigDecimal balance)
  {
    this.balance = balance;
  }

  @Override
  public ChainTypeEnum getChainType()
  {
    return chainType;
  }
  
  @Override
  public IntegrationModeEnum getIntegrationMode()
  {
    return integrationMode;
  }
  @Override
  public void setChainType(ChainTypeEnum chainType)
  {
    this.chainType = chainType;
  }

  @Override
  public void setIntegrationMode(IntegrationModeEnum integrationMode)
  {
    this.integrationMode = integrationMode;
  }
  
}
