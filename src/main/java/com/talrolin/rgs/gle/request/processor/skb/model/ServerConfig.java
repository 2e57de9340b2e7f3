/*
 * Holds the server part of the client configuration as plain fields filled through setters. Every
 * scalar is a String, flags and numbers included, and paramRGS is the only value this class lets a
 * caller read back.
 */
package com.talrolin.rgs.gle.request.processor.skb.model;

import java.util.Map;

/**
 * The server's part of the client configuration: where and as whom the game client calls the RGS (server, skin,
 * operator, player, token, channel), the game and its URL, the client's request limits and the parameters it passes
 * on (paramRGS, paramGame, paramGet, paramPost).
 */
public class ServerConfig {

    /**
     * Each setter stores its argument as given: nothing is parsed, trimmed or checked, so null and
     * empty strings are kept as they are.
     */
    private String gameVersion;
    private String denomamount;
    private String nscode;
    private String skincode;
    private String server;
    private String showInitialCashier;
    private String autopull;
    private String securetoken;
    private String uniqueid;
    private String channel;
    private String presenttype;
    private String buildnumber;
    private String affiliate;
    private String softwareid;
    private String ipaddress;
    private String playMode;
    /**
     * The four freespin_ values are separate strings, and nothing here requires them to be set
     * together or checks them against each other.
     */
    private String freespin_lines;
    private String freespin_tokenID;
    private String freespin_num;
    private String freespin_bet;
    private String instrumentUrl;
    private String terminateId;
    private String countrycode;
    private String revisionTag;
    private String filtered;
    /**
     * transactionDelay, requestRetries and requestTimeout are strings as well, so any number in
     * them is read and checked by whatever consumes this object.
     */
    private String transactionDelay;
    private String requestRetries;
    private String requestTimeout;
    private String jackpotMeterUrl;
    private String jackpotWinsUrl;
    private String gameUrl;
    /**
     * The maps are stored by reference, not copied, so later changes to a map passed to a setter
     * show up in this config.
     */
    private Map<String, String> paramGame;
    private Map<String, String> paramRGS;
    private Map<String, String> paramGet;
    private Map<String, String> paramPost;
    /**
     * autospin is the only map with Object values, so it can hold nested or non-string entries.
     */
    private Map<String, Object> autospin;
    private String cecServerUrl;

    /**
     * Returns the held map itself, which is null until setParamRGS is called; entries added
     * through it change this config.
     */
    public Map<String, String> getParamRGS() {
        return paramRGS;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public void setDenomamount(String denomamount) {
        this.denomamount = denomamount;
    }

    public void setNscode(String nscode) {
        this.nscode = nscode;
    }

    public void setSkincode(String skincode) {
        this.skincode = skincode;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setShowInitialCashier(String showInitialCashier) {
        this.showInitialCashier = showInitialCashier;
    }

    public void setAutopull(String autopull) {
        this.autopull = autopull;
    }

    public void setSecuretoken(String securetoken) {
        this.securetoken = securetoken;
    }

    public void setUniqueid(String uniqueid) {
        this.uniqueid = uniqueid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPresenttype(String presenttype) {
        this.presenttype = presenttype;
    }

    public void setBuildnumber(String buildnumber) {
        this.buildnumber = buildnumber;
    }

    public void setAffiliate(String affiliate) {
        this.affiliate = affiliate;
    }

    public void setSoftwareid(String softwareid) {
        this.softwareid = softwareid;
    }

    public void setIpaddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public void setFreespin_lines(String freespin_lines) {
        this.freespin_lines = freespin_lines;
    }

    public void setFreespin_tokenID(String freespin_tokenID) {
        this.freespin_tokenID = freespin_tokenID;
    }

    public void setFreespin_num(String freespin_num) {
        this.freespin_num = freespin_num;
    }

    public void setFreespin_bet(String freespin_bet) {
        this.freespin_bet = freespin_bet;
    }

    public void setInstrumentUrl(String instrumentUrl) {
        this.instrumentUrl = instrumentUrl;
    }

    public void setTerminateId(String terminateId) {
        this.terminateId = terminateId;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    public void setRevisionTag(String revisionTag) {
        this.revisionTag = revisionTag;
    }

    public void setFiltered(String filtered) {
        this.filtered = filtered;
    }

    public void setTransactionDelay(String transactionDelay) {
        this.transactionDelay = transactionDelay;
    }

    public void setRequestRetries(String requestRetries) {
        this.requestRetries = requestRetries;
    }

    public void setRequestTimeout(String requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    public void setJackpotMeterUrl(String jackpotMeterUrl) {
        this.jackpotMeterUrl = jackpotMeterUrl;
    }

    public void setJackpotWinsUrl(String jackpotWinsUrl) {
        this.jackpotWinsUrl = jackpotWinsUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public void setParamGame(Map<String, String> paramGame) {
        this.paramGame = paramGame;
    }

    /**
     * Replaces the whole map, and a later getParamRGS returns this same instance.
     */
    public void setParamRGS(Map<String, String> paramRGS) {
        this.paramRGS = paramRGS;
    }

    public void setParamGet(Map<String, String> paramGet) {
        this.paramGet = paramGet;
    }

    public void setParamPost(Map<String, String> paramPost) {
        this.paramPost = paramPost;
    }

    public void setAutospin(Map<String, Object> autospin) {
        this.autospin = autospin;
    }

    public void setCecServerUrl(String cecServerUrl) {
        this.cecServerUrl = cecServerUrl;
    }
}
