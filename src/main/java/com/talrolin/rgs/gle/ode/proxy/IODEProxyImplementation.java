package com.talrolin.rgs.gle.ode.proxy;

import com.talrolin.gle.game.IGameParams;
import com.talrolin.rgs.gle.ode.proxy.exception.ODEProxyImplementationException;
import com.talrolin.rgs.gle.ode.proxy.request.ODEProxyImplementationGetGridsRequest;
import com.talrolin.rgs.gle.ode.proxy.request.ODEProxyImplementationGetJackpotRequest;
import com.talrolin.rgs.gle.ode.proxy.request.ODEProxyImplementationGetRevealDetailsRequest;
import com.talrolin.rgs.util.dto.RevealDetailPageDTO;

import java.math.BigDecimal;

/**
 * An outcome determination engine (ODE) of lottery games, as the server talks to it: a wager gets its ticket
 * (the outcome), and the reveals, their grids (price points with their prize tables) and the jackpot are read.
 * Each ODE server (ESTE, Nativa) has its implementation; {@link ODEProxyImplementationRepository} gives the one
 * that a skin is configured to use.
 */
public interface IODEProxyImplementation {

    /**
     * Places a wager and draws its ticket.
     *
     * @param params the game parameters (a GameParamsWrapper)
     * @param rngTxnID the transaction id of the wager, the ODE's client wager id
     * @param odeInputJson the game's input: spots (keno), channel, subChannel
     * @param wagerAmount the amount wagered
     * @return the wager answer (JSON of a WagerDTO)
     */
    String postWager(IGameParams params, String rngTxnID, String odeInputJson, BigDecimal wagerAmount);

    /**
     * @return the reveal's detail (JSON) of a grid
     */
    String getRevealDetail(ODEProxyImplementationGetRevealDetailsRequest request) throws ODEProxyImplementationException;

    /**
     * @return the jackpot of the skin's site (JSON)
     */
    String getJackpot(ODEProxyImplementationGetJackpotRequest request) throws ODEProxyImplementationException;

    /**
     * @return the reveal details of the grids asked
     */
    RevealDetailPageDTO getGrids(ODEProxyImplementationGetGridsRequest request) throws ODEProxyImplementationException;
}
