/*
 * Sends game-play requests to the ODE Gateway over HTTP: posting buy or try wagers, and fetching
 * reveal details, jackpot data and grid pages. Each public method first checks the service info
 * built from the ode.* configuration, then looks up the skin's lottery site id. It builds a URL
 * from a per-skin or default host plus the configured port and path, and sends it with JSON
 * headers through execHttpClient, which also reports connectivity to SHMTask. Any non-200 status
 * or I/O error becomes a NumberedRtException. postWager also tracks the transaction id through
 * ReferenceIdManager, so paid retries across an EOD boundary are refused and retries in RECON
 * state are answered from a WagerDTO cached in a thread local instead of the gateway.
 */
package com.talrolin.rgs.gle.ode.proxy.impl.este;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.talrolin.gle.exception.NumberedExceptionEnum;
import com.talrolin.gle.exception.NumberedRtException;
import com.talrolin.gle.game.IGameParams;
import com.talrolin.rgs.gle.ode.proxy.AbstractODEProxyImplementation;
import com.talrolin.rgs.gle.ode.proxy.ODEProxy;
import com.talrolin.rgs.gle.ode.proxy.request.ODEProxyImplementationGetGridsRequest;
import com.talrolin.rgs.gle.ode.proxy.request.ODEProxyImplementationGetJackpotRequest;
import com.talrolin.rgs.gle.ode.proxy.request.ODEProxyImplementationGetRevealDetailsRequest;
import com.talrolin.rgs.gle.ode.referenceid.ReferenceIdInfo;
import com.talrolin.rgs.gle.ode.referenceid.ReferenceIdManager;
import com.talrolin.rgs.gle.ode.referenceid.ReferenceIdStateEnum;
import com.talrolin.rgs.gle.ode.referenceid.ReferenceIdStoreException;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.GameParamsWrapper;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.util.RGSConfiguration;
import com.talrolin.rgs.util.dto.PlayType;
import com.talrolin.rgs.util.dto.RevealDetailPageDTO;
import com.talrolin.rgs.util.dto.WagerDTO;
import com.talrolin.rgs.util.http.HttpClientBuilder;
import com.talrolin.rgs.util.http.HttpClientConfiguration;
import com.talrolin.rgs.util.http.HttpClientMethodFactory;
import com.talrolin.rgs.util.http.MethodTypeEnum;
import com.talrolin.rgs.util.jsonTranslation.JsonTranslator;
import com.talrolin.rgs.util.shmclient.SHMConnectivityStatus;
import com.talrolin.rgs.util.shmclient.SHMMonitorType;
import com.talrolin.rgs.util.shmclient.SHMTask;
import com.talrolin.rgs.util.threadlocal.WFSWagerResponseThreadLocal;
import com.mitatia.framework.log.LogComponentEnum;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.gson.GsonCreator;
import com.mitatia.rgs.util.type.LotteryGameGroupEnum;
import com.mitatia.rgs.util.type.WagerTypeEnum;
import com.mitatia.rgs.util.value.BetMultiplierSpotValue;
import com.mitatia.rgs.util.value.BetMultiplierValue;
import com.mitatia.rgs.util.value.DenomValue;
import com.mitatia.rgs.util.value.GameValue;
import com.mitatia.rgs.util.value.PayModelValue;
import com.mitatia.rgs.util.value.SkinValue;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * One instance holds one HTTP client and one service info, and every request method reads both.
 * The params passed to postWager must be a GameParamsWrapper, because they are cast to that type
 * without a check.
 */
public class ESTEODEProxy extends AbstractODEProxyImplementation {

    /**
     * Only this status counts as success: it sets the connectivity status to 1 in execHttpClient,
     * and any other code makes each request method throw.
     */
    public static final int HTTP_SUCCESS_CODE = 200;
    /**
     * Header that carries the internal player id on post wager calls, or ANONYMOUS_PLAYER for an
     * anonymous try play.
     */
    public static final String X_PLAYER_ID = "x-player-id";
    /**
     * Header that carries the skin's lottery site id on every gateway call.
     */
    public static final String X_SITE_ID = "x-site-id";
    /**
     * Sent instead of the numeric player id when a TRY wager has no unique id, or has one that
     * starts with the fixed prefix tested in postWager.
     */
    public static final String ANONYMOUS_PLAYER = "anonymous";

    /**
     * Compared with the "code" field of a non-200 post wager body; only together with a BUY wager
     * type does it turn into OUTCOME_REJECTED rather than ODE_EXECUTION.
     */
    public static String ODE_ERROR_REJECTED = "REJECTED";

    /**
     * Field initializers run before the constructor body, so this is built before the HTTP client
     * and outside the constructor's try. A bad ode.port value therefore fails construction
     * directly. The field is null when the host is empty or the port is zero, and each public
     * request method checks for that.
     */
    private ESTEODEProxyServiceInfo serviceInfo = buildESTEODEProxyServiceInfo();

    /**
     * Built once by the constructor and shared by every request of this instance through
     * execHttpClient.
     */
    private HttpClient httpClient;

    /**
     * Any failure while reading the connection settings or building the client is logged and
     * rethrown wrapped in NumberedRtException, so no instance exists without a client.
     */
    public ESTEODEProxy() {
        try {
            this.httpClient = buildHttpClient();
            return;
        } catch (Exception e) {
            LogFacade.logError(ESTEODEProxy.class,
                    "Fail to initialize ESTE ODE Proxy because of can not initialize http client.",
                    new Object[] { e });
            throw new NumberedRtException(e);
        }
    }

    /**
     * Returns null when the store has no entry for this id, which postWager treats as a first
     * attempt. A known id is allowed through only while ReferenceIdManager still accepts requests
     * for this skin; otherwise it throws ODE_EOD.
     */
    private ReferenceIdInfo checkReferenceId(String skinCode, String referenceId) {
        try {
            ReferenceIdInfo id = ReferenceIdManager.getInstance().getReferenceId(referenceId);
            // Reject retry call occurs after EOD boundary.
            if (id != null && !ReferenceIdManager.getInstance().isRequestAllowed(skinCode, id)) {
                LogFacade.logError(getClass(),
                        "Retry happens across an EOD boundary for refernceId : " + referenceId, new Object[] {});
                throw new NumberedRtException(NumberedExceptionEnum.ODE_EOD,
                        "EOD of ODE already happen, can not retry call ODE for referenceId  : " + referenceId);
            }
            return id;
        } catch (ReferenceIdStoreException e) {
            // Store failures are escalated as CriticalGLERtException, distinct from the
            // NumberedRtException used for gateway errors.
            String message = "Fail to get referenceId: " + referenceId;
            LogFacade.logError(ESTEODEProxy.class, message, new Object[] { e });
            throw new CriticalGLERtException(e, message);
        }
    }

    /**
     * Registers the transaction id before the gateway call, so that a retry with the same id finds
     * an entry in checkReferenceId and goes through the EOD and RECON checks.
     */
    private void initReferenceId(String referenceId) {
        try {
            ReferenceIdManager.getInstance().initReferenceId(referenceId);
        } catch (ReferenceIdStoreException e) {
            String message = "Fail to init referenceId: " + referenceId;
            LogFacade.logError(ESTEODEProxy.class, message, new Object[] { e });
            throw new CriticalGLERtException(e, message);
        }
    }

    /**
     * Reads pool sizes, retry count and timeouts from RGSConfiguration. A missing or non-numeric
     * value makes Integer.parseInt throw, which the constructor catches and wraps.
     */
    private HttpClient buildHttpClient() throws Exception {

        int odeConnectionPerHost = Integer
                .parseInt(RGSConfiguration.getInstance().getProperty("ode.connectionperhost"));
        int odeTotalConnection = Integer
                .parseInt(RGSConfiguration.getInstance().getProperty("ode.totalconnection"));
        int retryCount = Integer.parseInt(RGSConfiguration.getInstance().getProperty("ode.retrycount"));
        int odeConnectionTimeout = Integer
                .parseInt(RGSConfiguration.getInstance().getProperty("ode.connectiontimeout"));
        int odeSocketTimeout = Integer.parseInt(RGSConfiguration.getInstance().getProperty("ode.sockettimeout"));

        // Boolean.parseBoolean is true only for "true" in any letter case, so a missing property
        // means no proxy.
        boolean odeUseProxy = Boolean.parseBoolean(RGSConfiguration.getInstance().getProperty("ode.useproxy"));

        // Stays null unless a proxy is enabled, and the null is passed on as the proxy setting.
        HttpClientConfiguration.ProxyConfiguration proxyConfiguration = null;

        if (odeUseProxy) {

            String odeProxyHost = RGSConfiguration.getInstance().getProperty("ode.proxy.host");
            Integer odeProxyPort = Integer
                    .parseInt(RGSConfiguration.getInstance().getProperty("ode.proxy.port"));
            String odeProxySchema = RGSConfiguration.getInstance().getProperty("ode.proxy.schema");

            proxyConfiguration = new HttpClientConfiguration.ProxyConfiguration(odeProxyHost, odeProxyPort,
                    odeProxySchema);
        }

        HttpClientConfiguration httpClientConfiguration = new HttpClientConfiguration(odeConnectionPerHost,
                odeTotalConnection, retryCount, odeConnectionTimeout, odeSocketTimeout, null,
                proxyConfiguration);
        // The built client is what execHttpClient later uses for every request.
        return HttpClientBuilder.INSTANCE.build(httpClientConfiguration);
    }

    /**
     * This method can be used to collect connectivity status message as well as invoke http request.
     */
    private HttpResponse execHttpClient(HttpUriRequest httpRequest) throws IOException {

        // Stays null if execute throws, in which case the exception leaves the method after the
        // finally block has run.
        HttpResponse httpResponse = null;

        LocalDateTime SHMStartTime = null;
        LocalDateTime SHMEndTime = null;
        // Starts at -1 and becomes 1 only on a 200 response, so non-200 replies and thrown
        // exceptions are both reported as -1.
        int connectivityOfRGS2ODEStatus = -1;

        try {

            // Both timestamps bracket only the network call, so the reported interval leaves out
            // request building and body reading.
            SHMStartTime = LocalDateTime.now();
            httpResponse = this.httpClient.execute(httpRequest);
            SHMEndTime = LocalDateTime.now();

            // Objects.equals boxes both ints and compares values, so 200 matches 200.
            if (Objects.equals(ESTEODEProxy.HTTP_SUCCESS_CODE,
                    httpResponse.getStatusLine().getStatusCode())) {

                connectivityOfRGS2ODEStatus = 1;
            }

        } finally {

            // Runs for success, non-200 and exception alike, so every gateway call produces
            // exactly one connectivity message for the monitor.
            SHMConnectivityStatus shmConnectivityStatus = new SHMConnectivityStatus();

            shmConnectivityStatus.setSHMStartTime(SHMStartTime);
            // When execute threw, the end time was never set, so the time of the failure stands in
            // for it.
            shmConnectivityStatus.setSHMEndTime(Optional.ofNullable(SHMEndTime).orElse(LocalDateTime.now()));
            shmConnectivityStatus.setConnectivityStatus(connectivityOfRGS2ODEStatus);
            shmConnectivityStatus.setSHMMonitorType(SHMMonitorType.TOESTEODEMONITOR);

            SHMTask.collectConnectivityStatusMessage(shmConnectivityStatus);
        }

        // The entity is still unread here; each caller reads it and releases the connection in its
        // own finally block.
        return httpResponse;
    }

    /**
     * @return the ODE service info, or null if the configuration is invalid
     */
    private ESTEODEProxyServiceInfo buildESTEODEProxyServiceInfo() {
        // Called from the field initializer, so configuration is read once per instance and not
        // again per request.
        ESTEODEProxyServiceInfo serviceInfo = new ESTEODEProxyServiceInfo();

        String odeHost = RGSConfiguration.getInstance().getProperty("ode.host");
        int odePort = Integer.parseInt(RGSConfiguration.getInstance().getProperty("ode.port"));
        String odePath = RGSConfiguration.getInstance().getProperty("ode.path");
        String odeSSLInticator = RGSConfiguration.getInstance().getProperty("ode.sslindicator");

        // Only "on", in any letter case, enables SSL; any other value, or a missing one, disables
        // it.
        if ("on".equalsIgnoreCase(odeSSLInticator)) {
            serviceInfo.setEInstantSSLIndicator(true);
        } else {
            serviceInfo.setEInstantSSLIndicator(false);
        }

        serviceInfo.setEInstantHost(odeHost);
        serviceInfo.setEInstantPort(odePort);
        serviceInfo.setEInstantPath(odePath);

        // Verify configurations is correct or not.
        if (serviceInfo != null && serviceInfo.getEInstantHost() != null
                && !serviceInfo.getEInstantHost().equals("") && serviceInfo.getEInstantPort() != 0) {
            // Returned only when a host is set and non-empty and the port is nonzero; for example
            // ode.port=0 yields null, and every request method then throws ODE_INITIALIZATION.
            return serviceInfo;
        } else {
            return null;
        }
    }

    /**
     * The flow is: validate config, read spots and channels from the input JSON, resolve site and
     * game, decide try mode, run the reference id checks for paid play, then either answer from
     * cache or POST to /wager/try or /wager/buy. It returns the gateway body with null spots
     * filled in.
     */
    public String postWager(IGameParams params, String rngTxnID, String gameInputJson, BigDecimal wagerAmount) {
        HttpPost post = null;
        String response = null;
        // Stays -1 until the skin lookup succeeds, so log lines from a failed lookup show
        // siteId=-1.
        Integer siteId = -1;

        if (this.serviceInfo == null) {
            LogFacade.logError(getClass(), "ODE configuration is invalid", new Object[] {});
            throw new NumberedRtException(NumberedExceptionEnum.ODE_INITIALIZATION,
                    "ODE configuration is invalid");
        }

        Gson gson = GsonCreator.getInstance().getSerializeNullsGson();
        JsonParser parser = new JsonParser();
        // gameInputJson must be a JSON object; its "spots", "channel" and "subChannel" members are
        // read below.
        JsonObject json = parser.parse(gameInputJson).getAsJsonObject();

        // Gson returns null when the member is absent, so a missing "spots" leaves this null.
        String spots = gson.fromJson(json.get("spots"), String.class);

        String input_channel = gson.fromJson(json.get("channel"),
                String.class);

        String input_subChannel = gson.fromJson(json.get("subChannel"),
                String.class);

        // All params views come from the same GameParamsWrapper cast, and a different IGameParams
        // type fails here with ClassCastException.
        GameParams gParams = ((GameParamsWrapper) params).getGameParams();
        NSParams nsParams = ((GameParamsWrapper) params).getNSParams();
        PlayerParams playerParams = ((GameParamsWrapper) params).getPlayerParams();

        ChannelEnum channelEnum = ((GameParamsWrapper) params).getChannel();

        String presentationType = gParams.getPresentationType().toString();
        String channel = channelEnum.toString();
        String skinCd = nsParams.getSkinCode();
        int paymodelId = gParams.getModelId();

        SkinValue skinValue = null;

        try {

            skinValue = DataManager.getInstance().getSkin(skinCd);
            // The site id is reused in the x-site-id header, in all error messages and in the
            // cached RECON response.
            siteId = skinValue.mEXTRA_lotterySiteId;

        } catch (GameException e) {
            LogFacade.logError(getClass(),
                    new StringBuilder("Fail to get skin value with: skinCode=").append(skinCd).toString(),
                    new Object[] { e });
            throw new NumberedRtException(e);
        }

        try {
            // The game is resolved from skin, channel, presentation type and pay model, only to
            // decide whether spots are required.
            GameValue game = DataManager.getInstance().getGamebyPaymodelId(skinCd, channel, presentationType,
                    paymodelId);

            // Membership is a substring test on the group text, so any group string that contains
            // the KENO group name counts as KENO.
            if (game.mGameGroup != null
                    && game.mGameGroup.indexOf(LotteryGameGroupEnum.KENO.getGroup()) >= 0) {
                if (StringUtils.isEmpty(spots)) {
                    LogFacade.logError(getClass(), new StringBuilder(
                            "The spots of this lottery game is empty, siteId = ").append(siteId).toString(),
                            new Object[] {});
                    throw new NumberedRtException(new StringBuilder(
                            "The spots of this lottery game is empty, siteId = ").append(siteId).toString());
                }
            } else {
                // Games outside the KENO group ignore the input spots and always send 0.
                spots = Long.toString(0L);
            }
        } catch (GameException e) {
            LogFacade.logError(getClass(), new StringBuilder("Fail to get game value with: skinCod=")
                    .append(skinCd).append(", prenentationType=").append(presentationType)
                    .append(", paymodelId=").append(paymodelId).append(", siteId=").append(siteId)
                    .toString(), new Object[] { e });
            throw new NumberedRtException(e);
        }

        if (StringUtils.isEmpty(spots)) {
            LogFacade.logError(getClass(),
                    new StringBuilder("The spots of this lottery game is empty, siteId=").append(siteId)
                            .toString(),
                    new Object[] {});
            throw new NumberedRtException(new StringBuilder(
                    "The spots of this lottery game is empty, siteId=").append(siteId).toString());
        }

        // Surrounding whitespace is tolerated, for example " 10 " gives 10, but a non-numeric
        // value throws NumberFormatException, which this method does not catch.
        int spot = Integer.parseInt(spots.trim());
        WagerTypeEnum wagerType = playerParams.getWagerType();

        // Wager type can't be null, NOTE: ODE Gateway currently only accepts
        // try/buy.
        if (wagerType == null) {
            LogFacade.logError(getClass(),
                    new StringBuilder("The wager type is empty or invalid, siteId=").append(siteId)
                            .toString(),
                    new Object[] {});
            throw new NumberedRtException(NumberedExceptionEnum.ODE_EXECUTION,
                    new StringBuilder("The wager type is empty or invalid, siteId=").append(siteId)
                            .toString());
        }

        // Currency FPY forces try mode whatever the wager type says. Try calls skip reference id
        // tracking and always reach the gateway.
        boolean trymode = playerParams.getCurrencyCode().equals("FPY")
                || wagerType == WagerTypeEnum.TRY;

        // Always invoke ODE Gateway for try call.
        if (!trymode) {

            // If it has been a retry, check for whether it has crossed
            // EOD boundary.
            ReferenceIdInfo referenceId = checkReferenceId(skinCd, rngTxnID);

            // A null result means the store has never seen this transaction id.
            if (referenceId == null) {
                LogFacade.logTrace(getClass(),
                        "First time post wager call for refernceId - " + rngTxnID, new Object[] {});
                // First time post wager request coming for the same refernceId
                // initiialize refernce id.
                initReferenceId(rngTxnID);
            } else {

                // If referenceID is in recon state, return the previously cached post wager response
                // data from WFS thread local instead of invoking ODE Gateway again.
                if (referenceId.getState() == ReferenceIdStateEnum.RECON) {

                    LogFacade.logTrace(getClass(), "RECON state of refernceId - " + rngTxnID
                            + " to get post wager response data from WFS thread local.", new Object[] {});

                    // The cached wager is looked up by transaction id in a thread local, so it is
                    // only found on the same thread that stored it.
                    WagerDTO wagerDto = WFSWagerResponseThreadLocal.getWagerDto(rngTxnID);

                    if (wagerDto == null) {
                        LogFacade.logError(getClass(),
                                "RECON state of refernce id - " + rngTxnID
                                        + " could not get wager response data from WFS thread local.",
                                        new Object[] {});

                        throw new NumberedRtException(NumberedExceptionEnum.ODE_EOD,
                                "Could not pull wager info from WFS cached in RGS threadloacal for referenceId  : "
                                        + referenceId + ", refernce id stste : " + referenceId.getState());
                    } else {
                        // The gateway is not called; the cached wager is completed with local game
                        // data and returned as JSON in place of a gateway response.
                        return buildAsODEResponse(wagerDto, params, spot, input_channel, input_subChannel,
                                siteId, wagerType);
                    }
                }
            }
        }

        // Otherwise, invoke ODE Gateway to resolve the post wager request.

        String wagerPath = "/wager/";

        // playerId is the unique id and is used only to detect anonymous play. internalPlayerId is
        // what the x-player-id header carries.
        String playerId = playerParams.getUniqueId();
        String internalPlayerId = String.valueOf(playerParams.getPlayerId());

        // This mirrors the try-mode rule above: currency FPY always posts to the try endpoint,
        // even for a BUY wager type.
        if (playerParams.getCurrencyCode().equals("FPY")) {
            wagerPath += "try";
        } else {
            switch (wagerType) {
            case TRY:
                wagerPath += "try";

                // Set internal player id to anonymous for anonymous try play.
                if (playerId == null || playerId.startsWith("RA-<%&?/> - ")) {
                    internalPlayerId = ANONYMOUS_PLAYER;
                }

                break;

            case BUY:
                // Only BUY reaches the buy endpoint, and the anonymous-player substitution does
                // not apply to it.
                wagerPath += "buy";
                break;

            // Any other WagerTypeEnum value is refused before any network call.
            default:
                LogFacade.logError(getClass(),
                        new StringBuilder("The wager type is invalid, siteId=").append(siteId).toString(),
                        new Object[] {});
                throw new NumberedRtException(new StringBuilder(
                        "The wager type is invalid, siteId=").append(siteId).toString());
            }
        }

        // Construct Post Wager request path.
        String path = new StringBuilder().append(getHostBySkin(skinCd)).append(":")
                .append(this.serviceInfo.getEInstantPort()).append("/")
                .append(this.serviceInfo.getEInstantPath()).append(wagerPath).toString();

        // For example host H, port 8443, path p and a BUY wager give H:8443/p/wager/buy, with the
        // host taken from getHostBySkin.
        LogFacade.logDebug(ESTEODEProxy.class, "ESTE ode proxy post wager path is:" + path,
                new Object[] {});

        // The body carries the amount, channels, currency, transaction id as clientWagerId, grid
        // number and reveal and game data; see constructPostWagerBody.
        Map<String, String> postWagerBody = constructPostWagerBody(params, wagerAmount, rngTxnID, spot,
                input_channel, input_subChannel);
        // The serialize-nulls Gson keeps map entries whose value is null, so a missing channel or
        // subChannel is sent as JSON null rather than dropped.
        String requestBody = gson.toJson(postWagerBody);

        LogFacade.logDebug(ESTEODEProxy.class,
                "ESTE ode proxy post wager request body is:\n" + requestBody + "\n", new Object[] {});

        try {
            post = (HttpPost) HttpClientMethodFactory.INSTANCE.newMethod(path,
                    this.serviceInfo.getEInstantSSLIndicator(), MethodTypeEnum.POST);

            // The single-argument StringEntity encodes text as ISO-8859-1, which matches the
            // charset set on the entity's content type on the next line.
            StringEntity postBody = new StringEntity(requestBody);
            postBody.setContentType("application/json; charset=ISO-8859-1");
            post.setEntity(postBody);
            post.addHeader("Content-Type", "application/json");
            post.addHeader("Accept", "application/json");
            // The internal player id is "anonymous" for anonymous try play.
            post.addHeader(X_PLAYER_ID, internalPlayerId);
            post.addHeader(X_SITE_ID, siteId.toString());

            // The player's IP address is forwarded so the gateway sees the client address rather
            // than this server's.
            post.addHeader("X-Forwarded-For", playerParams.getIPAddress());

            // Timed with nanoTime separately from the SHM timestamps, for the persistent
            // performance log.
            long startTime = System.nanoTime();

            HttpResponse httpResponse = execHttpClient(post);

            long endTime = System.nanoTime();

            // TimeUnit.convert truncates, so 1,999,999 ns is logged as 1 ms.
            LogFacade.logPersistentPerfData(LogComponentEnum.ESTE_ODE_POST_WAGER.toString() + "\t"
                    + Long.toString(TimeUnit.MILLISECONDS.convert(endTime - startTime, TimeUnit.NANOSECONDS)));

            // The body is read before the status is checked so that an error body can be logged
            // and its "code" field inspected.
            response = EntityUtils.toString(httpResponse.getEntity(), Charset.forName("UTF-8"));

            StatusLine responseStatusLine = httpResponse.getStatusLine();

            if (HTTP_SUCCESS_CODE != responseStatusLine.getStatusCode()) {

                LogFacade.logError(getClass(), new StringBuilder("Error in ODE wager call (siteId=")
                                .append(siteId).append("). Error code : ")
                                .append(responseStatusLine.getStatusCode()).append(" Error response: ")
                                .append(response).toString(), new Object[] {});

                // A body that is not valid JSON throws JsonSyntaxException here, which the catch
                // below maps to ODE_EXECUTION.
                JsonObject resJson = parser.parse(response).getAsJsonObject();
                String errorCode = gson.fromJson(resJson.get("code"),
                        String.class);

                // A rejection is reported as OUTCOME_REJECTED only for BUY wagers; a REJECTED code
                // on a try call, and every other error code, becomes ODE_EXECUTION.
                if ((ODE_ERROR_REJECTED.equals(errorCode)) && (WagerTypeEnum.BUY == wagerType)) {
                    // Log original ODE error code for debug purposes.
                    LogFacade.logError(getClass(), "Error response code [" + responseStatusLine.getStatusCode()
                    + "]" + ", siteId=" + siteId + ", internal_player_id=" + internalPlayerId,
                    new Object[] {});
                    // Throw ODE Rejection Exception.
                    throw new NumberedRtException(NumberedExceptionEnum.OUTCOME_REJECTED,
                            "Error response code [" + responseStatusLine.getStatusCode() + "]" + ", siteId="
                                    + siteId);
                } else {
                    // Log original ODE error code for debug purposes.
                    LogFacade.logError(getClass(), "Error response code [" + responseStatusLine.getStatusCode()
                    + "]" + ", siteId=" + siteId + ", internal_player_id=" + internalPlayerId,
                    new Object[] {});
                    // Throw internal execution exception.
                    throw new NumberedRtException(NumberedExceptionEnum.ODE_EXECUTION,
                            "Error response code [" + responseStatusLine.getStatusCode() + "]" + ", siteId="
                                    + siteId);
                }
            }
        } catch (IOException e) {

            // Connection or read failures, including those passed up from execHttpClient, all
            // become ODE_EXECUTION.
            LogFacade.logError(getClass(), new StringBuilder(
                            "IO exception happen when invoking ESTE with siteId=").append(siteId).toString(),
                            new Object[] { e });
            throw new NumberedRtException(NumberedExceptionEnum.ODE_EXECUTION, e);

        } catch (JsonSyntaxException e) {

            LogFacade.logError(getClass(),
                    new StringBuilder("Json syntax exception happen when invoking ESTE with siteId=")
                            .append(siteId).toString(),
                            new Object[] { e });
            throw new NumberedRtException(NumberedExceptionEnum.ODE_EXECUTION, e);

        } finally {
            // Runs on success and on failure; response is still null in this log if the failure
            // came before the body was read.
            if (LogFacade.isDebugEnabled(ODEProxy.class)) {
                StringBuilder message = new StringBuilder();
                message.append(new StringBuilder("<Post Wager [").append(wagerType).append("] Request>:")
                        .toString());
                message.append(requestBody);
                message.append(new StringBuilder(" <Post Wager [").append(wagerType).append("] Response>:")
                        .toString());
                message.append(response);
                message.append(new StringBuilder(" <siteId> [").append(siteId)
                        .append("] <internal_player_id> [").append(internalPlayerId).append("]").toString());
                LogFacade.logDebug(getClass(), message.toString(), new Object[] {});
            }
            // Returns the connection to the client whatever the outcome; post is null only when
            // building the method failed.
            if (post != null) {
                post.releaseConnection();
            }
        }

        // Only the first exact occurrence with no space is replaced; with spot 0, "spots":null
        // becomes "spots":0, and a body without that text is returned unchanged.
        if (response != null) {
            // Replace the NULL spots for ODE spots
            response = response.replaceFirst("\"spots\":null",
                    "\"spots\":" + spot);
        }

        return response;
    }

    /**
     * Builds the post wager request body sent to ODE Gateway.
     */
    private Map<String, String> constructPostWagerBody(IGameParams params, BigDecimal wagerAmount,
            String transactionId, int spot, String input_channel, String input_subChannel) {

        // Uses the same GameParamsWrapper views as postWager, so the currency, channel and pay
        // model here match those used for the spots check.
        GameParams gParams = ((GameParamsWrapper) params).getGameParams();
        NSParams nsParams = ((GameParamsWrapper) params).getNSParams();

        ChannelEnum channelEnum = ((GameParamsWrapper) params).getChannel();

        // Every value is stored as a string, so numbers such as the grid number and product id
        // travel as JSON strings.
        Map<String, String> pstWgrReq = new HashMap<String, String>();
        try {

            String currencyCd = gParams.getCurrencyCode();
            String presentationType = gParams.getPresentationType().toString();
            String channel = channelEnum.toString();
            String skinCd = nsParams.getSkinCode();
            int paymodelId = gParams.getModelId();
            int gameId = gParams.getGameId();

            // BigDecimal.toString keeps the scale, so 5.00 is sent as "5.00".
            pstWgrReq.put("amount", wagerAmount.toString());
            pstWgrReq.put("channel", input_channel);
            pstWgrReq.put("subChannel", input_subChannel);
            pstWgrReq.put("currency", currencyCd);
            pstWgrReq.put("clientWagerId", transactionId);

            // The denomination chosen by getDenomValue supplies both the bet multiplier divisor
            // and the denomination id used in the lookups below.
            DenomValue denomValue = getDenomValue(skinCd, channel, presentationType, paymodelId, currencyCd);
            // Both divisions round half up to two decimals before truncating to int; for example
            // 500 over a denomination amount of 5 gives 100.00, then divided by 100 gives 1.00, so
            // 1.
            int betMultiplier = wagerAmount.divide(new BigDecimal(denomValue.mDenomAmount), 2, BigDecimal.ROUND_HALF_UP).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).intValue();

            // The grid id is 0 when no bet multiplier spot row exists for this spot count, and 0
            // is then sent as the grid number.
            int gridId = getGridId(skinCd, channel, presentationType, paymodelId, currencyCd,
                    denomValue.mDenomId, betMultiplier, spot);

            pstWgrReq.put("lotteryGridNumber",
                    Integer.toString(gridId));

            // The reveal id and reveal version id come from the pay model that matches skin, game,
            // currency, denomination, pay model id, channel and presentation type.
            PayModelValue pv = DataManager.gInstance.getPayModel(skinCd, gameId, currencyCd,
                    denomValue.mDenomId, paymodelId, ChannelEnum.fromString(channel),
                    PresentationTypeEnum.fromString(presentationType));

            pstWgrReq.put("revealId", Long.toString(pv.mRevealId));

            pstWgrReq.put("revealVersionId", Long.toString(pv.mRevealVersionId));

            // The game name and studio are sent as revealName and organizationName.
            GameValue game = DataManager.gInstance.getGame(gameId);

            pstWgrReq.put("revealName", game.mGameName);

            pstWgrReq.put("organizationName", game.mStudio);

            pstWgrReq.put("productId",
                    Integer.toString(game.mLotteryProductId));

        } catch (GameException e) {
            // DataManager lookup failures, including a missing denomination, surface as
            // NumberedRtException.
            throw new NumberedRtException(e);
        }

        return pstWgrReq;
    }

    /**
     * Two lookups are chained: the bet multiplier value gives its id, and that id plus the spot
     * count selects the row that holds the grid id.
     */
    private int getGridId(String skinCd, String channel, String presentationType, int paymodelId,
            String currencyCd, int denomId, int betMultiplier, int spot) throws GameException {

        BetMultiplierValue betMultiplierValue = DataManager.gInstance.getBetMultiplier(skinCd, channel,
                presentationType, paymodelId, currencyCd, denomId, betMultiplier);

        int betMultiplierId = betMultiplierValue.mBetMultiplierId;

        BetMultiplierSpotValue betMultiplierSpotValue = DataManager.gInstance.getBetMultiplierSpotValue(
                skinCd, channel, presentationType, paymodelId, currencyCd, denomId, betMultiplierId,
                spot);

        // A missing row gives 0 instead of an exception.
        if (betMultiplierSpotValue != null) {
            return betMultiplierSpotValue.mGridId;
        } else {
            return 0;
        }
    }

    /**
     * Fetches the denominations for skin, channel, presentation type, pay model and currency, and
     * throws GameException when there are none.
     */
    private DenomValue getDenomValue(String skinCd, String channel, String presentationType, int paymodelId,
            String currencyCd) throws GameException {

        DenomValue denomValue = null;

        Collection<DenomValue> denoms = DataManager.gInstance.getDenoms(skinCd, channel, presentationType,
                paymodelId, currencyCd);

        if (denoms.isEmpty()) {
            throw new GameException(
                    ODEProxy.class + "  No denom found for channel:" + channel + ", presentationType:"
                            + presentationType + ", currencyCode:" + currencyCd + ", paymodelId:" + paymodelId);
        }

        // The loop keeps overwriting, so the result is the last element the iterator yields; with
        // a single denomination that is the only one.
        Iterator<DenomValue> itr = denoms.iterator();
        while (itr.hasNext()) {
            denomValue = itr.next();
        }

        return denomValue;
    }

    /**
     * Builds a GET for one reveal version and grid, sends only the site id header, and returns the
     * raw response body on status 200.
     */
    @Override
    public String getRevealDetail(ODEProxyImplementationGetRevealDetailsRequest request) {
        HttpGet get = null;
        String response = null;
        // Stays -1 until the skin lookup succeeds, so a lookup failure is logged without a site
        // id.
        Integer siteId = -1;

        if (this.serviceInfo == null) {
            LogFacade.logError(ODEProxy.class, "ODE configuration is invalid", new Object[] {});
            throw new NumberedRtException(NumberedExceptionEnum.ODE_INITIALIZATION,
                    "ODE configuration is invalid");
        }

        SkinValue skinValue = null;

        try {

            skinValue = DataManager.getInstance().getSkin(request.getSkinCode());
            siteId = skinValue.mEXTRA_lotterySiteId;

        } catch (Exception e) {
            LogFacade.logError(getClass(), new StringBuilder("Fail to get skinValue with skinCode=")
                    .append(request.getSkinCode()).toString(), new Object[] { e });
            throw new NumberedRtException(e);
        }

        // For example version 12, grid 3 and a true flag give
        // /reveal/12/3/?winning-odds-only=true.
        String revealPath = new StringBuilder().append("/reveal/")
                .append(request.getRevealVersionId()).append("/").append(request.getGridId()).append("/")
                .append("?winning-odds-only=").append(request.getWinningOddsOnly()).toString();

        String path = new StringBuilder().append(getHostBySkin(request.getSkinCode())).append(":")
                .append(this.serviceInfo.getEInstantPort()).append("/").append(this.serviceInfo.getEInstantPath())
                .append(revealPath).toString();

        LogFacade.logDebug(ESTEODEProxy.class, "ESTE ode proxy request get reveal detail path is:" + path,
                new Object[] {});

        try {
            get = (HttpGet) HttpClientMethodFactory.INSTANCE.newMethod(path,
                    this.serviceInfo.getEInstantSSLIndicator(), MethodTypeEnum.GET);

            get.addHeader("Content-Type", "application/json");
            get.addHeader("Accept", "application/json");
            // Unlike postWager, no player or forwarded-for header is sent on this read call.
            get.addHeader(X_SITE_ID, siteId.toString());

            HttpResponse httpResponse = execHttpClient(get);

            // Read before the status check so the body is available for the error log and the
            // debug log in finally.
            response = EntityUtils.toString(httpResponse.getEntity(), Charset.forName("UTF-8"));

            StatusLine responseStatusLine = httpResponse.getStatusLine();

            LogFacade.logDebug(ESTEODEProxy.class,
                    "ESTE ode proxy get reveal detail response is (siteId=" + siteId + " ):\n" + response
                    + "\n", new Object[] {});

            // Any non-200 status throws ODE_EXECUTION, and the body is only logged, never parsed.
            if (HTTP_SUCCESS_CODE != responseStatusLine.getStatusCode()) {

                LogFacade.logError(getClass(), new StringBuilder("Error in ODE get reveal call (siteId=")
                        .append(siteId).append("). Error code : ").append(responseStatusLine.getStatusCode())
                        .append(" Error response: ").append(response).toString(), new Object[] {});

                throw new NumberedRtException(NumberedExceptionEnum.ODE_EXECUTION,
                        "Error response code [" + responseStatusLine.getStatusCode() + "]" + ", siteId = "
                                + siteId);

            }
        } catch (IOException e) {
            LogFacade.logError(getClass(),
                    new StringBuilder("IO exception happen when invoking ESTE with siteId=").append(siteId)
                    .toString(),
                    new Object[] { e });
            throw new NumberedRtException(NumberedExceptionEnum.ODE_EXECUTION, e);

        } finally {
            if (LogFacade.isDebugEnabled(ODEProxy.class)) {
                StringBuilder message = new StringBuilder()
                        .append("<getRevealDetail Request>:")
                        .append(path)
                        .append(" <getRevealDetail Response>:")
                        .append(response)
                        .append(new StringBuilder(" <siteId> [").append(siteId).append("]").toString());
                LogFacade.logDebug(ODEProxy.class, message.toString(), new Object[] {});
            }
            if (get != null) {
                get.releaseConnection();
            }
        }

        return response;
    }

    /**
     * Same pattern as getRevealDetail with a fixed /jackpot path: validate config, resolve site
     * id, GET with JSON headers, and return the raw body on 200.
     */
    public String getJackpot(ODEProxyImplementationGetJackpotRequest request) {
        HttpGet get = null;
        String response = null;
        Integer siteId = -1;

        if (this.serviceInfo == null) {
            LogFacade.logError(ODEProxy.class, "ODE configuration is invalid", new Object[] {});
            throw new NumberedRtException(NumberedExceptionEnum.ODE_INITIALIZATION,
                    "ODE configuration is invalid");
        }

        SkinValue skinValue = null;

        try {

            skinValue = DataManager.getInstance().getSkin(request.getSkinCode());
            siteId = skinValue.mEXTRA_lotterySiteId;

        } catch (Exception e) {
            LogFacade.logError(getClass(), new StringBuilder("Fail to get skin value with: skinCode=")
                    .append(request.getSkinCode()).toString(), new Object[] { e });
            throw new NumberedRtException(e);
        }

        // No query parameters are sent; the gateway can tell sites apart only by the x-site-id
        // header.
        String jackpotPath = "/jackpot";

        String path = new StringBuilder().append(getHostBySkin(request.getSkinCode())).append(":")
                .append(this.serviceInfo.getEInstantPort()).append("/").append(this.serviceInfo.getEInstantPath())
                .append(jackpotPath).toString();

        try {
            get = (HttpGet) HttpClientMethodFactory.INSTANCE.newMethod(path,
                    this.serviceInfo.getEInstantSSLIndicator(), MethodTypeEnum.GET);

            get.addHeader("Content-Type", "application/json");
            get.addHeader("Accept", "application/json");
            get.addHeader(X_SITE_ID, siteId.toString());

            HttpResponse httpResponse = execHttpClient(get);

            response = EntityUtils.toString(httpResponse.getEntity(), Charset.forName("UTF-8"));

            StatusLine responseStatusLine = httpResponse.getStatusLine();

            // Any non-200 status throws ODE_EXECUTION after logging the body.
            if (HTTP_SUCCESS_CODE != responseStatusLine.getStatusCode()) {

                LogFacade.logError(getClass(), new StringBuilder("Error in ODE getJackpot call (siteId=")
                                .append(siteId).append("). Error code : ")
                                .append(responseStatusLine.getStatusCode()).append(" Error response: ")
                                .append(response).toString(), new Object[] {});

                throw new NumberedRtException(NumberedExceptionEnum.ODE_EXECUTION,
                        "Error response code [" + responseStatusLine.getStatusCode() + "]" + ", siteId = "
                                + siteId);
            }
        } catch (IOException e) {
            LogFacade.logError(getClass(),
                    new StringBuilder("IO exception happen when invoking ESTE with siteId=").append(siteId)
                    .toString(),
                    new Object[] { e });
            throw new NumberedRtException(NumberedExceptionEnum.ODE_EXECUTION, e);

        } finally {
            if (LogFacade.isDebugEnabled(ODEProxy.class)) {
                StringBuilder message = new StringBuilder()
                        .append("<getJackpot Request>:")
                        .append(path)
                        .append(" <getJackpot Response>:")
                        .append(response)
                        .append(new StringBuilder(" <siteId> [").append(siteId).append("]").toString());
                LogFacade.logDebug(ODEProxy.class, message.toString(), new Object[] {});
            }
            // Released in finally so that a failed jackpot call does not keep a client connection.
            if (get != null) {
                get.releaseConnection();
            }
        }

        return response;
    }

    /**
     * Requests the grids named by the request's bet multiplier spots in one GET and parses the
     * body into a RevealDetailPageDTO.
     */
    public RevealDetailPageDTO getGrids(ODEProxyImplementationGetGridsRequest request) {
        HttpGet get = null;
        String response = null;
        Integer siteId = -1;

        if (this.serviceInfo == null) {
            LogFacade.logError(ODEProxy.class, "ODE configuration is invalid", new Object[] {});
            throw new NumberedRtException(NumberedExceptionEnum.ODE_INITIALIZATION,
                    "ODE configuration is invalid");
        }

        SkinValue skinValue = null;

        try {

            skinValue = DataManager.getInstance().getSkin(request.getSkinCode());
            siteId = skinValue.mEXTRA_lotterySiteId;

        } catch (Exception e) {
            LogFacade.logError(getClass(), new StringBuilder("Fail to get skin value with: skinCode=")
                    .append(request.getSkinCode()).toString(), new Object[] { e });
            throw new NumberedRtException(e);
        }

        // An empty or null collection returns null without any HTTP call, but only after the skin
        // lookup, so an unknown skin still throws.
        if (request.getBetMultiplierSpotCollection() == null
                || request.getBetMultiplierSpotCollection().size() < 1) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        for (BetMultiplierSpotValue betMultiplierSpotValue : request.getBetMultiplierSpotCollection()) {
            // Each grid id is followed by a comma, duplicates included, and the trailing comma is
            // removed next; the collection is known to be non-empty here.
            sb.append(betMultiplierSpotValue.mGridId).append(",");
        }

        sb.deleteCharAt(sb.length() - 1);

        // For grid ids 4 and 7 this gives /grids?lottery-grid-numbers=4,7&size=2; size is the
        // count of entries, so duplicates are counted.
        String gridsPath = new StringBuilder().append("/grids?lottery-grid-numbers=")
                .append(sb.toString()).append("&size=").append(request.getBetMultiplierSpotCollection().size())
                .toString();

        String path = new StringBuilder().append(getHostBySkin(request.getSkinCode())).append(":")
                .append(this.serviceInfo.getEInstantPort()).append("/").append(this.serviceInfo.getEInstantPath())
                .append(gridsPath).toString();

        LogFacade.logDebug(ESTEODEProxy.class, "ESTE ode proxy get grids path is:" + path,
                new Object[] {});

        try {
            get = (HttpGet) HttpClientMethodFactory.INSTANCE.newMethod(path,
                    this.serviceInfo.getEInstantSSLIndicator(), MethodTypeEnum.GET);

            get.addHeader("Content-Type", "application/json");
            get.addHeader("Accept", "application/json");
            get.addHeader(X_SITE_ID, siteId.toString());

            // Timed with nanoTime separately from the SHM timestamps, for the persistent
            // performance log.
            long startTime = System.nanoTime();

            HttpResponse httpResponse = execHttpClient(get);

            long endTime = System.nanoTime();

            LogFacade.logPersistentPerfData(LogComponentEnum.ESTE_ODE_GET_GRIDS.toString() + "\t"
                    + Long.toString(TimeUnit.MILLISECONDS.convert(endTime - startTime, TimeUnit.NANOSECONDS)));

            response = EntityUtils.toString(httpResponse.getEntity(), Charset.forName("UTF-8"));

            StatusLine responseStatusLine = httpResponse.getStatusLine();

            LogFacade.logDebug(ESTEODEProxy.class,
                    "ESTE ode proxy get grids response body is:" + response, new Object[] {});

            if (HTTP_SUCCESS_CODE != responseStatusLine.getStatusCode()) {

                LogFacade.logError(getClass(), new StringBuilder("Error in ODE getGrids call (siteId=")
                                .append(siteId).append("). Error code : ")
                                .append(responseStatusLine.getStatusCode()).append(" Error response: ")
                                .append(response).toString(), new Object[] {});

                throw new NumberedRtException(NumberedExceptionEnum.ODE_EXECUTION,
                        "Error response code [" + responseStatusLine.getStatusCode() + "]" + ", siteId = "
                                + siteId);
            }
        } catch (IOException e) {
            LogFacade.logError(getClass(),
                    new StringBuilder("IO exception happen when invoking ESTE with siteId=").append(siteId)
                    .toString(),
                    new Object[] { e });
            throw new NumberedRtException(NumberedExceptionEnum.ODE_EXECUTION, e);

        } finally {
            if (LogFacade.isDebugEnabled(ODEProxy.class)) {
                StringBuilder message = new StringBuilder()
                        .append("<getGrids Request>:")
                        .append(path)
                        .append(" <getGrids Response>:")
                        .append(response)
                        .append(new StringBuilder(" <siteId> [").append(siteId).append("]").toString());
                LogFacade.logDebug(ODEProxy.class, message.toString(), new Object[] {});
            }
            if (get != null) {
                get.releaseConnection();
            }
        }

        // Parsing happens after the connection is released, so a bad body no longer holds a
        // connection.
        Gson gson = GsonCreator.getInstance().getDefaultGson();

        try {
            // The default Gson maps the gateway's JSON page straight onto RevealDetailPageDTO.
            RevealDetailPageDTO revealDetailPage = gson.fromJson(response, RevealDetailPageDTO.class);
            return revealDetailPage;

        } catch (Exception e) {
            // A body that does not map onto the DTO is logged in full and raised as
            // CriticalGLERtException rather than ODE_EXECUTION.
            LogFacade.logError(ESTEODEProxy.class, new StringBuilder("The ODE Proxy response (siteId=")
                    .append(siteId).append("): ").append(response).toString(), new Object[] { e });
            throw new CriticalGLERtException(e,
                    new StringBuilder("The response from ODE Gateway is not correct (siteId=").append(siteId)
                    .append(")").toString());
        }
    }

    /**
     * @param skinCode
     * @return the skin-specific ODE host if configured, otherwise the default ODE host
     */
    private String getHostBySkin(String skinCode) {

        // A skin-specific host overrides the default ode host
        String key = new StringBuilder().append("ode.host").append(".").append(skinCode).toString();
        // The key is "ode.host." plus the skin code, for example "ode.host.ABC" for skin ABC.
        String property = RGSConfiguration.getInstance().getProperty(key);

        // A value that is empty or only whitespace falls through to the default host; otherwise
        // the trimmed value is used.
        if (property != null && property.length() > 0) {
            property = property.trim();

            if (property.length() > 0)
                return property;
        }

        // Callers reach this only after checking serviceInfo, so the default host here is the
        // validated, non-empty ode.host.
        return this.serviceInfo.getEInstantHost();
    }

    /**
     * Builds an ODE-style post wager response from the cached WFS wager data.
     *
     * @return String, or null if wagerDto is null
     */
    private String buildAsODEResponse(WagerDTO wagerDto, IGameParams params, int spot, String input_channel,
            String input_subChannel, Integer siteId, WagerTypeEnum wagerType) {

        if (wagerDto == null) {
            return null;
        }

        // Params come from the same GameParamsWrapper as in postWager, so pay model, game and
        // currency resolve the same way as for a live call.
        GameParams gParams = ((GameParamsWrapper) params).getGameParams();
        NSParams nsParams = ((GameParamsWrapper) params).getNSParams();
        PlayerParams playerParams = ((GameParamsWrapper) params).getPlayerParams();
        ChannelEnum channelEnum = ((GameParamsWrapper) params).getChannel();

        String currencyCd = gParams.getCurrencyCode();
        String presentationType = gParams.getPresentationType().toString();
        String channel = channelEnum.toString();
        String skinCd = nsParams.getSkinCode();
        int paymodelId = gParams.getModelId();
        int gameId = gParams.getGameId();

        try {

            // The same last-iterated denomination as in constructPostWagerBody is used, so the
            // reveal ids match what a live post would send.
            DenomValue denomValue = getDenomValue(skinCd, channel, presentationType, paymodelId, currencyCd);

            PayModelValue pv = DataManager.gInstance.getPayModel(skinCd, gameId, currencyCd,
                    denomValue.mDenomId, paymodelId, ChannelEnum.fromString(channel),
                    PresentationTypeEnum.fromString(presentationType));

            GameValue game = DataManager.gInstance.getGame(gameId);

            // The cached DTO is changed in place, so the thread-local object itself now holds
            // these channel, reveal, site and spots values.
            wagerDto.setChannel(input_channel);
            wagerDto.setSubChannel(input_subChannel);
            wagerDto.setRevealId(Long.valueOf(pv.mRevealId));
            wagerDto.setRevealVersionId(Long.valueOf(pv.mRevealVersionId));
            wagerDto.setOrganizationName(game.mStudio);
            wagerDto.setSiteId(siteId);
            wagerDto.setRevealName(game.mGameName);
            wagerDto.setCurrency(currencyCd);
            wagerDto.setSpots(Long.valueOf(spot));
            // Played date is returned as epoch milliseconds.
            wagerDto.setPlayedDate(new Date().getTime());

            // Applies the same wager type rule as postWager: FPY currency means TRY, otherwise TRY
            // or BUY, and any other value is rejected.
            if (playerParams.getCurrencyCode().equals("FPY")) {
                wagerDto.setWagerType(PlayType.TRY);
            } else {
                switch (wagerType) {
                case TRY:
                    wagerDto.setWagerType(PlayType.TRY);
                    break;

                case BUY:
                    wagerDto.setWagerType(PlayType.BUY);
                    break;

                default:
                    LogFacade.logError(getClass(), new StringBuilder(
                            "The wager type is invalid, siteId=").append(siteId).toString(),
                            new Object[] {});
                    throw new NumberedRtException(new StringBuilder(
                            "The wager type is invalid, siteId=").append(siteId).toString());
                }
            }
        } catch (GameException e) {
            throw new NumberedRtException(e);
        }

        // The completed DTO is serialized to JSON and returned to postWager's caller in place of a
        // gateway body.
        return JsonTranslator.convertObjectToJsonString(wagerDto);
    }
}
