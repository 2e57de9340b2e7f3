/*
 * Holds the state of one player's session, which the game engine reads through IPlayerInfo. The
 * constructor sets the identity, operator, session and limit fields once. The secure token,
 * balance, XT token, XT balances, custom node, protection limit and limit strategy can change
 * later through setters. Only the setters that IPlayerInfo declares can be reached through that
 * interface; the auth id, stake, loss and time limit getters and the protection limit and token
 * setters need the PlayerInfo type itself.
 */
package com.mitatia.rgs.util.session;

import com.mitatia.framework.data.customnode.CustomCommNode;
import com.mitatia.rgs.util.game.attributes.ChainTypeEnum;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.IntegrationModeEnum;
import com.mitatia.rgs.util.manager.seed.PlayerProtectionLimitInfo;
import com.mitatia.rgs.util.session.limits.ILimitStrategy;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <tt>PlayerInfo</tt> is a player's session: the player and the operator, the session and its
 * tokens, the balance, the session's stake and loss limits and the strategy that applies them.
 */
public class PlayerInfo implements IPlayerInfo, Serializable {

    private static final long serialVersionUID = 1L;

    private final int mPlayerId;
    private final String mUniqueId;
    private final String mNSCode;
    private final String mSkinCode;
    private final String mCountryCode;
    private final String mCurrencyCode;
    private final String mLanguage;
    private final long mSessionId;
    private final int mAuthId;
    /**
     * Not final, because setSecureToken can replace it during the session; the token the session
     * opened with stays in mInitalSecureToken.
     */
    private String mSecureToken;
    private final String mInitalSecureToken;
    /**
     * A double, read and written as is by setBalance with no rounding or bounds check.
     */
    private double mBalance;
    private final BigDecimal mStakeLimit;
    private final BigDecimal mLossLimit;
    private final long mSessionTimeLimit;
    private final long mLossLimitExpiryTime;
    private final String mTerminalId;
    private final String mHttpSessionId;
    private String mXtToken;
    private final String mXtAffiliate;
    private final ChannelEnum mChannel;
    private final IntegrationModeEnum mIntegrationMode;
    private final ChainTypeEnum mChainType;
    /**
     * Starts as an empty insertion-ordered map, so getXTBalances never returns null until
     * setXTBalances stores a null.
     */
    private Map<String, BigDecimal> mXTBalances = new LinkedHashMap<String, BigDecimal>();
    /**
     * The constructor does not set this field or the two below it, so each is null until its
     * setter is called.
     */
    private CustomCommNode mCustomCommNode;
    private PlayerProtectionLimitInfo mPlayerProtectionLimit;
    /**
     * Decides whether a wager is allowed, for example FreePlayLimits allows a wager up to the
     * balance; callers must set it before asking.
     */
    private ILimitStrategy mLimitStrategy;

    /**
     * @param stakeLimit          the session's stake limit, -1 for none
     * @param lossLimit           the session's loss limit, -1 for none
     * @param sessionTimeLimit    the session's time limit in milliseconds
     * @param lossLimitExpiryTime when the loss limit expires (milliseconds), -1 for never
     */
    public PlayerInfo(int playerId, String uniqueId, String nsCode, String skinCode, String countryCode,
            String currencyCode, String language, long sessionId, int authId, String secureToken, double balance,
            BigDecimal stakeLimit, BigDecimal lossLimit, long sessionTimeLimit, long lossLimitExpiryTime,
            String terminalId, String httpSessionId, String xtToken, String xtAffiliate, ChannelEnum channel,
            IntegrationModeEnum integrationMode, ChainTypeEnum chainType) {
        mPlayerId = playerId;
        mUniqueId = uniqueId;
        mNSCode = nsCode;
        mSkinCode = skinCode;
        mCountryCode = countryCode;
        mCurrencyCode = currencyCode;
        mLanguage = language;
        mSessionId = sessionId;
        mAuthId = authId;
        mSecureToken = secureToken;
        // Both token fields start from the same argument, so getInitalSecureToken keeps returning
        // the opening token after setSecureToken changes the current one.
        mInitalSecureToken = secureToken;
        mBalance = balance;
        mStakeLimit = stakeLimit;
        mLossLimit = lossLimit;
        mSessionTimeLimit = sessionTimeLimit;
        mLossLimitExpiryTime = lossLimitExpiryTime;
        mTerminalId = terminalId;
        mHttpSessionId = httpSessionId;
        mXtToken = xtToken;
        mXtAffiliate = xtAffiliate;
        mChannel = channel;
        mIntegrationMode = integrationMode;
        mChainType = chainType;
    }

    public int getPlayerId() {
        return mPlayerId;
    }

    public String getUniqueId() {
        return mUniqueId;
    }

    public String getNSCode() {
        return mNSCode;
    }

    public String getSkinCode() {
        return mSkinCode;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public long getSessionId() {
        return mSessionId;
    }

    /**
     * Not part of IPlayerInfo, so code holding only the interface cannot read the auth id.
     */
    public int getAuthId() {
        return mAuthId;
    }

    public String getHttpSessionId() {
        return mHttpSessionId;
    }

    public String getSecureToken() {
        return mSecureToken;
    }

    public void setSecureToken(String secureToken) {
        mSecureToken = secureToken;
    }

    public String getInitalSecureToken() {
        return mInitalSecureToken;
    }

    public String getTerminalId() {
        return mTerminalId;
    }

    public double getBalance() {
        return mBalance;
    }

    public void setBalance(double balance) {
        mBalance = balance;
    }

    /**
     * The limit getters from here to getLossLimitExpiryTime are also outside IPlayerInfo; -1
     * values pass through unchanged, so callers must test for them.
     */
    public BigDecimal getStakeLimit() {
        return mStakeLimit;
    }

    public BigDecimal getLossLimit() {
        return mLossLimit;
    }

    public long getSessionTimeLimit() {
        return mSessionTimeLimit;
    }

    public long getLossLimitExpiryTime() {
        return mLossLimitExpiryTime;
    }

    /**
     * Returns the stored map itself, so changes a caller makes to it change this session's
     * balances.
     */
    public Map<String, BigDecimal> getXTBalances() {
        return mXTBalances;
    }

    /**
     * Stores the given map without copying it, so the caller and this session share one map from
     * then on.
     */
    public void setXTBalances(Map<String, BigDecimal> xtBalances) {
        mXTBalances = xtBalances;
    }

    public String getXtToken() {
        return mXtToken;
    }

    /**
     * Replaces the XT token given to the constructor; like setSecureToken, IPlayerInfo does not
     * declare it.
     */
    public void setXtToken(String xtToken) {
        mXtToken = xtToken;
    }

    public String getXtAffiliate() {
        return mXtAffiliate;
    }

    public ChannelEnum getChannel() {
        return mChannel;
    }

    public IntegrationModeEnum getIntegrationMode() {
        return mIntegrationMode;
    }

    public ChainTypeEnum getChainType() {
        return mChainType;
    }

    public CustomCommNode getCustomCommNode() {
        return mCustomCommNode;
    }

    public void setCustomCommNode(CustomCommNode node) {
        mCustomCommNode = node;
    }

    public PlayerProtectionLimitInfo getPlayerProtectionLimit() {
        return mPlayerProtectionLimit;
    }

    /**
     * Not declared on IPlayerInfo, so only code holding a PlayerInfo can attach the protection
     * limit that getPlayerProtectionLimit returns.
     */
    public void setPlayerProtectionLimit(PlayerProtectionLimitInfo playerProtectionLimit) {
        mPlayerProtectionLimit = playerProtectionLimit;
    }

    public ILimitStrategy getLimitStrategy() {
        return mLimitStrategy;
    }

    public void setLimitStrategy(ILimitStrategy limitStrategy) {
        mLimitStrategy = limitStrategy;
    }
}
