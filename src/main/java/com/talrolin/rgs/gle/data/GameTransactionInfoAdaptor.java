/*
 * Holds the record for one game transaction. It is built from either of two save-game request
 * types, which copy player, game, wager and jackpot data into the inherited GameTransactionInfo
 * state and fill the extra fields kept here for free spins, lottery, jackpots and XT balances. The
 * first constructor keeps the request's IPlayerInfo and the second keeps its PlayerParams;
 * setPlayerParams can attach params later. The token, XT-balance and custom-node setters copy each
 * value into whichever of those player objects is held, so the player object and this record stay
 * in step. toString prints the transaction state with both tokens masked.
 */
package com.talrolin.rgs.gle.data;

import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.util.dto.WagerDTO;
import com.mitatia.framework.data.customnode.CustomCommNode;
import com.mitatia.rgs.common.game.jackpot.IJackpot;
import com.mitatia.rgs.common.game.jackpot.JPSJackpot;
import com.mitatia.rgs.common.game.jackpot.JackpotTypeEnum;
import com.mitatia.rgs.common.game.store.SaveGameRequest;
import com.mitatia.rgs.common.game.wager.WagerUtil;
import com.mitatia.rgs.util.manager.seed.AutoCompleteAwareBean;
import com.mitatia.rgs.util.manager.seed.GameTransactionInfo;
import com.mitatia.rgs.util.manager.seed.GameTxMode;
import com.mitatia.rgs.util.manager.seed.GameTxStatus;
import com.mitatia.rgs.util.manager.seed.LotteryWinStatusEnum;
import com.mitatia.rgs.util.session.IPlayerInfo;
import com.mitatia.rgs.util.session.PlayerInfo;
import com.mitatia.rgs.util.type.GameTypeEnum;
import com.mitatia.rgs.util.value.JackpotWinValue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Adaptor class for GameTransactionInfo.
 */
public class GameTransactionInfoAdaptor extends GameTransactionInfo implements AutoCompleteAwareBean {

    /**
     * Array taken from the request by either constructor, or set through setJackpots.
     */
    private IJackpot[] mJackpots;
    private String mXTAffId;
    private String mGameName;
    private String mXtToken;
    /**
     * Set only by the first constructor; setXtToken and setSecureToken cast it to the concrete
     * PlayerInfo class.
     */
    private IPlayerInfo playerInfo;
    /**
     * Set by the second constructor or by setPlayerParams; null after the first constructor until
     * set.
     */
    private PlayerParams playerParams;
    /**
     * Amounts keyed by string. setXtBalances sums the values into the inherited balance when the
     * integration mode is XT.
     */
    private Map<String, BigDecimal> xtBalances;
    private String mJackpotBandInstanceId;
    /**
     * Becomes true only in the second constructor, when the request's game params report a free
     * spin. Otherwise it stays false unless setFreespin is called.
     */
    private boolean isFreespin;
    private int freespinLines;
    /**
     * Filled from the game params' free-spin bet increment, not from a value named per line.
     */
    private BigDecimal freespinBetPerLine;
    private String freespinTokenID;
    /**
     * Filled from the game params' free-spin number.
     */
    private int freespinCount;
    private BigDecimal freespinTotalWin;
    private String playerPreference;
    private List<JPSJackpot> previousJackpots;
    /**
     * Flag for AutoCompleteAwareBean. It is false unless setAutoComplete is called.
     */
    private boolean isAutoComplete;
    private WagerDTO lotteryTransactionInfo;
    private LotteryWinStatusEnum lotteryWinStatus;
    private String reason;
    private JackpotWinValue jackpotWinValue;
    

    private String dataCenterId;
    private boolean isPartialPayout;
    private String playMode;
    private boolean loadPreviousState;
    /**
     * Parsed from a DB string in both constructors through JackpotTypeEnum.fromDBString.
     */
    private JackpotTypeEnum jackpotType;
    private GameTypeEnum gameType;
    
    public String getPlayMode() {
		return playMode;
	}

	public void setPlayMode(String playMode) {
		this.playMode = playMode;
	}

	public GameTypeEnum getGameType() {
		return gameType;
	}

	public void setGameType(GameTypeEnum gameType) {
		this.gameType = gameType;
	}
	
	/**
	 * Converts the text through GameTypeEnum.fromString. The second constructor uses this
	 * overload; the first converts the text itself and calls the enum overload, with the same
	 * result.
	 */
	public void setGameType(String gameType) {
		this.gameType = GameTypeEnum.fromString(gameType);
	}

	public JackpotTypeEnum getJackpotType() {
		return jackpotType;
	}

	public void setJackpotType(JackpotTypeEnum jackpotType) {
		this.jackpotType = jackpotType;
	}

	public boolean isLoadPreviousState() {
		return loadPreviousState;
	}

	public void setLoadPreviousState(boolean loadPreviousState) {
		this.loadPreviousState = loadPreviousState;
	}

	public boolean isPartialPayout() {
        return isPartialPayout;
    }

    public void setPartialPayout(boolean isPartialPayout) {
        this.isPartialPayout = isPartialPayout;
    }

    public int getFreespinCount() {
        return freespinCount;
    }

    /**
     * Stores the free-spin number under the name count; the second constructor passes
     * getFreespinNum here through the field.
     */
    public void setFreespinCount(int freespinNum) {
        this.freespinCount = freespinNum;
    }

    public boolean isFreespin() {
        return isFreespin;
    }

    public void setFreespin(boolean isFreespin) {
        this.isFreespin = isFreespin;
    }

    public int getFreespinLines() {
        return freespinLines;
    }

    public void setFreespinLines(int freespinLines) {
        this.freespinLines = freespinLines;
    }

    public BigDecimal getFreespinBetPerLine() {
        return freespinBetPerLine;
    }

    /**
     * The value stored is whatever the caller gives as the increment. getFreespinBetPerLine
     * returns it unchanged.
     */
    public void setFreespinBetPerLine(BigDecimal freespinBetIncrement) {
        this.freespinBetPerLine = freespinBetIncrement;
    }

    public String getFreespinTokenID() {
        return freespinTokenID;
    }

    public void setFreespinTokenID(String freespinTokenID) {
        this.freespinTokenID = freespinTokenID;
    }

    public String getDataCenterId() {
        return dataCenterId;
    }

    public void setDataCenterId(String dataCenterId) {
        this.dataCenterId = dataCenterId;
    }

    /**
     * Leaves both playerInfo and playerParams null. The token, balance and custom-node setters
     * then only change fields of this class until setPlayerParams is called.
     */
    public GameTransactionInfoAdaptor() {
        super();
    }

    /**
     * Constructor the batch wrapper bean from SaveGameRequest bean.
     * 
     * @param saveGameRequest
     *            SaveGameRequest bean.
     * @param txMode
     *            game transaction mode bean.
     * @param txStatus
     *            game transaction status bean.
     * @param rngTxnId
     *            transaction id of rng.
     * @param gameOutcomeNbr
     *            outcome number (shown in game history transaction).
     * @param fullOutcome
     *            full outcome XML
     * @param gameOutcome
     *            game outcome XML
     * @param persistData
     *            persistance XML
     * @param isQueueCartidge
     *            Queue Cartridge indicator for Atomic Queueing
     */
    public GameTransactionInfoAdaptor(SaveGameRequest saveGameRequest, GameTxMode txMode, GameTxStatus txStatus, String rngTxnId, int gameOutcomeNbr,
            String fullOutcome, String gameOutcome, String persistData, boolean isQueueCartidge) {

        // The wager passed on is WagerUtil.toCurrency(total + vig). Payout plus withdrawn goes
        // either to the payout slot or to the large-win slot further on, and the other slot gets
        // 0. Example: payout 500, withdrawn 0 and isLargeWin true give payout 0 and large-win
        // toCurrency(500); with isLargeWin false the two are swapped. The request, its player
        // info, game spec, wager and NS info are dereferenced directly, so a null one throws
        // NullPointerException.
        super(txMode, txStatus, saveGameRequest.getPlayerInfo().getPlayerId(), saveGameRequest.getGameSpec().getGameId(), saveGameRequest.getGameSpec()
                .getModelId(), saveGameRequest.getGameSpec().getSoftwareId(), saveGameRequest.getPlayerInfo().getSessionId(), saveGameRequest
                .getGameSpec().getDenomId(), WagerUtil.toCurrency(saveGameRequest.getWager().getTotal() + saveGameRequest.getWager().getVig()),
                saveGameRequest.isLargeWin() ? 0 : WagerUtil.toCurrency(saveGameRequest.getWager().getPayout() + saveGameRequest.getWager().getWithdrawn()),
                rngTxnId, gameOutcomeNbr, fullOutcome, gameOutcome, persistData, saveGameRequest.getGameSpec().getSkinCode(), saveGameRequest.getTxnId(),
                saveGameRequest.getGameTxnId(), saveGameRequest.getGameSpec().getMinimumBet(), isQueueCartidge, saveGameRequest.getPlayerInfo()
                        .getCurrencyCode(), saveGameRequest.getNSInfo().getNSCode(), null, null, saveGameRequest.getPlayerInfo().getUniqueId(),
                saveGameRequest.getGambleInd(), saveGameRequest.getPlayerInfo().getSecureToken(), saveGameRequest.isLargeWin() ? WagerUtil.toCurrency(saveGameRequest
                        .getWager().getPayout()
                        + saveGameRequest.getWager().getWithdrawn())
                        : 0, saveGameRequest.getPlayerInfo().getChannel(), saveGameRequest.getPlayerInfo().getIntegrationMode(), saveGameRequest
                        .getPlayerInfo().getChainType(), saveGameRequest.getGameSpec().getGamePresType(), saveGameRequest.getSubGameInd(),
                        saveGameRequest.getWager().getSettled(), saveGameRequest.getWager().getPending());

        // Kept so that later calls to setXtToken, setSecureToken, setXtBalances and
        // setCustomCommNode reach the request's player object.
        this.playerInfo = saveGameRequest.getPlayerInfo();
        this.mXtToken = saveGameRequest.getPlayerInfo().getXtToken();
        // Balance, protection limit and language are set after super returns, because the super
        // call has no slots for them.
        this.setBalance(saveGameRequest.getPlayerInfo().getBalance());
        this.setPlayerProtectionLimit(saveGameRequest.getPlayerInfo().getPlayerProtectionLimit());
        this.setLanguageCode(saveGameRequest.getPlayerInfo().getLanguage());
        this.setJackpots(saveGameRequest.getJackpots());
        this.setGameName(saveGameRequest.getGameSpec().getGameName());
        this.setXTAffiliateId(saveGameRequest.getPlayerInfo().getXtAffiliate());
        // Fills the country code from the player info only when the inherited one is null or
        // empty, so a value the base constructor already set is kept.
        if (StringUtils.isEmpty(getCountryCode()) && playerInfo != null) {
            this.setCountryCode(playerInfo.getCountryCode());
        }
        this.setLoadPreviousState(saveGameRequest.getGameSpec().isLoadPrevState());
        // Both enums come from string fields of the game spec; the jackpot type uses the DB-string
        // parser.
        this.setJackpotType(JackpotTypeEnum.fromDBString(saveGameRequest.getGameSpec().getJackpotType()));
        this.setGameType(GameTypeEnum.fromString(saveGameRequest.getGameSpec().getGameType()));
    }

    /**
     * Constructor the batch wrapper bean from SaveGameRequest bean.
     * 
     * @param saveGameRequest
     *            SaveGameRequest bean.
     * @param txMode
     *            game transaction mode bean.
     * @param txStatus
     *            game transaction status bean.
     * @param rngTxnId
     *            transaction id of rng.
     * @param gameOutcomeNbr
     *            outcome number (shown in game history transaction).
     * @param fullOutcome
     *            full outcome XML
     * @param gameOutcome
     *            game outcome XML
     * @param persistData
     *            persistance XML
     * @param isQueueCartidge
     *            Queue Cartridge indicator for Atomic Queueing
     */
    public GameTransactionInfoAdaptor(com.talrolin.rgs.gle.common.game.store.SaveGameRequest saveGameRequest, GameTxMode txMode, GameTxStatus txStatus, String rngTxnId,
            int gameOutcomeNbr, String fullOutcome, String gameOutcome, String persistData, boolean isQueueCartidge) {

        // The player id is narrowed to int by a cast. The wager is totalWager plus vigorish as a
        // double, so 1.00 plus 0.05 gives 1.05. Unlike the first constructor, the payout here has
        // no withdrawn amount added; it goes to the payout slot or to the large-win slot depending
        // on isLargeWin, and the other slot gets 0. This call also passes the game's technology,
        // so it reaches a super constructor with one more argument. The skin code comes from the
        // NS params, not the game params.
        super(txMode, txStatus, (int)saveGameRequest.getPlayerParams().getPlayerId(), saveGameRequest.getGameParams().getGameId(), saveGameRequest.getGameParams()
                .getModelId(), saveGameRequest.getGameParams().getSoftwareId().toString(), saveGameRequest.getPlayerParams().getSessionId(), saveGameRequest
                .getGameParams().getDenomId(), saveGameRequest.getWagerInfo().getTotalWager().add(saveGameRequest.getWagerInfo().getVigorish()).doubleValue(),
                saveGameRequest.isLargeWin() ? 0 : saveGameRequest.getWagerInfo().getPayout().doubleValue(),
                rngTxnId, gameOutcomeNbr, fullOutcome, gameOutcome, persistData, saveGameRequest.getNSParams().getSkinCode(), saveGameRequest.getTxnId(),
                saveGameRequest.getGameTxnId(), saveGameRequest.getGameParams().getMinimumBet().doubleValue(), isQueueCartidge, saveGameRequest.getPlayerParams()
                        .getCurrencyCode(), saveGameRequest.getNSParams().getNSCode(), null, null, saveGameRequest.getPlayerParams().getUniqueId(),
                saveGameRequest.getGambleInd(), saveGameRequest.getPlayerParams().getSecureToken(), saveGameRequest.isLargeWin() ? saveGameRequest.getWagerInfo()
                        .getPayout().doubleValue()
                        : 0, saveGameRequest.getPlayerParams().getChannel(), saveGameRequest.getPlayerParams().getIntegrationMode(), saveGameRequest
                        .getPlayerParams().getChainType(), saveGameRequest.getGameParams().getPresentationType(),saveGameRequest.getGameParams().getTechnology(), saveGameRequest.getSubGameInd(),
                        saveGameRequest.getWagerInfo().getSettled().doubleValue(), saveGameRequest.getWagerInfo().getPending().doubleValue());

        // Kept so that the propagating setters reach the request's PlayerParams; playerInfo stays
        // null on this path.
        this.playerParams = saveGameRequest.getPlayerParams();
        this.mXtToken = saveGameRequest.getPlayerParams().getXtToken();
        // getBalance is a BigDecimal converted to double; a null balance throws
        // NullPointerException.
        this.setBalance(saveGameRequest.getPlayerParams().getBalance().doubleValue());
        this.setPlayerProtectionLimit(saveGameRequest.getPlayerParams().getPlayerProtectionLimit());
        this.setLanguageCode(saveGameRequest.getPlayerParams().getLanguageCode());
        this.setJackpots(saveGameRequest.getJackpots());
        this.setGameName(saveGameRequest.getGameParams().getGameName());
        this.setXTAffiliateId(saveGameRequest.getPlayerParams().getXtAffiliate());
        // Same rule as the other constructor: the params' country code is used only when the
        // inherited one is null or empty.
        if (StringUtils.isEmpty(getCountryCode()) && playerParams != null) {
            this.setCountryCode(playerParams.getCountryCode());
        }
        // The jackpot band id is copied from the request only on this path.
        this.mJackpotBandInstanceId = saveGameRequest.getJackpotBandInstanceId();
        // When the game params do not report a free spin, the five free-spin fields keep their
        // defaults of false, 0 and null.
        if (saveGameRequest.getGameParams().isFreespin()) {
            this.isFreespin = true;
            this.freespinBetPerLine = saveGameRequest.getGameParams().getFreespinBetIncrement();
            this.freespinLines = saveGameRequest.getGameParams().getFreespinLines();
            this.freespinTokenID = saveGameRequest.getGameParams().getFreespinTokenID();
            this.freespinCount = saveGameRequest.getGameParams().getFreespinNum();
        }
        // Lottery info and skin name are copied only by this constructor.
        this.setLotteryTransactionInfo(saveGameRequest.getLotteryTransactionInfo());
        this.setSkinName(saveGameRequest.getSkinName());
        this.setLoadPreviousState(saveGameRequest.getGameParams().isLoadPreviousState());
        this.setJackpotType(JackpotTypeEnum.fromDBString(saveGameRequest.getGameParams().getJackpotType()));
        // Goes through the String overload, which parses the value with GameTypeEnum.fromString.
        this.setGameType(saveGameRequest.getGameParams().getGameType()); 
   }
    
    /**
     * Stores the caller's array reference directly, so later changes to that array show through
     * getJackpots.
     */
    public void setJackpots(IJackpot[] jackpots) {
        mJackpots = jackpots;
    }

    public IJackpot[] getJackpots() {
        return mJackpots;
    }

    public void setXTAffiliateId(String xtAffiliate) {
        mXTAffId = xtAffiliate;
    }

    public String getXTAffiliateId() {
        return mXTAffId;
    }

    public void setGameName(String gameName) {
        mGameName = gameName;
    }

    public String getGameName() {
        return mGameName;
    }

    /**
     * Returns the local copy, which setXtToken keeps equal to the value pushed into the player
     * objects.
     */
    public String getXtToken() {
        return mXtToken;
    }

    /**
     * Updates the local token first, then mirrors it into whichever player objects are held. The
     * cast means an IPlayerInfo that is not a PlayerInfo throws ClassCastException here.
     */
    public void setXtToken(String xtToken) {
        this.mXtToken = xtToken;
        if (this.playerInfo != null) {
            ((PlayerInfo) this.playerInfo).setXtToken(xtToken);
        }
        if (this.playerParams != null) {
            this.playerParams.setXtToken(xtToken);
        }
    }
    
    /**
     * Pushes the token only into the held player objects. No field of this class is assigned, so
     * with neither object held the call changes nothing.
     */
    public void setSecureToken(String secureToken) {
		if (this.playerInfo != null) {
			((PlayerInfo) this.playerInfo).setSecureToken(secureToken);
		}
    	if (this.playerParams != null) {
			this.playerParams.setSecureToken(secureToken);
		}
	}

    public Map<String, BigDecimal> getXTBalances() {
        return xtBalances;
    }

    /**
     * Stores the map, mirrors it into the held player objects, and, for an XT integration mode,
     * replaces the inherited balance with the sum of all values. Example: {"cash": 10.00, "bonus":
     * 2.50} gives balance 12.5, and an empty map gives 0. A null map leaves the balance unchanged,
     * and a null value inside the map makes BigDecimal.add throw NullPointerException.
     */
    public void setXtBalances(Map<String, BigDecimal> xtBalances) {
        this.xtBalances = xtBalances;
        if (this.playerInfo != null) {
            this.playerInfo.setXTBalances(xtBalances);
        }
        if (this.playerParams != null) {
            this.playerParams.setXtBalances(xtBalances);
        }
        // The null checks cover both the map and the integration mode before isXT is called.
        if (xtBalances != null && this.getIntegrationMode() != null && this.getIntegrationMode().isXT()) {
            BigDecimal balance = BigDecimal.ZERO;
            for (BigDecimal xtBalance : xtBalances.values()) {
                balance = balance.add(xtBalance);
            }
            // The sum is kept as a BigDecimal while adding and is converted to double only once
            // here.
            this.setBalance(balance.doubleValue());
        }
    }

    /**
     * When both player objects are held, both receive the same node. With neither held, the node
     * is dropped.
     */
    public void setCustomCommNode(CustomCommNode node) {
        if (this.playerInfo != null) {
            this.playerInfo.setCustomCommNode(node);
        }
        if (this.playerParams != null) {
            this.playerParams.setCustomCommNode(node);
        }
    }

    /**
     * Prefers playerInfo when both are held, and returns null when neither is held.
     */
    public CustomCommNode getCustomCommNode() {
        if (this.playerInfo != null) {
            return this.playerInfo.getCustomCommNode();
        } else if (this.playerParams != null) {
            return this.playerParams.getCustomCommNode();
        } else {
            return null;
        }
    }

    public String getJackpotBandInstanceId() {
        return mJackpotBandInstanceId;
    }

    public void setJackpotBandInstanceId(String bandId) {
        mJackpotBandInstanceId = bandId;
    }
    
    /**
     * Delegates unchanged to the inherited accessor.
     */
    @Override
    public String getJPSJackpotXmlResponse() {
        return super.getJPSJackpotXmlResponse();
    }

    /**
     * Delegates unchanged to the inherited mutator.
     */
    @Override
    public void setJPSJackpotXmlResponse(String jpsJackpotXmlResponse) {
        super.setJPSJackpotXmlResponse(jpsJackpotXmlResponse);
    }
    

    /**
     * Prints the free-spin, jackpot and XT fields of this class, followed by most inherited
     * getters. It leaves out the lottery, reason, jackpot-win, preference, data-center, play-mode,
     * game-type, partial-payout and free-spin-total-win fields. Outcome and persistence XML are
     * printed in full.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GameTransactionInfoAdaptor [getFreespinCount()=");
        builder.append(getFreespinCount());
        builder.append(", isFreespin()=");
        builder.append(isFreespin());
        builder.append(", getFreespinLines()=");
        builder.append(getFreespinLines());
        builder.append(", getFreespinBetPerLine()=");
        builder.append(getFreespinBetPerLine());
        builder.append(", getFreespinTokenID()=");
        builder.append(getFreespinTokenID());
        builder.append(", getJackpots()=");
        // Arrays.toString prints "null" for a null array instead of throwing.
        builder.append(Arrays.toString(getJackpots()));
        builder.append(", getXTAffiliateId()=");
        builder.append(getXTAffiliateId());
        builder.append(", getGameName()=");
        builder.append(getGameName());
        builder.append(", getXtToken()=");
        // Prints "****" for any non-null token and null otherwise, so the token's text never
        // reaches the output.
        builder.append(getXtToken() == null ? null : "****");
        builder.append(", getXTBalances()=");
        builder.append(getXTBalances());
        builder.append(", getJackpotBandInstanceId()=");
        builder.append(getJackpotBandInstanceId());
        builder.append(", getJPSJackpotXmlResponse()=");
        builder.append(getJPSJackpotXmlResponse());
        builder.append(", getTxMode()=");
        builder.append(getTxMode());
        builder.append(", getGameTxStatusCode()=");
        builder.append(getGameTxStatusCode());
        builder.append(", getPlayerId()=");
        builder.append(getPlayerId());
        builder.append(", getPaymodelId()=");
        builder.append(getPaymodelId());
        builder.append(", getSessionId()=");
        builder.append(getSessionId());
        builder.append(", getDenomId()=");
        builder.append(getDenomId());
        builder.append(", getWagerAmount()=");
        builder.append(getWagerAmount());
        builder.append(", getPayoutAmount()=");
        builder.append(getPayoutAmount());
        builder.append(", getGameOutcomeId()=");
        builder.append(getGameOutcomeId());
        builder.append(", getGameOutcomeNbr()=");
        builder.append(getGameOutcomeNbr());
        builder.append(", getFullOutcome()=");
        builder.append(getFullOutcome());
        builder.append(", getOutcomeXml()=");
        builder.append(getOutcomeXml());
        builder.append(", getPersistDataXml()=");
        builder.append(getPersistDataXml());
        builder.append(", getSkinCode()=");
        builder.append(getSkinCode());
        builder.append(", getGameTxnId()=");
        builder.append(getGameTxnId());
        builder.append(", getTransactionId()=");
        builder.append(getTransactionId());
        builder.append(", getMinBet()=");
        builder.append(getMinBet());
        builder.append(", getGameId()=");
        builder.append(getGameId());
        builder.append(", getBalance()=");
        builder.append(getBalance());
        builder.append(", isSpecialProcess()=");
        builder.append(isSpecialProcess());
        builder.append(", getSoftwareCode()=");
        builder.append(getSoftwareCode());
        builder.append(", getCurrency()=");
        builder.append(getCurrency());
        builder.append(", getNSCode()=");
        builder.append(getNSCode());
        builder.append(", getTxnEndTime()=");
        builder.append(getTxnEndTime());
        builder.append(", getTxnStartTime()=");
        builder.append(getTxnStartTime());
        builder.append(", getUniqueId()=");
        builder.append(getUniqueId());
        builder.append(", getTotalPayoutAmount()=");
        builder.append(getTotalPayoutAmount());
        builder.append(", getTotalWagerAmount()=");
        builder.append(getTotalWagerAmount());
        builder.append(", getGambleTxnInd()=");
        builder.append(getGambleTxnInd());
        builder.append(", getSecureToken()=");
        // The secure token is masked the same way as the XT token.
        builder.append(getSecureToken() == null ? null : "****");
        builder.append(", getTxnSequenceId()=");
        builder.append(getTxnSequenceId());
        builder.append(", getLanguageCode()=");
        builder.append(getLanguageCode());
        builder.append(", isLargeWin()=");
        builder.append(isLargeWin());
        builder.append(", getLargeWinAmount()=");
        builder.append(getLargeWinAmount());
        builder.append(", getCountryCode()=");
        builder.append(getCountryCode());
        builder.append(", getChannel()=");
        builder.append(getChannel());
        builder.append(", getIntegrationMode()=");
        builder.append(getIntegrationMode());
        builder.append(", getCurrencyCode()=");
        builder.append(getCurrencyCode());
        builder.append(", getChainType()=");
        builder.append(getChainType());
        builder.append(", getSubGameInd()=");
        builder.append(getSubGameInd());
        builder.append(", getPlayerProtectionLimit()=");
        builder.append(getPlayerProtectionLimit());
        builder.append(", getPresentationType()=");
        builder.append(getPresentationType());
        builder.append(", getGameTxnIdWithOutcomeNbr()=");
        builder.append(getGameTxnIdWithOutcomeNbr());
        builder.append(", getSettledWager()=");
        builder.append(getSettledWager());
        builder.append(", getPendingWager()=");
        builder.append(getPendingWager());
        builder.append(", getStatus()=");
        builder.append(getStatus());
        builder.append(", isLoadPreviousState()=");
        builder.append(isLoadPreviousState());
        builder.append(", getJackpotType()=");
        builder.append(getJackpotType());
        builder.append("]");
        return builder.toString();
    }

    public List<JPSJackpot> getPreviousJackpots() {
        return previousJackpots;
    }

    /**
     * Stores the caller's list reference directly; later changes to that list show through
     * getPreviousJackpots.
     */
    public void setPreviousJackpots(List<JPSJackpot> allJackpots) {
        this.previousJackpots = allJackpots;
    }

    public PlayerParams getPlayerParams() {
        return playerParams;
    }

    /**
     * Attaching params after construction makes later token, balance and custom-node setters reach
     * them too. Values already set on this record, such as the XT token, are not copied over.
     */
    public void setPlayerParams(PlayerParams playerParams) {
        this.playerParams = playerParams;
    }


    /**
     * Reports the flag set through setAutoComplete; neither constructor sets it.
     */
    public boolean isAutoComplete() {
        return isAutoComplete;
    }


    public void setAutoComplete(boolean isAutoComplete) {
        this.isAutoComplete = isAutoComplete;
    }


	public WagerDTO getLotteryTransactionInfo() {
		return lotteryTransactionInfo;
	}

	/**
	 * The second constructor fills this from the request; otherwise it stays null until set here.
	 */
	public void setLotteryTransactionInfo(WagerDTO lotteryTransactionInfo) {
		this.lotteryTransactionInfo = lotteryTransactionInfo;
	}

	public LotteryWinStatusEnum getLotteryWinStatus() {
		return lotteryWinStatus;
	}

	public void setLotteryWinStatus(LotteryWinStatusEnum lotteryWinStatus) {
		this.lotteryWinStatus = lotteryWinStatus;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public JackpotWinValue getJackpotWinValue() {
		return jackpotWinValue;
	}

	public void setJackpotWinValue(JackpotWinValue jackpotWinValue) {
		this.jackpotWinValue = jackpotWinValue;
	}

	public String getPlayerPreference() {
		return playerPreference;
	}

	public void setPlayerPreference(String playerPreference) {
		this.playerPreference = playerPreference;
	}
	
	/**
	 * Neither constructor sets this total, so it is null until setFreespinTotalWin is called.
	 */
	public BigDecimal getFreespinTotalWin() {
		return freespinTotalWin;
	}

	public void setFreespinTotalWin(BigDecimal freespinTotalWin) {
		this.freespinTotalWin = freespinTotalWin;
	}
}
