package com.talrolin.rgs.util.dto;

import java.util.List;

import com.google.gson.annotations.Expose;

/**
 * A page of reveal grids returned by the ODE. Every field is {@link Expose}d: the JSON that the
 * price table writes holds only exposed fields.
 */
public class RevealDetailPageDTO {

    @Expose
    private List<RevealDetailDTO> revealDetails;

    public List<RevealDetailDTO> getRevealDetails() {
        return revealDetails;
    }

    public void setRevealDetails(List<RevealDetailDTO> revealDetails) {
        this.revealDetails = revealDetails;
    }
}
