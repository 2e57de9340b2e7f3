package com.talrolin.rgs.util.dto;

import com.google.gson.annotations.Expose;

/**
 * A prize division of a wager's prize table or structure. Every field is {@link Expose}d: the JSON that the
 * price table writes holds only exposed fields.
 */
public class WagerPrizeDTO {

    @Expose
    private Integer division;

    @Expose
    private String description;

    @Expose
    private Long prize;

    public void setDivision(Integer division) {
        this.division = division;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrize(Long prize) {
        this.prize = prize;
    }
}
