package com.talrolin.rgs.gle.ode.proxy.request;

/**
 * Asks an ODE for the jackpot of a skin's lottery site.
 */
public class ODEProxyImplementationGetJackpotRequest {

    private final String skinCode;

    public ODEProxyImplementationGetJackpotRequest(String skinCode) {
        this.skinCode = skinCode;
    }

    public String getSkinCode() {
        return skinCode;
    }
}
