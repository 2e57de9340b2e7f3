package com.talrolin.rgs.util.dto;

import com.google.gson.annotations.Expose;

/**
 * One prize division of a lottery reveal grid: its number, description and value (cents), with the
 * counts of its remaining winning and unsold tickets. Every field is {@link Expose}d: the JSON that the
 * price table writes holds only exposed fields.
 */
public class PrizeDTO implements java.io.Serializable {

    @Expose
    private Integer division;

    @Expose
    private String description;

    @Expose
    private Long prize;

    @Expose
    private Long numberOfRemainingWinners;

    @Expose
    private Long numberOfUnsoldWagers;

    public Integer getDivision() {
        return division;
    }

    public void setDivision(Integer division) {
        this.division = division;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getPrize() {
        return prize;
    }

    public void setPrize(Long prize) {
        this.prize = prize;
    }

    public void setNumberOfRemainingWinners(Long numberOfRemainingWinners) {
        this.numberOfRemainingWinners = numberOfRemainingWinners;
    }

    public void setNumberOfUnsoldWagers(Long numberOfUnsoldWagers) {
        this.numberOfUnsoldWagers = numberOfUnsoldWagers;
    }
}
