/*
 * Carries a player session through the game manager's session operations. The six-argument
 * constructor sets the lookup keys: player, skin, session, session status, address and operator
 * session. Every other value, such as the operator's authentication answer, player id, balance,
 * limits, game and freespin details, is filled in by setters as steps learn it. All fields are
 * mutable, so one instance passes from step to step and each step sees what earlier ones stored.
 * Numbers default to zero, except that the stake and loss limits start at -1 and the status starts
 * at success.
 */
package com.mitatia.rgs.util.manager.seed;

import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.IntegrationModeEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.game.attributes.TechnologyEnum;
import com.mitatia.rgs.util.manager.RGSResponseStatus;

import java.math.BigDecimal;
import java.util.Date;

/**
 * <tt>UserInfo</tt> is the seed of the session operations of the game manager: the player, the
 * session being created, looked up or ended, what the operator answered at authentication, and the
 * status that the operation ends with ({@link RGSResponseStatus#SUCCESS} until a step says
 * otherwise).
 */
public class UserInfo {

    private String mUniqueId;
    private String mSkinCode;
    private long mSessionId;
    private SessionStatus mSessionStatus;
    private String mIPAddress;
    private String mAppSessionId;
    /**
     * Initialised here so that both constructors start from this status.
     */
    private RGSResponseStatus mStatus = RGSResponseStatus.SUCCESS;
    /**
     * False until setAuth is called, so an instance that no step has authenticated reads as not
     * authenticated.
     */
    private boolean mAuth;
    /**
     * Held as a long here, while GameTransactionInfo takes the player id as an int, so copying it
     * across needs an explicit narrowing cast.
     */
    private long mPlayerId;
    private String mNSCode;
    private String mSecureToken;
    private String mCurrencyCode;
    private String mCountryCode;
    private String mLanguage;
    /**
     * Kept as a primitive; setBalance maps a missing value to 0, so a zero balance cannot be told
     * apart from none.
     */
    private double mBalance;
    /**
     * The -1 sentinel keeps "no limit" distinct from a real limit of 0, so code reading these must
     * test for -1 before comparing stakes or losses.
     */
    private double mStakeLimit = -1d;
    private double mLossLimit = -1d;
    private Date mLossLimitExpiration;
    private int mAuthorizationId;
    private int mDenomId;
    private int mGameId;
    private String mSoftwareId;
    private String mTerminalId;
    /**
     * Two separate dates: the partition date of the request and, in mSessionPartition, the
     * partition of the session created for the player. Each is set and read on its own.
     */
    private Date mPartitionDate;
    private Date mSessionPartition;
    private ChannelEnum mChannel;
    private IntegrationModeEnum mIntegrationMode;
    private PresentationTypeEnum mPresentationType;
    private TechnologyEnum mTechnology;
    private boolean mSkbGame;
    /**
     * The freespin flag and its lines, bet per line and token are set independently. Setting the
     * flag fills none of the others, so lines stay 0 and bet and token stay null until set.
     */
    private boolean mFreespin;
    private int mFreespinLines;
    private BigDecimal mFreespinBetPerLine;
    private String mFreespinTokenID;

    /**
     * Leaves all keys null or 0, so callers must use the setters before the instance can identify
     * a player or session.
     */
    public UserInfo() {
    }

    /**
     * @param uniqueId      the player's id at the operator
     * @param skinCode      the skin
     * @param sessionId     the player session (0 for none yet, or for every active session)
     * @param sessionStatus the status to give the session
     * @param ipAddress     the player's address
     * @param appSessionId  the operator's session id
     */
    public UserInfo(String uniqueId, String skinCode, long sessionId, SessionStatus sessionStatus, String ipAddress,
            String appSessionId) {
        // Only these six fields are set; status, limits and the rest keep their field defaults.
        mUniqueId = uniqueId;
        mSkinCode = skinCode;
        mSessionId = sessionId;
        mSessionStatus = sessionStatus;
        mIPAddress = ipAddress;
        mAppSessionId = appSessionId;
    }

    public String getUniqueId() {
        return mUniqueId;
    }

    public void setUniqueId(String uniqueId) {
        mUniqueId = uniqueId;
    }

    public String getSkinCode() {
        return mSkinCode;
    }

    public void setSkinCode(String skinCode) {
        mSkinCode = skinCode;
    }

    public long getSessionId() {
        return mSessionId;
    }

    public void setSessionId(long sessionId) {
        mSessionId = sessionId;
    }

    public SessionStatus getSessionStatus() {
        return mSessionStatus;
    }

    public void setSessionStatus(SessionStatus sessionStatus) {
        mSessionStatus = sessionStatus;
    }

    public String getIPAddress() {
        return mIPAddress;
    }

    public void setIPAddress(String ipAddress) {
        mIPAddress = ipAddress;
    }

    public String getAppSessionId() {
        return mAppSessionId;
    }

    public void setAppSessionId(String appSessionId) {
        mAppSessionId = appSessionId;
    }

    public RGSResponseStatus getStatus() {
        return mStatus;
    }

    public void setStatus(RGSResponseStatus status) {
        mStatus = status;
    }

    /**
     * @return true when the operator authenticated the player
     */
    public boolean isAuth() {
        return mAuth;
    }

    public void setAuth(boolean auth) {
        mAuth = auth;
    }

    public long getPlayerId() {
        return mPlayerId;
    }

    public void setPlayerId(long playerId) {
        mPlayerId = playerId;
    }

    /**
     * The accessors here are spelled getNScode and setNScode, while GameTransactionInfo uses
     * getNSCode, so code copying between the two must use each class's own name.
     */
    public String getNScode() {
        return mNSCode;
    }

    public void setNScode(String nsCode) {
        mNSCode = nsCode;
    }

    public String getSecureToken() {
        return mSecureToken;
    }

    public void setSecureToken(String secureToken) {
        mSecureToken = secureToken;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        mCurrencyCode = currencyCode;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(String countryCode) {
        mCountryCode = countryCode;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public double getBalance() {
        return mBalance;
    }

    /**
     * @param balance the balance, null for none (0)
     */
    public void setBalance(Double balance) {
        // The null check avoids unboxing a null; for example, null stores 0.0 and 12.5 stores
        // 12.5.
        mBalance = (balance == null) ? 0d : balance.doubleValue();
    }

    /**
     * @return the stake limit of the session, -1 for none
     */
    public double getStakeLimit() {
        return mStakeLimit;
    }

    public void setStakeLimit(double stakeLimit) {
        mStakeLimit = stakeLimit;
    }

    /**
     * @return the loss limit of the session, -1 for none
     */
    public double getLossLimit() {
        return mLossLimit;
    }

    public void setLossLimit(double lossLimit) {
        mLossLimit = lossLimit;
    }

    public Date getLossLimitExpiration() {
        return mLossLimitExpiration;
    }

    public void setLossLimitExpiration(Date lossLimitExpiration) {
        mLossLimitExpiration = lossLimitExpiration;
    }

    public int getAuthorizationId() {
        return mAuthorizationId;
    }

    public void setAuthorizationId(int authorizationId) {
        mAuthorizationId = authorizationId;
    }

    public int getDenomId() {
        return mDenomId;
    }

    public void setDenomId(int denomId) {
        mDenomId = denomId;
    }

    public int getGameId() {
        return mGameId;
    }

    public void setmGameId(int gameId) {
        mGameId = gameId;
    }

    public String getSoftwareId() {
        return mSoftwareId;
    }

    public void setSoftwareId(String softwareId) {
        mSoftwareId = softwareId;
    }

    public String getTerminalId() {
        return mTerminalId;
    }

    public void setTerminalId(String terminalId) {
        mTerminalId = terminalId;
    }

    public Date getPartitionDate() {
        return mPartitionDate;
    }

    public void setPartitionDate(Date partitionDate) {
        mPartitionDate = partitionDate;
    }

    /**
     * @return the partition date of the session created for the player
     */
    public Date getSessionPartition() {
        return mSessionPartition;
    }

    public void setSessionPartition(Date sessionPartition) {
        mSessionPartition = sessionPartition;
    }

    public ChannelEnum getChannel() {
        return mChannel;
    }

    public void setChannel(ChannelEnum channel) {
        mChannel = channel;
    }

    public IntegrationModeEnum getIntegrationMode() {
        return mIntegrationMode;
    }

    public void setIntegrationMode(IntegrationModeEnum integrationMode) {
        mIntegrationMode = integrationMode;
    }

    public PresentationTypeEnum getPresentationType() {
        return mPresentationType;
    }

    public void setPresentationType(PresentationTypeEnum presentationType) {
        mPresentationType = presentationType;
    }

    public TechnologyEnum getTechnology() {
        return mTechnology;
    }

    public void setTechnology(TechnologyEnum technology) {
        mTechnology = technology;
    }

    public boolean isSkbGame() {
        return mSkbGame;
    }

    public void setIsSkbGame(boolean skbGame) {
        mSkbGame = skbGame;
    }

    public boolean isFreespin() {
        return mFreespin;
    }

    public void setFreespin(boolean freespin) {
        mFreespin = freespin;
    }

    public int getFreespinLines() {
        return mFreespinLines;
    }

    public void setFreespinLines(int freespinLines) {
        mFreespinLines = freespinLines;
    }

    public BigDecimal getFreespinBetPerLine() {
        return mFreespinBetPerLine;
    }

    public void setFreespinBetPerLine(BigDecimal freespinBetPerLine) {
        mFreespinBetPerLine = freespinBetPerLine;
    }

    public String getFreespinTokenID() {
        return mFreespinTokenID;
    }

    public void setFreespinTokenID(String freespinTokenID) {
        mFreespinTokenID = freespinTokenID;
    }

    @Override
    public String toString() {
        // Shows only skin, unique id, session and status, so secure token, address and balances
        // never appear. For example, skin "S1", player "p42" and session 7 give "UserInfo[S1/p42,
        // session 7, " followed by the status's own text and "]", and unset fields print as
        // "null".
        return "UserInfo[" + mSkinCode + "/" + mUniqueId + ", session " + mSessionId + ", " + mStatus + "]";
    }
}
