/*
 * Holds the serializable session state for one player: identity and session ids, balances, limit
 * settings and running totals, warning and reminder lists, XT balances, and the channel and
 * integration mode. Most members are plain accessors. The list and map getters create empty
 * collections on first use, so callers can add to them directly. incrementTxnCount advances two
 * counters, and only the transitory one can be reset. setXtBalances may overwrite balance,
 * depending on the integration mode set beforehand, so setIntegrationMode should come first.
 */
package com.talrolin.rgs.gle.params;

import com.mitatia.framework.data.customnode.CustomCommNode;
import com.mitatia.rgs.util.game.attributes.ChainTypeEnum;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.IntegrationModeEnum;
import com.mitatia.rgs.util.game.attributes.RealityCheckTypeEnum;
import com.mitatia.rgs.util.manager.seed.PlayerProtectionLimitInfo;
import com.mitatia.rgs.util.type.WagerTypeEnum;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.NodeList;

public class PlayerParams implements Serializable {
    /** Sets serial version UID */
    private static final long serialVersionUID = 2969218859919808945L;

    private long playerId;
    private String uniqueId;
    private String countryCode;
    private String currencyCode;
    private String languageCode;
    /**
     * Besides setBalance, this is overwritten by setXtBalances when the integration mode is XT.
     */
    private BigDecimal balance;
    private BigDecimal lossLimit;
    private long lossLimitExpiryTime;
    private BigDecimal stakeLimit;
    private int sessionLimit;
    private BigDecimal lossTotal;
    private BigDecimal stakeTotal;
    private long sessionStart;
    private long sessionId;
    /**
     * Running total that only grows through incrementTxnCount, unless setTransactionCount replaces
     * it.
     */
    private int transactionCount = 0;
    /**
     * Advances along with transactionCount but can be reset on its own. It counts transactions
     * since the last reset.
     */
    private int transitoryTxnCount = 0;
    private String ipAddress;
    private BigDecimal availableBalance;
    private String secureToken;
    private String terminalId;
    private boolean gameInProgress;
    /**
     * These warning and reminder lists stay null until their getters create them.
     */
    private List<BigDecimal> lossLimitWarningThresholds;
    private List<BigDecimal> stakeLimitWarningThresholds;
    private List<BigDecimal> displayedLossLimitWarningThresholds;
    private List<BigDecimal> displayedStakeLimitWarningThresholds;
    private BigDecimal lossReminderInterval;
    private BigDecimal stakeReminderInterval;
    private List<BigDecimal> displayedLossReminders;
    private List<BigDecimal> displayedStakeReminders;
    private String httpSessionId;
    private Map<String, BigDecimal> xtBalances;
    private String xtToken;
    private String xtAffiliate;
	private int transactionLimitCount;
    private IntegrationModeEnum integrationMode;
    private ChannelEnum channel; 
    private ChainTypeEnum chainType;
    private CustomCommNode mCustomCommNode;
    /**
     * NodeList is not Serializable, so this field is marked transient. It comes back null after
     * deserialization and must be set again.
     */
    private transient NodeList    CustomNodeList;    
    private DeviceInfo deviceInfo;
    private int authId;
    private Date partitionDate;
    private PlayerProtectionLimitInfo playerProtectionLimit;
    private String initalSecureToken;
    private RealityCheckTypeEnum realityCheck;
    private String messageId;
    private String isSkbURL;
    private WagerTypeEnum wagerType;
    private BigDecimal tryBalance;
    
    public long getPlayerId() {
        return playerId;
    }
    
    public void setPlayerId(long value) {
        playerId = value;
    }
    
    public String getUniqueId() {
        return uniqueId;
    }
    
    public void setUniqueId(String value) {
        uniqueId = value;
    }
    
    public String getCountryCode() {
        return countryCode;
    }
    
    public void setCountryCode(String value) {
        countryCode = value;
    }
    
    public String getCurrencyCode() {
        return currencyCode;
    }
    
    public void setCurrencyCode(String value) {
        currencyCode = value;
    }
    
    public String getLanguageCode() {
        return languageCode;
    }
    
    public void setLanguageCode(String value) {
        languageCode = value;
    }
    
    public BigDecimal getBalance() {
        return balance;
    }
    
    public void setBalance(BigDecimal value) {
        balance = value;
    }
    
    /**
     * Limits and their totals are independent fields, and nothing here compares them.
     */
    public BigDecimal getLossLimit() {
        return lossLimit;
    }
    
    public void setLossLimit(BigDecimal value) {
        lossLimit = value;
    }
    
    public long getLossLimitExpiryTime() {
        return lossLimitExpiryTime;
    }
    
    public void setLossLimitExpiryTime(long value) {
        lossLimitExpiryTime = value;
    }
    
    public BigDecimal getStakeLimit() {
        return stakeLimit;
    }
    
    public void setStakeLimit(BigDecimal value) {
        stakeLimit = value;
    }
    
    public int getSessionLimit() {
        return sessionLimit;
    }
    
    public void setSessionLimit(int value) {
        sessionLimit = value;
    }
    
    public BigDecimal getLossTotal() {
        return lossTotal;
    }
    
    public void setLossTotal(BigDecimal value) {
        lossTotal = value;
    }
    
    public BigDecimal getStakeTotal() {
        return stakeTotal;
    }
    
    public void setStakeTotal(BigDecimal value) {
        stakeTotal = value;
    }
    
    public long getSessionStart() {
        return sessionStart;
    }
    
    public void setSessionStart(long value) {
        sessionStart = value;
    }
    
    public long getSessionId() {
        return sessionId;
    }
    
    public void setSessionId(long value) {
        sessionId = value;
    }
    
    public String getHttpSessionId() {
        return httpSessionId;
    }

    public void setHttpSessionId(String httpSessionId) {
        this.httpSessionId = httpSessionId;
    }

    public int getTransactionCount()  {
        return transactionCount;
    }
    
    /**
     * Replaces only the running count and leaves the transitory count unchanged.
     */
    public void setTransactionCount(int value)  {
        transactionCount = value;
    }
    
    public String getIPAddress() {
        return ipAddress;
    }
    
    public void setIPAddress(String value) {
        ipAddress = value;
    }
    
    public BigDecimal getAvailableBalance() {
        return availableBalance;
    }
    
    public void setAvailableBalance(BigDecimal value) {
        availableBalance = value;
    }
    
    public String getSecureToken() {
        return secureToken;
    }
    
    public void setSecureToken(String value) {
        secureToken = value;
    }
    
    public String getTerminalId() {
        return terminalId;
    }
    
    public void setTerminalId(String value) {
        terminalId = value;
    }
    
    public boolean isGameInProgress() {
        return gameInProgress;
    }
    
    public void setGameInProgress(boolean value) {
        gameInProgress = value;
    }
    
    /**
     * If the counts are 5 and 2, one call makes them 6 and 3. A reset then sets only the second
     * count back to 0.
     */
    public void incrementTxnCount() {
        this.transactionCount++;
        this.transitoryTxnCount++;
    }

    public int getTransitoryTxnCount() {
        return this.transitoryTxnCount;
    }

    /**
     * Leaves transactionCount alone, so the two counts can drift apart after a reset.
     */
    public void resetTransitoryTxnCount() {
        this.transitoryTxnCount = 0;
    }

    /**
     * Never returns null. It returns the stored list itself, so thresholds the caller adds stay on
     * this object. The same lazy pattern is used by the other threshold and reminder getters
     * below.
     */
    public List<BigDecimal> getLossLimitWarningThresholds() {
        if (this.lossLimitWarningThresholds == null) {
            this.lossLimitWarningThresholds = new ArrayList<BigDecimal>();
        }

        return this.lossLimitWarningThresholds;
    }

    public List<BigDecimal> getStakeLimitWarningThresholds() {
        if (this.stakeLimitWarningThresholds == null) {
            this.stakeLimitWarningThresholds = new ArrayList<BigDecimal>();
        }

        return this.stakeLimitWarningThresholds;
    }

    public List<BigDecimal> getDisplayedLossLimitWarningThresholds() {
        if (this.displayedLossLimitWarningThresholds == null) {
            this.displayedLossLimitWarningThresholds = new ArrayList<BigDecimal>();
        }

        return this.displayedLossLimitWarningThresholds;
    }

    public List<BigDecimal> getDisplayedStakeLimitWarningThresholds() {
        if (this.displayedStakeLimitWarningThresholds == null) {
            this.displayedStakeLimitWarningThresholds = new ArrayList<BigDecimal>();
        }

        return this.displayedStakeLimitWarningThresholds;
    }

    /**
     * A reminder interval is a plain value, unlike the lazily created lists of reminders already
     * displayed.
     */
    public BigDecimal getLossReminderInterval() {
        return lossReminderInterval;
    }

    public void setLossReminderInterval(BigDecimal lossReminderInterval) {
        this.lossReminderInterval = lossReminderInterval;
    }

    public BigDecimal getStakeReminderInterval() {
        return stakeReminderInterval;
    }

    public void setStakeReminderInterval(BigDecimal stakeReminderInterval) {
        this.stakeReminderInterval = stakeReminderInterval;
    }

    public List<BigDecimal> getDisplayedLossReminders() {
        if (this.displayedLossReminders == null) {
            this.displayedLossReminders = new ArrayList<BigDecimal>();
        }

        return this.displayedLossReminders;
    }

    public List<BigDecimal> getDisplayedStakeReminders() {
        if (this.displayedStakeReminders == null) {
            this.displayedStakeReminders = new ArrayList<BigDecimal>();
        }

        return this.displayedStakeReminders;
    }

    /**
     * Never returns null. After setXtBalances(null), the next call creates and keeps a new empty
     * map.
     */
    public Map<String, BigDecimal> getXTBalances() {
        if (this.xtBalances == null) {
            this.xtBalances = new HashMap<String, BigDecimal>();
        }
        
        return this.xtBalances;
    }
    
    /**
     * The map is stored as given. The balance is recomputed only when the map is non-null and the
     * integration mode, already set, reports XT. For example, {"a": 10.50, "b": 4.25} sets balance
     * to 14.75, and an empty map sets it to zero. In every other case balance is left unchanged.
     * Every value must be non-null for the sum to work.
     */
    public void setXtBalances(Map<String, BigDecimal> xtBalances) {
        this.xtBalances = xtBalances;
        if(xtBalances != null && integrationMode != null && integrationMode.isXT()){
            // Summing starts from zero so the result does not depend on the previous balance.
            BigDecimal balance =  BigDecimal.ZERO;
            for(BigDecimal xtBalance : xtBalances.values()){
                balance = balance.add(xtBalance);
            }
            setBalance(balance);
        }
    }

    public String getXtToken() {
        return xtToken;
    }

    public void setXtToken(String xtToken) {
        this.xtToken = xtToken;
    }
    
    public String getXtAffiliate() {
        return this.xtAffiliate;
    }

    public void setXtAffiliate(String xtAffiliateId) {
        this.xtAffiliate = xtAffiliateId;
    }
    
	public int getTransactionLimitCount() {
		return this.transactionLimitCount;
	}
	
	public void setTransactionLimitCount(int txnLimitCount) {
		this.transactionLimitCount = txnLimitCount;
	}
	
    /**
     * GameParamsWrapper.getChannel reads this value.
     */
    public ChannelEnum getChannel() {
        return channel;
    }

    public void setChannel(ChannelEnum channel) {
        this.channel = channel;
    }
    
    public IntegrationModeEnum getIntegrationMode() {
        return integrationMode;
    }

    /**
     * Changing the mode does not recompute balance from XT balances that are already stored. Only
     * a later setXtBalances call does that.
     */
    public void setIntegrationMode(IntegrationModeEnum integrationMode) {
        this.integrationMode = integrationMode;
    }
    
    public ChainTypeEnum getChainType() {
        return chainType;
    }

    public void setChainType(ChainTypeEnum chainType) {
        this.chainType = chainType;
    }
    
    
    public CustomCommNode getCustomCommNode() {
    	return mCustomCommNode;
    }
    
    public void setCustomCommNode(CustomCommNode customCommNode) {
		this.mCustomCommNode = customCommNode;
	}
    
	/**
	 * DeviceInfo is Serializable, so the device details are serialized along with the player.
	 */
	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}
	
	public void setAuthId(int authId) {
		this.authId = authId;
	}

	public int getAuthId() {
		return authId;
	}
	
	public NodeList getCustomNodeList() {
        return CustomNodeList;
    }
    
    /**
     * This value is not kept across serialization. See the transient field.
     */
    public void setCustomNodeList(NodeList customNode) {
        CustomNodeList = customNode;
    }
    
	public PlayerProtectionLimitInfo getPlayerProtectionLimit() {
		return playerProtectionLimit;
	}
	public void setPlayerProtectionLimit(PlayerProtectionLimitInfo playerProtectionLimit) {
		this.playerProtectionLimit = playerProtectionLimit;
	}
    
    /**
     * Kept separate from secureToken: setSecureToken never changes this value, and this setter
     * never changes the other token.
     */
    public String getInitalSecureToken() {
        return initalSecureToken;
    }
    
    public void setInitalSecureToken(String _initalSecureToken) {
        this.initalSecureToken = _initalSecureToken;
    }
    
    public void setRealityCheck(RealityCheckTypeEnum _realityCheck) {
        this.realityCheck= _realityCheck;
    }
    
    public RealityCheckTypeEnum getRealityCheck() {
        return this.realityCheck;
    }
    
    public void setMessageId(String _messageId) {
        this.messageId=_messageId;
    }    
    
    public String getMessageId() {
        return this.messageId;
    }
    
    public WagerTypeEnum getWagerType() {
		return wagerType;
	}
	public void setWagerType(WagerTypeEnum wagerType) {
		this.wagerType = wagerType;
	}
    
	public BigDecimal getTryBalance() {
		return tryBalance;
	}
	/**
	 * A separate amount from balance, and setXtBalances never touches it.
	 */
	public void setTryBalance(BigDecimal tryBalance) {
		this.tryBalance = tryBalance;
	}
	
    public String getIsSkbURL() {
        return isSkbURL;
    }
    
    public void setIsSkbURL(String _isSkbURL) {
        this.isSkbURL = _isSkbURL;
    }
    
	public Date getPartitionDate() {
		return partitionDate;
	}
	/**
	 * Stores the given Date reference without copying it, so later changes to that Date object by
	 * the caller show up here.
	 */
	public void setPartitionDate(Date partitionDate) {
		this.partitionDate = partitionDate;
	}

}
