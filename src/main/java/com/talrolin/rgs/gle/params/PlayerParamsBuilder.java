package com.talrolin.rgs.gle.params;

import com.mitatia.framework.data.customnode.CustomCommNode;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.game.attributes.ChainTypeEnum;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.IntegrationModeEnum;
import com.mitatia.rgs.util.game.attributes.RealityCheckTypeEnum;
import com.mitatia.rgs.util.manager.seed.PlayerProtectionLimitInfo;
import com.mitatia.rgs.util.session.IPlayerInfo;
import com.mitatia.rgs.util.type.WagerTypeEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects player and session values for a PlayerParams. Every field has a default, so build() can
 * be called at any point, including right after the no-argument constructor.
 */
public class PlayerParamsBuilder {
    private long playerId = 0; 
    private String uniqueId = ""; 
    private String countryCode = "";
    private String currencyCode = "";
    private String languageCode = "";
    private String secureToken = "";
    private BigDecimal balance = BigDecimal.ZERO;
    private BigDecimal lossLimit = new BigDecimal(-1);
    private long lossLimitExpiryTime = -1;
    private BigDecimal stakeLimit = new BigDecimal(-1);
    private int sessionLimit = -1;
    private BigDecimal lossTotal = BigDecimal.ZERO;
    private BigDecimal stakeTotal = BigDecimal.ZERO;
    /**
     * This is taken when the builder is created, not when build() runs. A builder kept for a while
     * carries its creation time unless sessionStart() is called.
     */
    private long sessionStart = Calendar.getInstance().getTimeInMillis();
    private int transactionCount = 0; 
    private long sessionId = 0;
    private String httpSessionId = "";
    private String ipAddress = ""; 
    private String terminalId = "";
    private BigDecimal availableBalance = BigDecimal.ZERO;
    private boolean gameInProgress = false;
    /**
     * These start empty but are replaced by the caller's own list, not a copy, when a non-null
     * list is passed in.
     */
    private List<BigDecimal> lossLimitWarningThresholds = new ArrayList<BigDecimal>();
    private List<BigDecimal> stakeLimitWarningThresholds = new ArrayList<BigDecimal>();
    private final List<BigDecimal> displayedLossLimitWarningThresholds = new ArrayList<BigDecimal>();
    private final List<BigDecimal> displayedStakeLimitWarningThresholds = new ArrayList<BigDecimal>();
    private BigDecimal lossReminderInterval = new BigDecimal("-1");
    private BigDecimal stakeReminderInterval = new BigDecimal("-1");
    private final List<BigDecimal> displayedLossReminders = new ArrayList<BigDecimal>();
    private final List<BigDecimal> displayedStakeReminders = new ArrayList<BigDecimal>();
    private Map<String, BigDecimal> xtBalances = new LinkedHashMap<String, BigDecimal>();
	private String xtToken = "";
	private String mXtAffiliate = "";
	private int transactionLimitCount = -1;
	private ChannelEnum mChannel = ChannelEnum.INT;
	private IntegrationModeEnum mIntegrationMode = null;
	private ChainTypeEnum mChainType = null;
	private CustomCommNode customCommNode = null;
	private DeviceInfo deviceInfo = null; 
	private PlayerProtectionLimitInfo playerProtectionLimit = null;
	private String initalSecureToken = null;
	private RealityCheckTypeEnum realityCheck = null;
	private String messageId = null;
	private WagerTypeEnum wagerType = null;
	private String isSkbURL = null;
    /**
     * Default constructor.
     */
    public PlayerParamsBuilder() {
        // Nothing to do.
    }

    /**
     * Use an instance of <code>IPlayerInfo</code>to populate the <code>PlayerParams</code> builder.
     * @param player Instance of <code>IPlayerInfo</code> containing data to put in the builder.
     */
    public PlayerParamsBuilder(IPlayerInfo player) {
        // A null player leaves every field at its default rather than failing.
        if (player == null) {
            return;
        }
        
        // Values go through the setters, so the null-to-default rules of each setter apply to what
        // the player returns.
        playerId(player.getPlayerId());
        uniqueId(player.getUniqueId());
        countryCode(player.getCountryCode());
        currencyCode(player.getCurrencyCode());
        languageCode(player.getLanguage());
        balance(BigDecimal.valueOf(player.getBalance()));
        sessionId(player.getSessionId());
        // httpSessionId, secureToken and terminalId are stored as returned, so a null from the
        // player stays null here.
        httpSessionId(player.getHttpSessionId());
        secureToken(player.getSecureToken());
        terminalId(player.getTerminalId());
        xtBalances(player.getXTBalances());
        xtToken(player.getXtToken());
        xtAffiliateId(player.getXtAffiliate());
		channel(player.getChannel());  
		integrationMode(player.getIntegrationMode());
		chainType(player.getChainType());
		customCommNode(player.getCustomCommNode());
		playerProtectionLimit(player.getPlayerProtectionLimit());
		initalSecureToken(player.getInitalSecureToken());
    }
    
    /**
     * Use an instance of <code>IPlayerInfo</code>and a custom balance to populate the Builders.
     */
    public PlayerParamsBuilder(IPlayerInfo player, BigDecimal availableBalance) {
    	// Runs even when player is null, because the early return only leaves the delegated
    	// constructor. The balance is stored as given, including null.
    	this(player);
    	availableBalance(availableBalance);
    }
    
    /**
     * @return An instance of <code>PlayerParams</code> with the Builder's data.
     */
    public PlayerParams build() {
        // Each call creates a new PlayerParams from the current fields, so the builder can be
        // changed and built again.
        PlayerParams params = new PlayerParams();
        params.setPlayerId(playerId);
        params.setUniqueId(uniqueId);
        params.setCountryCode(countryCode);
        params.setCurrencyCode(currencyCode);
        params.setLanguageCode(languageCode);
        params.setBalance(balance);
        params.setLossLimit(lossLimit);
        params.setStakeLimit(stakeLimit);
        params.setSessionLimit(sessionLimit);
        params.setLossTotal(lossTotal);
        params.setLossLimitExpiryTime(lossLimitExpiryTime);
        params.setStakeTotal(stakeTotal);
        params.setSessionStart(sessionStart);
        params.setTransactionCount(transactionCount);
        params.setSessionId(sessionId);
        params.setHttpSessionId(httpSessionId);
        params.setIPAddress(ipAddress);
        params.setSecureToken(secureToken);
        params.setAvailableBalance(availableBalance);
        // terminalId is the only plain string turned from null into "" at build time. ipAddress,
        // secureToken and httpSessionId pass through as they are.
        params.setTerminalId(null == terminalId ? "" : terminalId);
        params.setGameInProgress(gameInProgress);
        // List contents are appended to the lists PlayerParams returns rather than set, so the
        // builder's lists are not handed over.
        params.getLossLimitWarningThresholds().addAll(lossLimitWarningThresholds);
        params.getStakeLimitWarningThresholds().addAll(stakeLimitWarningThresholds);
        params.getDisplayedLossLimitWarningThresholds().addAll(displayedLossLimitWarningThresholds);
        params.getDisplayedStakeLimitWarningThresholds().addAll(displayedStakeLimitWarningThresholds);
        params.setLossReminderInterval(lossReminderInterval);
        params.setStakeReminderInterval(stakeReminderInterval);
        params.getDisplayedLossReminders().addAll(displayedLossReminders);
        params.getDisplayedStakeReminders().addAll(displayedStakeReminders);
        params.setXtToken(xtToken);
        params.setXtAffiliate(mXtAffiliate);
        params.setTransactionLimitCount(transactionLimitCount);
		params.setChannel(mChannel); 
		params.setIntegrationMode(mIntegrationMode);
		params.setChainType(mChainType);
		params.setCustomCommNode(this.customCommNode);
		params.setDeviceInfo(this.deviceInfo);
		// This hands over the map held by the builder, which may be the same map given to
		// xtBalances().
		params.setXtBalances(xtBalances); 
		params.setPlayerProtectionLimit(playerProtectionLimit);
		params.setInitalSecureToken(initalSecureToken);
		params.setRealityCheck(realityCheck);
		params.setMessageId(messageId);
		params.setWagerType(wagerType);
		params.setIsSkbURL(isSkbURL);
        return params;
    }
    
    /**
     * Sets the session ID for the player
     * @param sessionId Session ID set for the player.
     * @return Builder with sessionId set.
     */
    public PlayerParamsBuilder sessionId(long sessionId) {
    	this.sessionId = sessionId;
    	return this;
    }
    
    /**
     * Sets the HTTP session ID for the player.
     * @param httpSessionId HTTP Session ID for the player.
     * @return Builder with HTTP session ID set.
     */
    public PlayerParamsBuilder httpSessionId(String httpSessionId) {
    	this.httpSessionId = httpSessionId;
    	return this;
    }
    
    /**
     * Sets the player ID on the Player Parms object.
     * @param playerId Long containing the player's ID. 
     * @return  PlayerParamsBuilder that has the player ID set.
     */
    public PlayerParamsBuilder playerId(long playerId) { 
        this.playerId = playerId;
        return this;
    } 
    
    /**
     * Sets the player's unique ID on the PlayerParams object
     * @param uniqueId String containing the player's unique ID.
     * @return PlayerParamsBuilder that has the unique ID set.
     */
    public PlayerParamsBuilder uniqueId(String uniqueId) { 
        // null becomes "" so the built params never get a null unique ID from this setter.
        // countryCode, currencyCode and languageCode follow the same rule.
        if (null == uniqueId) {
            this.uniqueId = ""; 
        } else {
            this.uniqueId = uniqueId;
        }
        return this;
    } 
    
    /**
     * Sets the player's country code on the PlayerParams object.
     * @param countryCode The player's country code.
     * @return
     */
    public PlayerParamsBuilder countryCode(String countryCode) {
        if (null == countryCode) {
            this.countryCode = ""; 
        } else {
            this.countryCode = countryCode;
        }
        return this;
    } 
    
    /**
     * Sets the player's ISO Currency Code on the PlayerParams object.
     * @param currencyCode 3 character ISO-4217 Currency Code.
     * @return
     */
    public PlayerParamsBuilder currencyCode(String currencyCode) {
        if (null == currencyCode) {
            this.currencyCode =""; 
        } else {
            this.currencyCode = currencyCode;
        }
        return this;
    }
    
    /**
     * Sets the player's preferred language. 
     * @param languageCode The player's language code
     * @return
     */
    public PlayerParamsBuilder languageCode(String languageCode) {
        if (null == languageCode) {
            this.languageCode = ""; 
        } else {
            this.languageCode = languageCode;
        }
        return this;
    }

    /**
     * Sets the player's balance.
     * @param balance BigDecimal containing the player's balance.
     * @return
     */
    public PlayerParamsBuilder balance(BigDecimal balance) {
        // A null balance becomes zero.
        if (null == balance) {
            this.balance = BigDecimal.ZERO;
        } else {
            this.balance = balance;
        }
        return this;
    }
    
    /**
     * Sets the Player Protection Limit Info.
     * @param playerProtectionLimit
     * @return
     */
    public PlayerParamsBuilder playerProtectionLimit(PlayerProtectionLimitInfo playerProtectionLimit) {
    	this.playerProtectionLimit = playerProtectionLimit;
    	return this;
    }
    
    /**
     * Sets the player's loss limit.
     * @param lossLimit BigDecimal containing the player's loss limit.
     * @return
     */
    public PlayerParamsBuilder lossLimit(BigDecimal lossLimit) {
        // A null limit becomes zero, not the -1 the field starts with. The -1 is kept only if this
        // setter is never called.
        if (null == lossLimit) {
            this.lossLimit = BigDecimal.ZERO;
        } else {
            this.lossLimit = lossLimit;
        }
        return this;
    } 
    /**
     * Sets the player's loss limit expiry time.
     * @param lossLimitExpiryTime long containing the player's loss limit expiry time.
     * @return
     */
    public PlayerParamsBuilder lossLimitExpiryTime(long lossLimitExpiryTime) {        
            this.lossLimitExpiryTime = lossLimitExpiryTime;        
        return this;
    }
    /**
     * Sets the player's stake limit.
     * @param stakeLimit BigDecimal containing the player's stake limit.
     * @return
     */
    public PlayerParamsBuilder stakeLimit(BigDecimal stakeLimit) {
        // As with lossLimit, null gives zero, and the starting -1 survives only when the setter is
        // not called.
        if (null == stakeLimit) {
            this.stakeLimit = BigDecimal.ZERO;
        } else {
            this.stakeLimit = stakeLimit;
        }
        return this;
    } 

    /**
     * Sets the player's session limit.
     * @param sessionLimit int containing the player's session limit.
     * @return
     */
    public PlayerParamsBuilder sessionLimit(int sessionLimit) {
        this.sessionLimit = sessionLimit;
        return this;
    }

    /**
     * Sets the total amount lost by the player up to this point.
     * @param lossTotal BigDecimal specifying the amount lost.
     * @return
     */
    public PlayerParamsBuilder lossTotal(BigDecimal lossTotal) {
        if (null == lossTotal) {
            this.lossTotal = BigDecimal.ZERO;
        } else {
            this.lossTotal = lossTotal;
        }
        return this;
    }

    /**
     * Sets the total amount wagered by the player up to this point in the session.
     * @param stakeTotal BigDecimal specifying the amount wagered so far in the session.
     * @return
     */
    public PlayerParamsBuilder stakeTotal(BigDecimal stakeTotal) {
    	if (null == stakeTotal) {
    		this.stakeTotal = BigDecimal.ZERO;
    	} else {
    		this.stakeTotal = stakeTotal;
    	}
    	return this;
    }

    /**
     * Sets the number of milliseconds past Jan 1st 1970 00:00:00.000 which indicates a point in time at which the 
     * current session was started. 
     * @param sessionStart Number of milliseconds past Jan 1st 1970 00:00:00.000.
     * @return PlayerParamsBuilder
     */
    public PlayerParamsBuilder sessionStart(long sessionStart) {
        this.sessionStart = sessionStart;
        return this;
    }
    
    /**
     * Sets the number of transactions that have occurred in the current session. 
     * @param transactionCount Int specifying the number of transactions that have occurred.
     */
    public PlayerParamsBuilder transactionCount(int transactionCount) {
        this.transactionCount = transactionCount;
        return this;
    }
    
    /**
     * Property that contains the IP address of the player.
     * @param ipAddress String containing the IP address of the player.
     * @return PlayerParamsBuilder
     */
    public PlayerParamsBuilder ipAddress(String ipAddress) {
        // Stored as given, with no null handling, so null reaches the built params.
        this.ipAddress = ipAddress;
        return this;
    }
    
    /**
     * @param terminalId the terminalId to set
     * @return
     */
    public PlayerParamsBuilder terminalId(String terminalId) {
        this.terminalId = terminalId;
        return this;
    }
    
    /**
     * @param availableBalance the availableBalance to set
     * @return
     */
    public PlayerParamsBuilder availableBalance(BigDecimal availableBalance) {
        // No null handling here, unlike balance(). A null passed in reaches the built params.
        this.availableBalance = availableBalance;
        return this;
    }

    /**
     * @param secureToken the secureToken to set
     * @return 
     */
    public PlayerParamsBuilder secureToken(String secureToken) {
        this.secureToken = secureToken;
        return this;
    }

    /**
     * @param gameInProgress the gameInProgress to set
     * @return
     */
    public PlayerParamsBuilder gameInProgress(boolean gameInProgress) {
        this.gameInProgress = gameInProgress;
        return this;
    }
    
	/**
	 * @param lossLimitWarningThresholds the lossLimitWarningThresholds to set
	 * @return
	 */
	public PlayerParamsBuilder lossLimitWarningThresholds(List<BigDecimal> lossLimitWarningThresholds) {
	    // A null list is ignored and the current list kept. A non-null list is held by reference,
	    // so the caller's changes before build() are included.
	    if (null != lossLimitWarningThresholds) {
	        this.lossLimitWarningThresholds = lossLimitWarningThresholds;
	    }
	    return this;
	}

	/**
	 * @param stakeLimitWarningThresholds the stakeLimitWarningThresholds to set
	 * @return
	 */
	public PlayerParamsBuilder stakeLimitWarningThresholds(List<BigDecimal> stakeLimitWarningThresholds) {
	    if (null != stakeLimitWarningThresholds) {
	        this.stakeLimitWarningThresholds = stakeLimitWarningThresholds;
	    }
	    return this;
	}
	
    /**
     * @param lossReminderInterval The Loss Reminder Interval to set
     * @return 
     */
    public PlayerParamsBuilder lossReminderInterval(BigDecimal lossReminderInterval) {
        // null keeps the current value, which is "-1" unless set earlier. Passing null cannot
        // reset an interval.
        if (null != lossReminderInterval) {
            this.lossReminderInterval = lossReminderInterval;
        }
        return this;
    }

    /**
     * @param stakeReminderInterval The Stake Reminder Interval to set
     * @return
     */
    public PlayerParamsBuilder stakeReminderInterval(BigDecimal stakeReminderInterval) {
        if (null != stakeReminderInterval) {
            this.stakeReminderInterval = stakeReminderInterval;
        }
        return this;
    }
    
    /**
     * Sets the xtbalances map.
     * @param xtBalances  Map of balances keyed by currency
     * @return
     */
    public PlayerParamsBuilder xtBalances(Map<String, BigDecimal> xtBalances) {
    	// null keeps the current map. Without an earlier call, that is the empty LinkedHashMap,
    	// which keeps insertion order.
    	if (null != xtBalances) {
    		this.xtBalances = xtBalances ;
    	}
    	return this;
    }
    
    /**
     * Set the external transfer token
     * @param xtToken - the external transfer token
     * @return
     */
    public PlayerParamsBuilder xtToken(String xtToken) {
    	// null is ignored, so a token set earlier cannot be cleared with null. The same holds for
    	// the affiliate, enums, comm node, device info and the string setters that follow.
    	if (null != xtToken) {
    		this.xtToken = xtToken ;
    	}
    	return this;
    }
    
    /**
     * Sets the external transfer affiliate.
     * @param xtAffiliateId
     * @return
     */
    public PlayerParamsBuilder xtAffiliateId(String xtAffiliateId) {
    	if (null != xtAffiliateId) {
    		this.mXtAffiliate = xtAffiliateId;
    	}
		return this;
    }

	/**
	 * Sets transaction Limit count.
	 * @param txnLimitCount
	 * @return
	 */
	public PlayerParamsBuilder transactionLimitCount(int txnLimitCount) {
		this.transactionLimitCount = txnLimitCount;
		return this;
	}
	
	/**
	 * To add channel in playerparams object
	 * @param channel
	 * @return
	 */
	public PlayerParamsBuilder channel(ChannelEnum channel) {
		// The channel starts as INT, and a null argument leaves it unchanged.
		if(channel!=null) {
			this.mChannel = channel;			
		}
		return this;
		
	}
	
	/**
	 * To add integration mode in playerparams object
	 * @param integrationMode
	 * @return
	 */
	public PlayerParamsBuilder integrationMode(IntegrationModeEnum integrationMode) {
		if (integrationMode != null) {
			this.mIntegrationMode = integrationMode;
		}
		return this;

	}
	
	/**
	 * To add Chain Type in playerparams object
	 * @param chainType
	 * @return
	 */
	public PlayerParamsBuilder chainType(ChainTypeEnum chainType) {
		if (null != chainType) {
			mChainType = chainType;
		}
		return this;
	}
	
	/**
	 * To add custom comm node data in playerparams object
	 * @param customCommNode
	 * @return
	 */
	public PlayerParamsBuilder customCommNode(CustomCommNode customCommNode) {
		if (null != customCommNode) {
			this.customCommNode = customCommNode;
		}
		return this;
	}
	
	public PlayerParamsBuilder deviceInfo(DeviceInfo deviceInfo) {
		if (null != deviceInfo) {
			this.deviceInfo = deviceInfo;
		}
		return this;
	}
	
	/**
	 * To add initalSecureToken in playerparams object
	 * @param initalSecureToken
	 * @return
	 */
	public PlayerParamsBuilder initalSecureToken(String initalSecureToken) {
		if (null != initalSecureToken) {
			this.initalSecureToken = initalSecureToken;
		}
		return this;
	}
	
	// Sets the reality check choice (continue or exit)
	public PlayerParamsBuilder realityCheck(String realityCheck){
		// A null choice leaves the current value unchanged. Without an earlier call, that value is
		// null.
		if (null != realityCheck) {
			// The value is trimmed first, so a string of only spaces also selects CONTINUE. Any
			// other text is passed untrimmed to fromString.
			if(realityCheck.trim().length() == 0) {
				// An empty value defaults to CONTINUE
				this.realityCheck = RealityCheckTypeEnum.CONTINUE;
				LogFacade.logDebug(PlayerParamsBuilder.class,"The incoming cmdname is empty, use the default reality check: " + RealityCheckTypeEnum.CONTINUE.name());
			}
			else
				this.realityCheck = RealityCheckTypeEnum.fromString(realityCheck);
		}
		return this;
	}
	
	/**
	 * To add MESSAGE_ID
	 * @param messageId
	 * @return
	 */
	public PlayerParamsBuilder messageId(String messageId){
		if (null != messageId) {
			this.messageId = messageId;
		}
		return this;
	}
	
	
	/**
	 * To add WagerType
	 * @param wagerType
	 * @return
	 */
	public PlayerParamsBuilder wagerType(WagerTypeEnum wagerType){
		if (null != wagerType) {
			this.wagerType = wagerType;
		}
		return this;
	}
	
	/**
	 * To add isSkbURL
	 * @param isSkbURL
	 * @return
	 */
	public PlayerParamsBuilder isSkbURL(String isSkbURL){
		// Unlike the neighbouring setters, null is stored here and clears any earlier value.
		this.isSkbURL = isSkbURL;
		return this;
	}


}
