/*
 * Collects the values of one GameParams through chained setters, each storing its argument in a
 * package-visible field and returning the builder; build then hands the builder to the GameParams
 * constructor, which reads those fields directly. Setters for text and amounts swap null for an
 * empty string or BigDecimal.ZERO, the double-based bet limits go through BigDecimal.valueOf, and
 * the rest store what they get, null included. Calls may come in any order and repeat, with the
 * last value winning, except addBetMultipliers, which adds to what earlier calls gave.
 */
package com.talrolin.rgs.gle.params;

import com.mitatia.rgs.util.game.attributes.GameStatusEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.game.attributes.TechnologyEnum;
import com.mitatia.rgs.util.manager.seed.PlayModeChoice;
import com.talrolin.rgs.util.game.GameOptionsEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the {@link GameParams} of a session from the request parameters and the game's configuration. A value not
 * given (or given as null) keeps its default: empty text, zero amounts, no bet multipliers, no freespin.
 */
public class GameParamsBuilder {
    /**
     * Package-private rather than private so the GameParams constructor can read them; the initial
     * values here are what a GameParams gets for any setter never called.
     */
    SoftwareId softwareId = null;
    String languageCode = "";
    String currencyCode = "";
    BigDecimal denomAmount = BigDecimal.ZERO;
    BigDecimal minimumBet = BigDecimal.ZERO;
    BigDecimal maxBet = BigDecimal.ZERO;
    BigDecimal minSideBet = BigDecimal.ZERO;
    BigDecimal maxSideBet = BigDecimal.ZERO;
    int gameId = 0;
    String gameName = "";
    int denomId = 0;
    int modelId = 0;
    boolean loadPreviousState = false;
    String gameType = null;
    /**
     * A fresh empty list per builder, so a GameParams built without gameOptionsList still gets a
     * non-null list.
     */
    List<GameOptionsEnum> gameOptionsList = new ArrayList<GameOptionsEnum>();
    /**
     * Null, not an empty set, means none configured; it stays null until addBetMultipliers
     * receives a non-null set.
     */
    Set<Integer> betMultipliers = null;
    int defaultBetMultiplier = 0;
    PresentationTypeEnum presentationType = null;
    TechnologyEnum technology = null;
    BigDecimal awardCapValue = BigDecimal.ZERO;
    int revealId = 0;
    int revealVersionId = 0;
    GameStatusEnum lotteryGameStatus = null;
    String jackpotType = null;
    /**
     * Defaults to FALSE, but winningOddsOnly(null) replaces it with null since that setter has no
     * null check.
     */
    Boolean winningOddsOnly = Boolean.FALSE;
    Integer gridIdAsRevealFilter = null;
    PlayModeChoice playModeChoice = null;
    boolean freespin = false;
    BigDecimal freespinBetIncrement = BigDecimal.ZERO;
    int freespinLines = 0;
    String freespinTokenID = "";
    int freespinNum = 0;
    boolean skbGame = false;
    String techIntegrationType = null;

    /**
     * @return a new <code>GameParams</code> with the builder's data
     */
    public GameParams build() {
        // Each call creates a new GameParams, but all of them share this builder's options list
        // and multiplier set, so later addBetMultipliers calls change every object already built.
        return new GameParams(this);
    }

    public GameParamsBuilder softwareId(SoftwareId softwareId) {
        this.softwareId = softwareId;
        return this;
    }

    public GameParamsBuilder languageCode(String languageCode) {
        this.languageCode = languageCode == null ? "" : languageCode;
        return this;
    }

    public GameParamsBuilder currencyCode(String currencyCode) {
        this.currencyCode = currencyCode == null ? "" : currencyCode;
        return this;
    }

    public GameParamsBuilder denom(BigDecimal denomAmount) {
        this.denomAmount = amount(denomAmount);
        return this;
    }

    public GameParamsBuilder minimumBet(BigDecimal minimumBet) {
        this.minimumBet = amount(minimumBet);
        return this;
    }

    public GameParamsBuilder maxBet(double maxBet) {
        // BigDecimal.valueOf goes through Double.toString, so 0.1 is stored as 0.1 with scale 1,
        // not as the long binary expansion that new BigDecimal(0.1) would give; the same holds for
        // both side-bet limits.
        this.maxBet = BigDecimal.valueOf(maxBet);
        return this;
    }

    public GameParamsBuilder minSideBet(double minSideBet) {
        this.minSideBet = BigDecimal.valueOf(minSideBet);
        return this;
    }

    public GameParamsBuilder maxSideBet(double maxSideBet) {
        this.maxSideBet = BigDecimal.valueOf(maxSideBet);
        return this;
    }

    public GameParamsBuilder gameId(int gameId) {
        this.gameId = gameId;
        return this;
    }

    public GameParamsBuilder gameName(String gameName) {
        this.gameName = gameName == null ? "" : gameName;
        return this;
    }

    public GameParamsBuilder denomId(int denomId) {
        this.denomId = denomId;
        return this;
    }

    public GameParamsBuilder modelId(int modelId) {
        this.modelId = modelId;
        return this;
    }

    public GameParamsBuilder loadPreviousState(boolean loadPreviousState) {
        this.loadPreviousState = loadPreviousState;
        return this;
    }

    /**
     * Unlike the other text setters, null is kept as null here, and it is also the default.
     */
    public GameParamsBuilder gameType(String gameType) {
        this.gameType = gameType;
        return this;
    }

    public GameParamsBuilder gameOptionsList(List<GameOptionsEnum> gameOptionsList) {
        // A null argument keeps the current list; a non-null one is stored by reference, not
        // copied.
        if (gameOptionsList != null) {
            this.gameOptionsList = gameOptionsList;
        }
        return this;
    }

    /**
     * Adds bet multipliers; a null collection (none configured) adds nothing.
     */
    public GameParamsBuilder addBetMultipliers(Set<Integer> betMultipliers) {
        // The union of every non-null set passed so far: {1, 2} then {2, 5} gives {1, 2, 5}. A
        // non-null empty set still creates the set, so the field becomes empty rather than null,
        // which GameParams.getSortedBetMultipiler turns into an empty array instead of null.
        if (betMultipliers != null) {
            if (this.betMultipliers == null) {
                this.betMultipliers = new HashSet<Integer>();
            }
            this.betMultipliers.addAll(betMultipliers);
        }
        return this;
    }

    public GameParamsBuilder defaultBetMultiplier(int defaultBetMultiplier) {
        this.defaultBetMultiplier = defaultBetMultiplier;
        return this;
    }

    public GameParamsBuilder presentationType(PresentationTypeEnum presentationType) {
        this.presentationType = presentationType;
        return this;
    }

    public GameParamsBuilder technology(TechnologyEnum technology) {
        this.technology = technology;
        return this;
    }

    public GameParamsBuilder awardCapValue(BigDecimal awardCapValue) {
        this.awardCapValue = amount(awardCapValue);
        return this;
    }

    public GameParamsBuilder revealId(int revealId) {
        this.revealId = revealId;
        return this;
    }

    public GameParamsBuilder revealVersionId(int revealVersionId) {
        this.revealVersionId = revealVersionId;
        return this;
    }

    public GameParamsBuilder lotteryGameStatus(GameStatusEnum lotteryGameStatus) {
        this.lotteryGameStatus = lotteryGameStatus;
        return this;
    }

    public GameParamsBuilder jackpotType(String jackpotType) {
        this.jackpotType = jackpotType;
        return this;
    }

    public GameParamsBuilder winningOddsOnly(Boolean winningOddsOnly) {
        this.winningOddsOnly = winningOddsOnly;
        return this;
    }

    public GameParamsBuilder gridIdAsRevealFilter(Integer gridIdAsRevealFilter) {
        this.gridIdAsRevealFilter = gridIdAsRevealFilter;
        return this;
    }

    public GameParamsBuilder playModeChoice(PlayModeChoice playModeChoice) {
        this.playModeChoice = playModeChoice;
        return this;
    }

    public GameParamsBuilder isFreespin(boolean freespin) {
        this.freespin = freespin;
        return this;
    }

    public GameParamsBuilder freespinBetIncrement(BigDecimal freespinBetIncrement) {
        this.freespinBetIncrement = amount(freespinBetIncrement);
        return this;
    }

    public GameParamsBuilder freespinLines(int freespinLines) {
        this.freespinLines = freespinLines;
        return this;
    }

    public GameParamsBuilder freespinTokenID(String freespinTokenID) {
        this.freespinTokenID = freespinTokenID == null ? "" : freespinTokenID;
        return this;
    }

    public GameParamsBuilder freespinNum(int freespinNum) {
        this.freespinNum = freespinNum;
        return this;
    }

    public GameParamsBuilder isSkbGame(boolean skbGame) {
        this.skbGame = skbGame;
        return this;
    }

    public GameParamsBuilder techIntegrationType(String techIntegrationType) {
        this.techIntegrationType = techIntegrationType;
        return this;
    }

    /**
     * Maps null to BigDecimal.ZERO and returns any other value itself, keeping its scale; the
     * denom, minimum bet, award cap and freespin bet increment setters all go through it.
     */
    private static BigDecimal amount(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }
}
