package com.talrolin.rgs.gle.ode.proxy;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.talrolin.rgs.gle.ode.proxy.exception.ODEProxyImplementationException;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.type.LotteryGameGroupEnum;
import com.mitatia.rgs.util.value.BetMultiplierSpotValue;
import com.mitatia.rgs.util.value.BetMultiplierValue;
import com.mitatia.rgs.util.value.DenomValue;
import com.mitatia.rgs.util.value.GameValue;

import java.util.Collection;
import java.util.Iterator;

/**
 * Base of the ODE proxy implementations: what they read of the RGS configuration for a wager or a grid request,
 * the game of a pay model, its denomination, the grid of a price point (bet multiplier and spot), and the spots a
 * keno game's input asks for.
 */
public abstract class AbstractODEProxyImplementation implements IODEProxyImplementation {

    /**
     * @return the number of spots the input asks for on a keno game (required there), 0 on any other game
     * @throws ODEProxyImplementationException when the game is not found or a keno input has no valid spots
     */
    protected Integer parseSpotFromJsonInput(String odeInputJson, String skinCode, ChannelEnum channel,
            PresentationTypeEnum presentationType, int paymodelId) throws ODEProxyImplementationException {
        if (!isKenoGame(skinCode, channel, presentationType, paymodelId)) {
            return 0;
        }
        String spots = null;
        try {
            JsonObject json = JsonParser.parseString(odeInputJson).getAsJsonObject();
            JsonElement element = json.get("spots");
            spots = element == null || element.isJsonNull() ? null : element.getAsString().trim();
            if (spots == null || spots.isEmpty()) {
                throw new ODEProxyImplementationException("The spots of the keno game input are empty, skinCode="
                        + skinCode + ", paymodelId=" + paymodelId);
            }
            return Integer.valueOf(spots);
        } catch (JsonSyntaxException | IllegalStateException | NumberFormatException e) {
            LogFacade.logError(AbstractODEProxyImplementation.class, "Invalid ode game input: " + odeInputJson, e);
            throw new ODEProxyImplementationException("Invalid spots [" + spots + "] in the ode game input.", e);
        }
    }

    /**
     * @return whether the game of the pay model is in the keno group
     */
    protected boolean isKenoGame(String skinCode, ChannelEnum channel, PresentationTypeEnum presentationType,
            int paymodelId) throws ODEProxyImplementationException {
        GameValue game = getGame(skinCode, channel, presentationType, paymodelId);
        return game.mGameGroup != null && game.mGameGroup.indexOf(LotteryGameGroupEnum.KENO.getGroup()) >= 0;
    }

    /**
     * @return the denomination of the currency configured for the skin's game (the highest if there are several)
     */
    protected DenomValue getDenomValue(String skinCode, ChannelEnum channel, PresentationTypeEnum presentationType,
            int paymodelId, String currencyCode) throws ODEProxyImplementationException {
        Collection<DenomValue> denoms;
        try {
            denoms = DataManager.getInstance().getDenoms(skinCode, ChannelEnum.getString(channel),
                    PresentationTypeEnum.getString(presentationType), paymodelId, currencyCode);
        } catch (GameException e) {
            throw new ODEProxyImplementationException("Fail to read the denominations of paymodelId=" + paymodelId, e);
        }
        if (denoms == null || denoms.isEmpty()) {
            throw new ODEProxyImplementationException("No denom found for skinCode:" + skinCode + ", channel:" + channel
                    + ", presentationType:" + presentationType + ", currencyCode:" + currencyCode + ", paymodelId:"
                    + paymodelId);
        }
        DenomValue denomValue = null;
        Iterator<DenomValue> itr = denoms.iterator();
        while (itr.hasNext()) {
            denomValue = itr.next();
        }
        return denomValue;
    }

    /**
     * @return the ODE grid number of the price point (bet multiplier and spot) of the denomination
     * @throws ODEProxyImplementationException when the skin does not offer that price point
     */
    protected Integer getGridId(String skinCode, ChannelEnum channel, PresentationTypeEnum presentationType,
            int paymodelId, String currencyCode, int denomId, int betMultiplier, int spot)
            throws ODEProxyImplementationException {
        String channelCode = ChannelEnum.getString(channel);
        String presentationCode = PresentationTypeEnum.getString(presentationType);
        try {
            BetMultiplierValue betMultiplierValue = DataManager.getInstance().getBetMultiplier(skinCode, channelCode,
                    presentationCode, paymodelId, currencyCode, denomId, betMultiplier);
            BetMultiplierSpotValue spotValue = betMultiplierValue == null ? null
                    : DataManager.getInstance().getBetMultiplierSpotValue(skinCode, channelCode, presentationCode,
                            paymodelId, currencyCode, denomId, betMultiplierValue.mBetMultiplierId, spot);
            if (spotValue == null) {
                throw new ODEProxyImplementationException("No grid is configured for betMultiplier=" + betMultiplier
                        + ", spot=" + spot + ", skinCode=" + skinCode + ", paymodelId=" + paymodelId + ", currencyCode="
                        + currencyCode);
            }
            return spotValue.mGridId;
        } catch (GameException e) {
            throw new ODEProxyImplementationException("Fail to read the grid of betMultiplier=" + betMultiplier
                    + ", spot=" + spot, e);
        }
    }

    private GameValue getGame(String skinCode, ChannelEnum channel, PresentationTypeEnum presentationType,
            int paymodelId) throws ODEProxyImplementationException {
        try {
            GameValue game = DataManager.getInstance().getGamebyPaymodelId(skinCode, ChannelEnum.getString(channel),
                    PresentationTypeEnum.getString(presentationType), paymodelId);
            if (game == null) {
                throw new ODEProxyImplementationException("No game of paymodelId=" + paymodelId
                        + " is enabled for skinCode=" + skinCode + ", channel=" + channel + ", presentationType="
                        + presentationType);
            }
            return game;
        } catch (GameException e) {
            throw new ODEProxyImplementationException("Fail to read the game of paymodelId=" + paymodelId, e);
        }
    }
}
