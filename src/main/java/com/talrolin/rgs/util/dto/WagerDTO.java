/*
 * Java code can read back only amount and spots, while Gson reads and writes every field directly.
 * Money and counts are boxed Longs, so an unset value stays null rather than 0. The prize lists
 * use WagerPrizeDTO, which holds division, description and prize but no remaining-winner or unsold
 * counts.
 */
package com.talrolin.rgs.util.dto;

import java.util.List;

import com.google.gson.annotations.Expose;

/**
 * A lottery wager (ticket) as the ODE returns it and as the outcome's JSON keeps it: what was bought,
 * where, and what it won. Every field is {@link Expose}d: the JSON that the
 * price table writes holds only exposed fields.
 */
public class WagerDTO {

    @Expose
    private String clientWagerId;

    @Expose
    private String externalTransactionId;

    @Expose
    private String gameSessionId;

    /**
     * Gson writes the enum by its constant name, BUY or TRY, unless a custom adapter is
     * registered.
     */
    @Expose
    private PlayType wagerType;

    @Expose
    private Long amount;

    @Expose
    private String currency;

    @Expose
    private Long spots;

    @Expose
    private Integer lotteryGridNumber;

    @Expose
    private Long revealId;

    @Expose
    private Long revealVersionId;

    @Expose
    private String revealName;

    @Expose
    private Integer productId;

    @Expose
    private String organizationName;

    @Expose
    private Integer siteId;

    @Expose
    private String channel;

    @Expose
    private String subChannel;

    /**
     * Held as a bare number. This class applies no date type or time zone to it.
     */
    @Expose
    private Long playedDate;

    @Expose
    private String playResult;

    /**
     * prizeDivision and prizeValue stay null until set. With Gson's default settings both keys are
     * then left out of the JSON, rather than written as 0.
     */
    @Expose
    private Integer prizeDivision;

    @Expose
    private Long prizeValue;

    @Expose
    private String scenario;

    /**
     * A wager's prize table and structure are separate lists. Nothing here checks that
     * prizeDivision appears in either of them.
     */
    @Expose
    private List<WagerPrizeDTO> prizeTable;

    @Expose
    private List<WagerPrizeDTO> prizeStructure;

    public void setClientWagerId(String clientWagerId) {
        this.clientWagerId = clientWagerId;
    }

    public void setExternalTransactionId(String externalTransactionId) {
        this.externalTransactionId = externalTransactionId;
    }

    public void setGameSessionId(String gameSessionId) {
        this.gameSessionId = gameSessionId;
    }

    public void setWagerType(PlayType wagerType) {
        this.wagerType = wagerType;
    }

    /**
     * May return null for a wager whose amount was never set. Unboxing that result into a long
     * throws NullPointerException.
     */
    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Null when unset, in the same way as getAmount.
     */
    public Long getSpots() {
        return spots;
    }

    public void setSpots(Long spots) {
        this.spots = spots;
    }

    public void setLotteryGridNumber(Integer lotteryGridNumber) {
        this.lotteryGridNumber = lotteryGridNumber;
    }

    public void setRevealId(Long revealId) {
        this.revealId = revealId;
    }

    public void setRevealVersionId(Long revealVersionId) {
        this.revealVersionId = revealVersionId;
    }

    public void setRevealName(String revealName) {
        this.revealName = revealName;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setSiteId(Integer siteId) {
        this.siteId = siteId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public void setPlayedDate(Long playedDate) {
        this.playedDate = playedDate;
    }

    public void setPlayResult(String playResult) {
        this.playResult = playResult;
    }

    public void setPrizeDivision(Integer prizeDivision) {
        this.prizeDivision = prizeDivision;
    }

    public void setPrizeValue(Long prizeValue) {
        this.prizeValue = prizeValue;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    /**
     * Stores the caller's list itself, so later changes to it show in this wager.
     */
    public void setPrizeTable(List<WagerPrizeDTO> prizeTable) {
        this.prizeTable = prizeTable;
    }

    /**
     * Same as setPrizeTable: no copy is made, and null leaves the key out of Gson's default
     * output.
     */
    public void setPrizeStructure(List<WagerPrizeDTO> prizeStructure) {
        this.prizeStructure = prizeStructure;
    }
}
