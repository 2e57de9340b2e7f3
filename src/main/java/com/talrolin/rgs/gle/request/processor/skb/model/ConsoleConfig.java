package com.talrolin.rgs.gle.request.processor.skb.model;

import java.util.Map;

/**
 * The consoles' part of the client configuration: the custom view at each side of the game (top, bottom, left,
 * right: console URL, size, resizable, timeout), the parameters passed to the consoles, the lobby and the cashier
 * type.
 */
public class ConsoleConfig {

    private Map<String, String> tCustomView;
    private Map<String, String> bCustomView;
    private Map<String, String> lCustomView;
    private Map<String, String> rCustomView;
    private Map<String, String> paramConsole;
    private String lobbyUrl;
    private String cashiertype;

    public void setTCustomView(Map<String, String> tCustomView) {
        this.tCustomView = tCustomView;
    }

    public void setBCustomView(Map<String, String> bCustomView) {
        this.bCustomView = bCustomView;
    }

    public void setLCustomView(Map<String, String> lCustomView) {
        this.lCustomView = lCustomView;
    }

    public void setRCustomView(Map<String, String> rCustomView) {
        this.rCustomView = rCustomView;
    }

    public void setParamConsole(Map<String, String> paramConsole) {
        this.paramConsole = paramConsole;
    }

    public void setLobbyUrl(String lobbyUrl) {
        this.lobbyUrl = lobbyUrl;
    }

    public void setCashiertype(String cashiertype) {
        this.cashiertype = cashiertype;
    }
}
