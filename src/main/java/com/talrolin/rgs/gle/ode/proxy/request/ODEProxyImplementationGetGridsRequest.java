/*
 * Holds the inputs of a grids lookup in final fields: the constructor sets each one once and the
 * getters only hand them back, so the request carries no behaviour of its own.
 */
package com.talrolin.rgs.gle.ode.proxy.request;

import com.talrolin.rgs.gle.params.SoftwareId;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.value.BetMultiplierSpotValue;

import java.util.Collection;

/**
 * Asks an ODE for the grids (price points: bet multiplier and spot) of a game that a skin offers on a channel and
 * presentation type in a currency.
 */
public class ODEProxyImplementationGetGridsRequest {

    private final String skinCode;
    private final SoftwareId softwareId;
    private final ChannelEnum channel;
    private final PresentationTypeEnum presentationType;
    private final String currencyCode;
    private final int paymodelId;
    /**
     * Stored as the reference the caller passed, not a copy, so later changes the caller makes to
     * that collection show through the getter and reach whatever reads this request.
     */
    private final Collection<BetMultiplierSpotValue> betMultiplierSpotCollection;

    /**
     * Nothing is checked: null references and any paymodel id, zero or negative included, are
     * stored as given and passed on unchanged.
     */
    public ODEProxyImplementationGetGridsRequest(String skinCode, SoftwareId softwareId, ChannelEnum channel,
            PresentationTypeEnum presentationType, String currencyCode, int paymodelId,
            Collection<BetMultiplierSpotValue> betMultiplierSpotCollection) {
        this.skinCode = skinCode;
        this.softwareId = softwareId;
        this.channel = channel;
        this.presentationType = presentationType;
        this.currencyCode = currencyCode;
        this.paymodelId = paymodelId;
        this.betMultiplierSpotCollection = betMultiplierSpotCollection;
    }

    public String getSkinCode() {
        return skinCode;
    }

    public SoftwareId getSoftwareId() {
        return softwareId;
    }

    public ChannelEnum getChannel() {
        return channel;
    }

    public PresentationTypeEnum getPresentationType() {
        return presentationType;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getPaymodelId() {
        return paymodelId;
    }

    public Collection<BetMultiplierSpotValue> getBetMultiplierSpotCollection() {
        return betMultiplierSpotCollection;
    }
}
