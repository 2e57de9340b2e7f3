package com.talrolin.rgs.gle.ode.proxy.request;

/**
 * Asks an ODE for the detail of a reveal version on one grid, the winning odds only or all of them.
 */
public class ODEProxyImplementationGetRevealDetailsRequest {

    private final String skinCode;
    private final long revealVersionId;
    private final int gridId;
    private final boolean winningOddsOnly;

    public ODEProxyImplementationGetRevealDetailsRequest(String skinCode, long revealVersionId, int gridId,
            boolean winningOddsOnly) {
        this.skinCode = skinCode;
        this.revealVersionId = revealVersionId;
        this.gridId = gridId;
        this.winningOddsOnly = winningOddsOnly;
    }

    public String getSkinCode() {
        return skinCode;
    }

    public long getRevealVersionId() {
        return revealVersionId;
    }

    public int getGridId() {
        return gridId;
    }

    public boolean getWinningOddsOnly() {
        return winningOddsOnly;
    }
}
