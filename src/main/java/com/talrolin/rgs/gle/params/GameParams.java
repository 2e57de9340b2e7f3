/*
 * Holds the game settings of one player session as a serializable value filled in a single step
 * from a GameParamsBuilder, whose fields the package-private constructor copies one by one. Most
 * fields are final; game type, technology, play mode choice and the freespin bet increment, line
 * count and spin number stay writable so they can be changed after the object is built. The bet
 * multiplier set and game options list are taken over by reference, so the built object shares
 * them with the builder that made it.
 */
package com.talrolin.rgs.gle.params;

import com.mitatia.rgs.util.game.attributes.GameStatusEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.game.attributes.TechnologyEnum;
import com.mitatia.rgs.util.manager.seed.PlayModeChoice;
import com.talrolin.rgs.util.game.GameOptionsEnum;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The parameters of the game that a player session plays: the game, its software id, model, denom, bet limits and bet
 * multipliers, presentation and technology, and the freespin offer in use. Built by {@link GameParamsBuilder} from the
 * request parameters and the game's configuration, and kept in the HTTP session under "GameParams".
 */
public class GameParams implements Serializable {

    /**
     * Serialization compares this value with that of the stored form; changing it makes instances
     * serialized before the change fail to read back with an InvalidClassException.
     */
    private static final long serialVersionUID = 4174930851716120358L;

    private final SoftwareId softwareId;
    private final String languageCode;
    private final String currencyCode;
    private final BigDecimal denomAmount;
    private final BigDecimal minimumBet;
    private final BigDecimal maxBet;
    private final BigDecimal minSideBet;
    private final BigDecimal maxSideBet;
    private final int gameId;
    private final String gameName;
    private final int denomId;
    private final int modelId;
    private final boolean loadPreviousState;
    /**
     * Not final: setGameType can replace the value the builder gave, which may itself be null
     * since the builder does not default it.
     */
    private String gameType;
    private final List<GameOptionsEnum> gameOptionsList;
    /**
     * The very Set instance the builder accumulated, null when no multipliers were added; nothing
     * here copies or wraps it.
     */
    private final Set<Integer> betMultipliers;
    private final int defaultBetMultiplier;
    private final PresentationTypeEnum presentationType;
    /**
     * Not final for the same reason as gameType; setTechnology can override the technology after
     * the parameters are stored in the session.
     */
    private TechnologyEnum technology;
    private final BigDecimal awardCapValue;
    private final int revealId;
    private final int revealVersionId;
    private final GameStatusEnum lotteryGameStatus;
    private final String jackpotType;
    /**
     * A Boolean rather than a boolean because the builder passes null through unchanged, so
     * callers must handle null as well as true and false.
     */
    private final Boolean winningOddsOnly;
    private final Integer gridIdAsRevealFilter;
    /**
     * Has a setter but no getter; outside this class it is only seen through toString.
     */
    private PlayModeChoice playModeChoice;
    private final boolean freespin;
    /**
     * The freespin amount, line count and number stay writable; the builder defaults them to a
     * zero amount, 0 and 0 when not set.
     */
    private BigDecimal freespinBetIncrement;
    private int freespinLines;
    private final String freespinTokenID;
    private int freespinNum;
    private BigDecimal freespinTotalWin;
    private final boolean skbGame;
    private final String techIntegrationType;

    /**
     * Package-private so instances are made only by GameParamsBuilder.build or other code in this
     * package. Collections are shared, not copied: if the builder gets addBetMultipliers with a
     * set holding 5 after build, the 5 also appears in this object's betMultipliers.
     */
    GameParams(GameParamsBuilder b) {
        softwareId = b.softwareId;
        languageCode = b.languageCode;
        currencyCode = b.currencyCode;
        denomAmount = b.denomAmount;
        minimumBet = b.minimumBet;
        maxBet = b.maxBet;
        minSideBet = b.minSideBet;
        maxSideBet = b.maxSideBet;
        gameId = b.gameId;
        gameName = b.gameName;
        denomId = b.denomId;
        modelId = b.modelId;
        loadPreviousState = b.loadPreviousState;
        gameType = b.gameType;
        gameOptionsList = b.gameOptionsList;
        betMultipliers = b.betMultipliers;
        defaultBetMultiplier = b.defaultBetMultiplier;
        presentationType = b.presentationType;
        technology = b.technology;
        awardCapValue = b.awardCapValue;
        revealId = b.revealId;
        revealVersionId = b.revealVersionId;
        lotteryGameStatus = b.lotteryGameStatus;
        jackpotType = b.jackpotType;
        winningOddsOnly = b.winningOddsOnly;
        gridIdAsRevealFilter = b.gridIdAsRevealFilter;
        playModeChoice = b.playModeChoice;
        freespin = b.freespin;
        freespinBetIncrement = b.freespinBetIncrement;
        freespinLines = b.freespinLines;
        freespinTokenID = b.freespinTokenID;
        freespinNum = b.freespinNum;
        skbGame = b.skbGame;
        techIntegrationType = b.techIntegrationType;
    }

    public SoftwareId getSoftwareId() {
        return softwareId;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public BigDecimal getDenomAmount() {
        return denomAmount;
    }

    public BigDecimal getMinimumBet() {
        return minimumBet;
    }

    public BigDecimal getMaxBet() {
        return maxBet;
    }

    public BigDecimal getMinSideBet() {
        return minSideBet;
    }

    public BigDecimal getMaxSideBet() {
        return maxSideBet;
    }

    public int getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public int getDenomId() {
        return denomId;
    }

    public int getModelId() {
        return modelId;
    }

    public boolean isLoadPreviousState() {
        return loadPreviousState;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public List<GameOptionsEnum> getGameOptionsList() {
        return gameOptionsList;
    }

    /**
     * @return the live set of the configured bet multipliers (null if none is configured); the input processor
     *         replaces its content when the configuration changes during the session
     */
    public Set<Integer> getBetMultipliers() {
        return betMultipliers;
    }

    /**
     * @return the configured bet multipliers in ascending order, the smallest first; null if none is configured
     */
    public Object[] getSortedBetMultipiler() {
        // Copies into a new TreeSet on every call, so the result follows natural Integer order and
        // is detached from the live set; for {10, 1, 5} it gives the array [1, 5, 10]. The element
        // type is Object, so callers cast each entry.
        return betMultipliers == null ? null : new TreeSet<Integer>(betMultipliers).toArray();
    }

    public int getDefaultBetMultiplier() {
        return defaultBetMultiplier;
    }

    public PresentationTypeEnum getPresentationType() {
        return presentationType;
    }

    public TechnologyEnum getTechnology() {
        return technology;
    }

    public void setTechnology(TechnologyEnum technology) {
        this.technology = technology;
    }

    public BigDecimal getAwardCapValue() {
        return awardCapValue;
    }

    public int getRevealId() {
        return revealId;
    }

    public int getRevealVersionId() {
        return revealVersionId;
    }

    public GameStatusEnum getLotteryGameStaus() {
        return lotteryGameStatus;
    }

    public String getJackpotType() {
        return jackpotType;
    }

    public Boolean getWinningOddsOnly() {
        return winningOddsOnly;
    }

    public Integer getGridIdAsRevealFilter() {
        return gridIdAsRevealFilter;
    }

    public void setPlayModeChoice(PlayModeChoice playModeChoice) {
        this.playModeChoice = playModeChoice;
    }

    public boolean isFreespin() {
        return freespin;
    }

    public BigDecimal getFreespinBetIncrement() {
        return freespinBetIncrement;
    }

    public void setFreespinBetIncrement(BigDecimal freespinBetIncrement) {
        this.freespinBetIncrement = freespinBetIncrement;
    }

    public int getFreespinLines() {
        return freespinLines;
    }

    public void setFreespinLines(int freespinLines) {
        this.freespinLines = freespinLines;
    }

    public String getFreespinTokenID() {
        return freespinTokenID;
    }

    public int getFreespinNum() {
        return freespinNum;
    }

    public void setFreespinNum(int freespinNum) {
        this.freespinNum = freespinNum;
    }

    /**
     * @return the cumulative win of the freespin offer, null while it is not known
     */
    public BigDecimal getFreespinTotalWin() {
        return freespinTotalWin;
    }

    public boolean isSkbGame() {
        return skbGame;
    }

    @Override
    public String toString() {
        // Builds a one-line summary for logs. The four freespin detail fields are appended only
        // when freespin is true, so for a non-freespin session the text ends with freespin=false].
        // Side bet limits, award cap, reveal, lottery and jackpot fields, options, default
        // multiplier, load flag and total win are not included.
        return "GameParams [softwareId=" + softwareId + ", gameId=" + gameId + ", gameName=" + gameName + ", modelId="
                + modelId + ", gameType=" + gameType + ", languageCode=" + languageCode + ", currencyCode="
                + currencyCode + ", denomId=" + denomId + ", denomAmount=" + denomAmount + ", minimumBet=" + minimumBet
                + ", maxBet=" + maxBet + ", betMultipliers=" + betMultipliers + ", presentationType="
                + presentationType + ", technology=" + technology + ", techIntegrationType=" + techIntegrationType
                + ", skbGame=" + skbGame + ", playModeChoice=" + playModeChoice + ", freespin=" + freespin
                + (freespin ? ", freespinTokenID=" + freespinTokenID + ", freespinNum=" + freespinNum
                        + ", freespinLines=" + freespinLines + ", freespinBetIncrement=" + freespinBetIncrement : "")
                + "]";
    }
}
