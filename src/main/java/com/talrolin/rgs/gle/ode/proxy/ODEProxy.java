package com.talrolin.rgs.gle.ode.proxy;

import com.talrolin.gle.game.IGameParams;
import com.talrolin.rgs.gle.params.GameParamsWrapper;
import com.mitatia.framework.log.LogFacade;

import java.math.BigDecimal;

/**
 * The ODE proxy that a lottery game's play calls: it places the wager with the ODE server that the player's skin
 * uses ({@link ODEProxyImplementationRepository}) and gives its answer back.
 */
public class ODEProxy {

    /**
     * Places a wager and draws its ticket.
     *
     * @param params the game parameters of the play (a {@link GameParamsWrapper})
     * @param rngTxnID the transaction id of the wager
     * @param odeInputJson the game's input: spots (keno), channel, subChannel, wagerType
     * @param wagerAmount the amount wagered
     * @return the ODE's wager answer (JSON of a WagerDTO)
     */
    public String postWager(IGameParams params, String rngTxnID, String odeInputJson, BigDecimal wagerAmount) {
        String skinCode = ((GameParamsWrapper) params).getNSParams().getSkinCode();
        LogFacade.logDebug(ODEProxy.class, "Post wager " + rngTxnID + " of skin " + skinCode + ": " + wagerAmount);
        return ODEProxyImplementationRepository.getInstance().getOdeProxyImpl(skinCode).postWager(params, rngTxnID,
                odeInputJson, wagerAmount);
    }
}
