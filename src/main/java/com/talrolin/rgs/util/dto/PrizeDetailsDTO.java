package com.talrolin.rgs.util.dto;

import java.util.List;

import com.google.gson.annotations.Expose;

/**
 * The prizes of one price point (and number of spots for keno) of a lottery game, as the paytable help
 * and the ODE describe them: the prize table and the prize structure. Every field is {@link Expose}d: the JSON that the
 * price table writes holds only exposed fields.
 */
public class PrizeDetailsDTO implements java.io.Serializable {

    @Expose
    private Long price;

    @Expose
    private Long spots;

    @Expose
    private List<PrizeDTO> prizeTable;

    @Expose
    private List<PrizeDTO> prizeStructure;

    public Long getPrice() {
        return price;
    }

    public Long getSpots() {
        return spots;
    }

    public List<PrizeDTO> getPrizeTable() {
        return prizeTable;
    }

    public List<PrizeDTO> getPrizeStructure() {
        return prizeStructure;
    }

    public void setPrizeStructure(List<PrizeDTO> prizeStructure) {
        this.prizeStructure = prizeStructure;
    }
}
