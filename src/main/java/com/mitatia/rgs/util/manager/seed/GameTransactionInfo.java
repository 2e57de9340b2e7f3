/*
 * Carries one game transaction through the steps of a game manager operation. The full constructor
 * stores the identity, money and classification fields exactly as passed, and most of those have
 * getters only. Mode, status, timestamps, skin name, balance, running totals, sequence, locale,
 * protection limits, jackpot response and the operation status have setters, so later steps can
 * fill them in or change them. The shorter constructor only turns the presentation type from text
 * into its enum and passes a null technology before delegating to the full one. Dates are held by
 * reference, so changes a caller makes to a passed Date show through the getters.
 */
package com.mitatia.rgs.util.manager.seed;

import com.mitatia.rgs.util.game.attributes.ChainTypeEnum;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.IntegrationModeEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.game.attributes.TechnologyEnum;
import com.mitatia.rgs.util.manager.RGSResponseStatus;

import java.util.Date;

/**
 * <tt>GameTransactionInfo</tt> is the seed of the game transaction operations of the game manager:
 * one outcome of a game (wager, payout, outcome and persisted state) with its player, session,
 * game and transaction, and the status that the operation ends with
 * ({@link RGSResponseStatus#SUCCESS} until a step says otherwise).
 */
public class GameTransactionInfo {

    /**
     * Mode and status are the only constructor-set values besides the two timestamps that also
     * have setters, so a step can switch a transaction from insert to update or mark it completed
     * after it is built.
     */
    private GameTxMode mTxMode;
    private GameTxStatus mGameTxStatusCode;
    private int mPlayerId;
    private int mGameId;
    private int mPaymodelId;
    private String mSoftwareCode;
    private long mSessionId;
    private int mDenomId;
    /**
     * These are the amounts of this one outcome; the whole-game totals live in mTotalWagerAmount
     * and mTotalPayoutAmount, which nothing here derives from these two.
     */
    private double mWagerAmount;
    private double mPayoutAmount;
    /**
     * Outcome id and outcome number are kept apart; getGameTxnIdWithOutcomeNbr joins the number
     * with mGameTxnId, not with this id.
     */
    private String mGameOutcomeId;
    private int mGameOutcomeNbr;
    private String mFullOutcome;
    private String mOutcomeXml;
    private String mPersistDataXml;
    /**
     * The skin code comes from the constructor, while the skin name is set only through
     * setSkinName and stays null until a step sets it.
     */
    private String mSkinCode;
    private String mSkinName;
    private long mTransactionId;
    private String mGameTxnId;
    private double mMinBet;
    private boolean mSpecialProcess;
    private String mCurrencyCode;
    private String mNSCode;
    private Date mTxnEndTime;
    private Date mTxnStartTime;
    private String mUniqueId;
    private GambleTxnInd mGambleTxnInd;
    private String mSecureToken;
    /**
     * A value above zero is what makes isLargeWin true; zero or a negative amount counts as no
     * large win.
     */
    private double mLargeWinAmount;
    private ChannelEnum mChannel;
    private IntegrationModeEnum mIntegrationMode;
    private ChainTypeEnum mChainType;
    private PresentationTypeEnum mPresentationType;
    private TechnologyEnum mTechnology;
    private SubGameInd mSubGameInd;
    /**
     * Settled and pending wager are set only by the full constructor and have no setters, so they
     * stay 0 on an instance built with the no-argument constructor.
     */
    private double mSettledWager;
    private double mPendingWager;
    /**
     * None of the fields from here down are constructor parameters: numbers start at 0 and
     * references at null until a setter fills them, so a reader must not take 0 as a real balance
     * before a step has set it.
     */
    private double mBalance;
    private double mTotalWagerAmount;
    private double mTotalPayoutAmount;
    private int mTxnSequenceId;
    private String mLanguageCode;
    private String mCountryCode;
    /**
     * Null until set; callers reading it must allow for a transaction with no limit messages at
     * all.
     */
    private PlayerProtectionLimitInfo mPlayerProtectionLimit;
    private String mJPSJackpotXmlResponse;
    /**
     * Because it is initialised at the declaration, both constructors start with this status, and
     * only setStatus changes it.
     */
    private RGSResponseStatus mStatus = RGSResponseStatus.SUCCESS;

    /**
     * Leaves every field at its Java default except mStatus, and most fields have no setter, so
     * player, game, session, amounts and outcome stay 0 or null for the life of such an instance.
     */
    public GameTransactionInfo() {
    }

    /**
     * A game transaction of a game played by the GLE's own engine, whose game spec names the
     * presentation type by its code.
     */
    public GameTransactionInfo(GameTxMode txMode, GameTxStatus txStatus, int playerId, int gameId, int paymodelId,
            String softwareCode, long sessionId, int denomId, double wagerAmount, double payoutAmount,
            String gameOutcomeId, int gameOutcomeNbr, String fullOutcome, String outcomeXml, String persistDataXml,
            String skinCode, long transactionId, String gameTxnId, double minBet, boolean specialProcess,
            String currencyCode, String nsCode, Date txnEndTime, Date txnStartTime, String uniqueId,
            GambleTxnInd gambleTxnInd, String secureToken, double largeWinAmount, ChannelEnum channel,
            IntegrationModeEnum integrationMode, ChainTypeEnum chainType, String presentationType,
            SubGameInd subGameInd, double settledWager, double pendingWager) {
        // Delegates to the full constructor with the presentation type converted by
        // PresentationTypeEnum.fromString and a null technology, so getTechnology returns null for
        // transactions built this way.
        this(txMode, txStatus, playerId, gameId, paymodelId, softwareCode, sessionId, denomId, wagerAmount,
            payoutAmount, gameOutcomeId, gameOutcomeNbr, fullOutcome, outcomeXml, persistDataXml, skinCode,
            transactionId, gameTxnId, minBet, specialProcess, currencyCode, nsCode, txnEndTime, txnStartTime,
            uniqueId, gambleTxnInd, secureToken, largeWinAmount, channel, integrationMode, chainType,
            PresentationTypeEnum.fromString(presentationType), null, subGameInd, settledWager, pendingWager);
    }

    /**
     * A game transaction of a game played through the GLE params, with the presentation type and the
     * technology of the game's client.
     */
    public GameTransactionInfo(GameTxMode txMode, GameTxStatus txStatus, int playerId, int gameId, int paymodelId,
            String softwareCode, long sessionId, int denomId, double wagerAmount, double payoutAmount,
            String gameOutcomeId, int gameOutcomeNbr, String fullOutcome, String outcomeXml, String persistDataXml,
            String skinCode, long transactionId, String gameTxnId, double minBet, boolean specialProcess,
            String currencyCode, String nsCode, Date txnEndTime, Date txnStartTime, String uniqueId,
            GambleTxnInd gambleTxnInd, String secureToken, double largeWinAmount, ChannelEnum channel,
            IntegrationModeEnum integrationMode, ChainTypeEnum chainType, PresentationTypeEnum presentationType,
            TechnologyEnum technology, SubGameInd subGameInd, double settledWager, double pendingWager) {
        // Assigns the parameters in declaration order. Skin name, balance, totals, sequence id,
        // language, country, protection limits and jackpot response are not parameters and keep
        // their defaults.
        mTxMode = txMode;
        mGameTxStatusCode = txStatus;
        mPlayerId = playerId;
        mGameId = gameId;
        mPaymodelId = paymodelId;
        mSoftwareCode = softwareCode;
        mSessionId = sessionId;
        mDenomId = denomId;
        mWagerAmount = wagerAmount;
        mPayoutAmount = payoutAmount;
        mGameOutcomeId = gameOutcomeId;
        mGameOutcomeNbr = gameOutcomeNbr;
        mFullOutcome = fullOutcome;
        mOutcomeXml = outcomeXml;
        mPersistDataXml = persistDataXml;
        mSkinCode = skinCode;
        mTransactionId = transactionId;
        mGameTxnId = gameTxnId;
        mMinBet = minBet;
        mSpecialProcess = specialProcess;
        mCurrencyCode = currencyCode;
        mNSCode = nsCode;
        mTxnEndTime = txnEndTime;
        mTxnStartTime = txnStartTime;
        mUniqueId = uniqueId;
        mGambleTxnInd = gambleTxnInd;
        mSecureToken = secureToken;
        mLargeWinAmount = largeWinAmount;
        mChannel = channel;
        mIntegrationMode = integrationMode;
        mChainType = chainType;
        mPresentationType = presentationType;
        mTechnology = technology;
        mSubGameInd = subGameInd;
        mSettledWager = settledWager;
        mPendingWager = pendingWager;
    }

    public GameTxMode getTxMode() {
        return mTxMode;
    }

    public void setTxMode(GameTxMode txMode) {
        mTxMode = txMode;
    }

    public GameTxStatus getGameTxStatusCode() {
        return mGameTxStatusCode;
    }

    public void setGameTxStatusCode(GameTxStatus gameTxStatus) {
        mGameTxStatusCode = gameTxStatus;
    }

    public int getPlayerId() {
        return mPlayerId;
    }

    public int getGameId() {
        return mGameId;
    }

    public int getPaymodelId() {
        return mPaymodelId;
    }

    public String getSoftwareCode() {
        return mSoftwareCode;
    }

    public long getSessionId() {
        return mSessionId;
    }

    public int getDenomId() {
        return mDenomId;
    }

    public double getWagerAmount() {
        return mWagerAmount;
    }

    public double getPayoutAmount() {
        return mPayoutAmount;
    }

    /**
     * @return the RNG transaction of the outcome
     */
    public String getGameOutcomeId() {
        return mGameOutcomeId;
    }

    public int getGameOutcomeNbr() {
        return mGameOutcomeNbr;
    }

    public String getFullOutcome() {
        return mFullOutcome;
    }

    public String getOutcomeXml() {
        return mOutcomeXml;
    }

    public String getPersistDataXml() {
        return mPersistDataXml;
    }

    public String getSkinCode() {
        return mSkinCode;
    }

    public String getSkinName() {
        return mSkinName;
    }

    public void setSkinName(String skinName) {
        mSkinName = skinName;
    }

    public String getGameTxnId() {
        return mGameTxnId;
    }

    public long getTransactionId() {
        return mTransactionId;
    }

    /**
     * @return the game transaction and the outcome's number, as gameTxnId-outcomeNbr
     */
    public String getGameTxnIdWithOutcomeNbr() {
        // Built by string concatenation: game transaction "T100" with outcome number 3 gives
        // "T100-3"; a null game transaction id gives "null-3".
        return mGameTxnId + "-" + mGameOutcomeNbr;
    }

    public double getMinBet() {
        return mMinBet;
    }

    /**
     * @return true when the transaction is queued for atomic processing (queue cartridge)
     */
    public boolean isSpecialProcess() {
        return mSpecialProcess;
    }

    /**
     * @return the currency of the transaction (the player's currency)
     */
    public String getCurrency() {
        // Reads the same field as getCurrencyCode, so the two always return the same value.
        return mCurrencyCode;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public String getNSCode() {
        return mNSCode;
    }

    public Date getTxnEndTime() {
        return mTxnEndTime;
    }

    public void setTxnEndTime(Date txnEndTime) {
        mTxnEndTime = txnEndTime;
    }

    public Date getTxnStartTime() {
        return mTxnStartTime;
    }

    public void setTxnStartTime(Date txnStartTime) {
        mTxnStartTime = txnStartTime;
    }

    public String getUniqueId() {
        return mUniqueId;
    }

    public GambleTxnInd getGambleTxnInd() {
        return mGambleTxnInd;
    }

    public String getSecureToken() {
        return mSecureToken;
    }

    public boolean isLargeWin() {
        // For example, a large win amount of 250.0 gives true, and the default 0.0 gives false.
        return mLargeWinAmount > 0d;
    }

    public double getLargeWinAmount() {
        return mLargeWinAmount;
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

    public PresentationTypeEnum getPresentationType() {
        return mPresentationType;
    }

    public TechnologyEnum getTechnology() {
        return mTechnology;
    }

    public SubGameInd getSubGameInd() {
        return mSubGameInd;
    }

    public double getSettledWager() {
        return mSettledWager;
    }

    public double getPendingWager() {
        return mPendingWager;
    }

    public double getBalance() {
        return mBalance;
    }

    public void setBalance(double balance) {
        mBalance = balance;
    }

    /**
     * @return the wager of the whole game so far
     */
    public double getTotalWagerAmount() {
        return mTotalWagerAmount;
    }

    /**
     * The total is only what a caller sets; nothing in this class adds mWagerAmount to it.
     */
    public void setTotalWagerAmount(double totalWagerAmount) {
        mTotalWagerAmount = totalWagerAmount;
    }

    /**
     * @return the payout of the whole game so far
     */
    public double getTotalPayoutAmount() {
        return mTotalPayoutAmount;
    }

    public void setTotalPayoutAmount(double totalPayoutAmount) {
        mTotalPayoutAmount = totalPayoutAmount;
    }

    public int getTxnSequenceId() {
        return mTxnSequenceId;
    }

    public void setTxnSequenceId(int txnSequenceId) {
        mTxnSequenceId = txnSequenceId;
    }

    public String getLanguageCode() {
        return mLanguageCode;
    }

    public void setLanguageCode(String languageCode) {
        mLanguageCode = languageCode;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(String countryCode) {
        mCountryCode = countryCode;
    }

    public PlayerProtectionLimitInfo getPlayerProtectionLimit() {
        return mPlayerProtectionLimit;
    }

    public void setPlayerProtectionLimit(PlayerProtectionLimitInfo playerProtectionLimit) {
        mPlayerProtectionLimit = playerProtectionLimit;
    }

    public String getJPSJackpotXmlResponse() {
        return mJPSJackpotXmlResponse;
    }

    public void setJPSJackpotXmlResponse(String jpsJackpotXmlResponse) {
        mJPSJackpotXmlResponse = jpsJackpotXmlResponse;
    }

    /**
     * Starts as SUCCESS on every instance; a step that fails is the one to replace it through
     * setStatus.
     */
    public RGSResponseStatus getStatus() {
        return mStatus;
    }

    public void setStatus(RGSResponseStatus status) {
        mStatus = status;
    }
}
