/*
 * Gson reads and writes the fields themselves, not the accessors. Java code can read back only
 * five fields: the grid number, the remaining winners, the unsold wagers, the prize structure and
 * the single RTP. Every other field can only be set. The setters store the given objects as they
 * are, and the lists are never copied.
 */
package com.talrolin.rgs.util.dto;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;

/**
 * A lottery game's reveal grid as the ODE returns it and as the price table gives it to the client: the
 * game, its available prices and spots, the prizes and the remaining winners, and its return to player. Every field is {@link Expose}d: the JSON that the
 * price table writes holds only exposed fields.
 */
public class RevealDetailDTO implements Serializable {

    @Expose
    private Integer id;

    @Expose
    private Integer versionId;

    @Expose
    private String name;

    @Expose
    private String description;

    @Expose
    private String organizationName;

    @Expose
    private Integer productId;

    @Expose
    private Long releaseDate;

    /**
     * gameGroups, locales and themes stay null until set. By default Gson leaves null fields out
     * of its JSON, so the key is then missing rather than written as an empty array.
     */
    @Expose
    private List<String> gameGroups;

    @Expose
    private List<String> locales;

    @Expose
    private List<String> themes;

    @Expose
    private String contentType;

    @Expose
    private Integer lotteryGridNumber;

    /**
     * A single price kept beside defaultPrice and the list availablePrices. Nothing here checks
     * that price or defaultPrice appears in the list.
     */
    @Expose
    private Long price;

    @Expose
    private Long defaultPrice;

    @Expose
    private List<Long> availablePrices;

    /**
     * Spot counts follow the same pattern as prices: a default value and the list of allowed
     * values, with no check that the default is in the list.
     */
    @Expose
    private Long defaultNumberOfSpots;

    @Expose
    private List<Long> availableNumberOfSpots;

    /**
     * Boxed, so null and 0 mean different things. Null is a count never set, 0 is a count of zero.
     * Callers unboxing the getter result must allow for null.
     */
    @Expose
    private Long numberOfRemainingWinners;

    @Expose
    private Long numberOfUnsoldWagers;

    /**
     * A single prize kept beside the full lists prizeStructure and prizeTable. Nothing here keeps
     * the two in step.
     */
    @Expose
    private PrizeDTO topPrizeStructure;

    @Expose
    private PrizeDTO topPrizeTable;

    @Expose
    private List<PrizeDTO> prizeStructure;

    @Expose
    private List<PrizeDTO> prizeTable;

    /**
     * One entry per price point, and per number of spots for keno. Each entry carries its own
     * prize table and structure, separate from the grid-level lists above.
     */
    @Expose
    private List<PrizeDetailsDTO> prizeDetails;

    /**
     * The RTP values are held as text, so they pass into the JSON exactly as received, with no
     * number parsing or formatting.
     */
    @Expose
    private String singleRTP;

    @Expose
    private String maxSingleRTP;

    @Expose
    private String minSingleRTP;

    @Expose
    private String maxRTP;

    @Expose
    private String minRTP;

    /**
     * Opaque text that this class never parses or checks.
     */
    @Expose
    private String revealData;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setVersionId(Integer versionId) {
        this.versionId = versionId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public void setReleaseDate(Long releaseDate) {
        this.releaseDate = releaseDate;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up in this object and in
     * its JSON.
     */
    public void setGameGroups(List<String> gameGroups) {
        this.gameGroups = gameGroups;
    }

    public void setLocales(List<String> locales) {
        this.locales = locales;
    }

    public void setThemes(List<String> themes) {
        this.themes = themes;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Integer getLotteryGridNumber() {
        return lotteryGridNumber;
    }

    public void setLotteryGridNumber(Integer lotteryGridNumber) {
        this.lotteryGridNumber = lotteryGridNumber;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public void setDefaultPrice(Long defaultPrice) {
        this.defaultPrice = defaultPrice;
    }

    public void setAvailablePrices(List<Long> availablePrices) {
        this.availablePrices = availablePrices;
    }

    public void setDefaultNumberOfSpots(Long defaultNumberOfSpots) {
        this.defaultNumberOfSpots = defaultNumberOfSpots;
    }

    public void setAvailableNumberOfSpots(List<Long> availableNumberOfSpots) {
        this.availableNumberOfSpots = availableNumberOfSpots;
    }

    public Long getNumberOfRemainingWinners() {
        return numberOfRemainingWinners;
    }

    public void setNumberOfRemainingWinners(Long numberOfRemainingWinners) {
        this.numberOfRemainingWinners = numberOfRemainingWinners;
    }

    public Long getNumberOfUnsoldWagers() {
        return numberOfUnsoldWagers;
    }

    public void setNumberOfUnsoldWagers(Long numberOfUnsoldWagers) {
        this.numberOfUnsoldWagers = numberOfUnsoldWagers;
    }

    public void setTopPrizeStructure(PrizeDTO topPrizeStructure) {
        this.topPrizeStructure = topPrizeStructure;
    }

    public void setTopPrizeTable(PrizeDTO topPrizeTable) {
        this.topPrizeTable = topPrizeTable;
    }

    /**
     * Returns the stored list, not a copy, so changes made through it change this grid.
     */
    public List<PrizeDTO> getPrizeStructure() {
        return prizeStructure;
    }

    public void setPrizeStructure(List<PrizeDTO> prizeStructure) {
        this.prizeStructure = prizeStructure;
    }

    public void setPrizeTable(List<PrizeDTO> prizeTable) {
        this.prizeTable = prizeTable;
    }

    public void setPrizeDetails(List<PrizeDetailsDTO> prizeDetails) {
        this.prizeDetails = prizeDetails;
    }

    public String getSingleRTP() {
        return singleRTP;
    }

    public void setSingleRTP(String singleRTP) {
        this.singleRTP = singleRTP;
    }

    public void setMaxSingleRTP(String maxSingleRTP) {
        this.maxSingleRTP = maxSingleRTP;
    }

    public void setMinSingleRTP(String minSingleRTP) {
        this.minSingleRTP = minSingleRTP;
    }

    public void setMaxRTP(String maxRTP) {
        this.maxRTP = maxRTP;
    }

    public void setMinRTP(String minRTP) {
        this.minRTP = minRTP;
    }

    /**
     * Any string is accepted, including null, which then leaves revealData out of Gson's default
     * output.
     */
    public void setRevealData(String revealData) {
        this.revealData = revealData;
    }
}
