package com.talrolin.rgs.gle.request.processor.handler.freespin;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.attributes.FreespinVersionEnum;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.seed.FreespinOffer;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.handler.AuthenticationHandler;
import com.talrolin.rgs.gle.request.processor.handler.AuthenticationStateResponse;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Map;

/**
 * Authenticates a player launched in free spin mode (playMode freespin): the player session is opened as for any
 * cash player, with the free spins of the launch (token, number of spins, lines, bet per line). On a skin of the
 * offer-based free spins ({@link FreespinVersionEnum#OFFER_FREESPIN}) the free spins are an offer that the player
 * takes: the offer is left in the context as the authentication's answer (AuthenticationStateResponse).
 */
public class FreespinAuthenticationHandler extends AuthenticationHandler
{
    @Override
    public void perform(PlayerParams playerParams, GameParams gameParams, NSParams nsParams,
            Map<String, Object> session, Map<String, Object> context) throws ProcessorException, RGSManagerException
    {
        super.perform(playerParams, gameParams, nsParams, session, context);
        if (!gameParams.isFreespin())
        {
            return;
        }
        String version;
        try
        {
            version = DataManager.gInstance.getSkin(nsParams.getSkinCode()).mPFSVersion;
        }
        catch (GameException e)
        {
            throw new ProcessorException("The free spin version of skin " + nsParams.getSkinCode() + " cannot be read", e);
        }
        if (!FreespinVersionEnum.OFFER_FREESPIN.toString().equals(version))
        {
            return;
        }
        BigDecimal betPerSpin = gameParams.getFreespinBetIncrement().multiply(BigDecimal.valueOf(gameParams.getFreespinLines()));
        FreespinOffer offer = new FreespinOffer(gameParams.getFreespinTokenID(), Integer.valueOf(gameParams.getFreespinNum()),
                Integer.valueOf(gameParams.getFreespinLines()), gameParams.getFreespinBetIncrement(), betPerSpin.toPlainString());
        context.put("Result", new AuthenticationStateResponse(Collections.singletonList(offer)));
        LogFacade.logDebug(FreespinAuthenticationHandler.class, "Free spin offer %s: %s spins of %s lines at %s",
                offer.getCampainId(), offer.getFreespinTotalNumber(), offer.getLines(), offer.getBetPerLine());
    }
}
