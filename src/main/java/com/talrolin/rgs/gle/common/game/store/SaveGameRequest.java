/*
 * Carries the inputs for storing one game transaction as a plain mutable holder. The constructor
 * fixes the transaction ids, the game, player and NSParams objects, the DOM outcome and persist
 * nodes, the gamble indicator, the jackpots, the band instance id, the large-win flag and the
 * wager info. All other fields start as null or false and are filled later through setters. The
 * sub-game indicator is derived from the gamble indicator at construction but can be replaced
 * afterwards. No method checks or copies its inputs, so callers share the objects and array held
 * here.
 */
package com.talrolin.rgs.gle.common.game.store;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.params.WagerInfo;
import com.talrolin.rgs.util.dto.WagerDTO;
import com.mitatia.rgs.common.game.jackpot.IJackpot;
import com.mitatia.rgs.util.manager.seed.GambleTxnInd;
import com.mitatia.rgs.util.manager.seed.SubGameInd;

import java.util.Date;

import org.w3c.dom.Node;

public class SaveGameRequest {
	/**
	 * Numeric transaction id, kept beside the string gameTxnId; both are set only by the
	 * constructor and have no setters.
	 */
	private long mTxnId;
	private String gameTxnId;
	private GameParams mGameParams;
	private PlayerParams mPlayerParams;
	private NSParams mNSParams;
	/**
	 * fullOutcome and mOutcome are two separate nodes passed in separately; nothing here derives
	 * one from the other.
	 */
	private Node fullOutcome;
	private Node mOutcome;
	private Node mPersistData;
	private GambleTxnInd mGambleInd;
	private IJackpot[] mJackpots;
	private boolean mLargeWin;
	private WagerInfo mWagerInfo;
	private SubGameInd mSubGameInd;
	private String mJackpotBandInstanceId;
	private String skinName;
	//Transaction info.
	private WagerDTO wagerDTO;
	/**
	 * The constructor does not set this, so it stays null until setGameTxnPartition is called;
	 * sessionPartition below behaves the same way with its own setter.
	 */
	private Date gameTxnPartition;
	/**
	 * Defaults to false until setPartialPayout is called.
	 */
	private boolean isPartialPayout;
	private String mPlayMode;
    private Date sessionPartition;
    private String gipActionReason;
    private String playerPreference;

	public SaveGameRequest(long txnId, String gameTxnId, GameParams gameSpec, PlayerParams playerInfo, NSParams nsInfo,
			Node fullOutcome, Node outcome, Node persistData, GambleTxnInd gambleInd, IJackpot[] jackpots, 
			String bandInstanceId, boolean isLargeWin, WagerInfo wagerInfo) {
		mTxnId = txnId;
		this.gameTxnId = gameTxnId;
		this.mGameParams = gameSpec;
		this.mPlayerParams = playerInfo;
		this.mNSParams = nsInfo;
		this.fullOutcome = fullOutcome;
		this.mOutcome = outcome;
		this.mPersistData = persistData;
		this.mGambleInd = gambleInd; 
		this.mJackpots = jackpots;
		this.mJackpotBandInstanceId = bandInstanceId;
		this.mLargeWin = isLargeWin;
		this.mWagerInfo = wagerInfo;
		// Computed last, from the same gambleInd stored above, so getSubGameInd matches
		// getGambleInd unless setSubGameInd later replaces it.
		this.mSubGameInd = SubGameInd.transGambleTxnInd(gambleInd);
	}

	
	public boolean isPartialPayout() {
		return isPartialPayout;
	}


	public void setPartialPayout(boolean isPartialPayout) {
		this.isPartialPayout = isPartialPayout;
	}


	public String getPlayMode() {
		return mPlayMode;
	}


	public void setPlayMode(String mPlayMode) {
		this.mPlayMode = mPlayMode;
	}


	public WagerInfo getWagerInfo() {
		return mWagerInfo;
	}


	public GameParams getGameParams() {
		return mGameParams;
	}

	public NSParams getNSParams(){
		return mNSParams;
	}
	
	public Node getFullOutcome() {
		return fullOutcome;
	}

	public Node getOutcome() {
		return mOutcome;
	}

	public PlayerParams getPlayerParams() {
		return mPlayerParams;
	}

	public long getTxnId() {
		return mTxnId;
	}
	
	public String getGameTxnId() {
		return gameTxnId;
	}
	
	public GambleTxnInd getGambleInd() {
		return mGambleInd;
	}


	/**
	 * Returns the array reference given to the constructor, so changes to its elements are seen by
	 * every holder of this request.
	 */
	public IJackpot[] getJackpots() {
		return mJackpots;
	}


	public boolean isLargeWin() {
		return mLargeWin;
	}


	public Node getPersistData() {
		return mPersistData;
	}


	public SubGameInd getSubGameInd() {
		return mSubGameInd;
	}


	/**
	 * Overrides the value derived in the constructor while mGambleInd stays unchanged, so the two
	 * may then disagree.
	 */
	public void setSubGameInd(SubGameInd mSubGameInd) {
		this.mSubGameInd = mSubGameInd;
	}


	public String getJackpotBandInstanceId() {
		return mJackpotBandInstanceId;
	}


	public String getSkinName() {
		return skinName;
	}


	public void setSkinName(String skinName) {
		this.skinName = skinName;
	}


	/**
	 * Reads the wagerDTO field; the accessor name differs from the field name, but both refer to
	 * the same value.
	 */
	public WagerDTO getLotteryTransactionInfo() {
		return wagerDTO;
	}


	public void setLotteryTransactionInfo(WagerDTO wagerDTO) {
		this.wagerDTO = wagerDTO;
	}


	public Date getGameTxnPartition() {
		return gameTxnPartition;
	}


	public void setGameTxnPartition(Date gameTxnPartition) {
		this.gameTxnPartition = gameTxnPartition;
	}


    public Date getSessionPartition() {
        return sessionPartition;
    }


    public void setSessionPartition(Date sessionPartition) {
        this.sessionPartition = sessionPartition;
    }


    public String getGipActionReason() {
        return gipActionReason;
    }


    public void setGipActionReason(String gipActionReason) {
        this.gipActionReason = gipActionReason;
    }


	public String getPlayerPreference() {
		return playerPreference;
	}


	public void setPlayerPreference(String playerPreference) {
		this.playerPreference = playerPreference;
	}
}
