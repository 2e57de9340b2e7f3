/*
 * The three interface methods form the reconcile flow: getJPSPayoutPendingReconSeedList lists the
 * pending jackpot transactions, getUnpaidWins asks the JPS which wins of a transaction are still
 * unpaid, and confirmPayout reports one win as paid. Both HTTP calls go through send. It applies
 * the configured timeout and turns any answer other than 200, an I/O failure or an interrupt into
 * RGSManagerException. The HTTP client is shared by every instance, while each instance has its
 * own JPS config.
 */
package com.talrolin.rgs.jackpot.reconcile.handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.app.manager.bean.xt.XTAbstractProcess;
import com.mitatia.rgs.app.manager.bean.xt.XTReconcileHandler;
import com.mitatia.rgs.common.game.jackpot.JPSJackpot;
import com.mitatia.rgs.common.game.jackpot.JackpotTypeEnum;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.manager.seed.XTReconcileSeed;
import com.talrolin.rgs.app.jackpot.service.JackpotSystemConfig;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the game transactions holding a jackpot win of the jackpot system (JPS) still to be paid (an event in
 * xt_status J), and talks to the JPS of {@link JackpotSystemConfig} over HTTP: <code>GET wins?txnid=</code> answers
 * the transaction's wins as a JSON array (<code>jackpotId, level, jackpotType, amount, status</code> W won or P
 * paid), <code>POST confirm</code> (form <code>txnid, jackpotid</code>) marks a win paid.
 */
public class JPSJackpotReconcileHandler implements IJPSJackpotReconcileHandler
{
    /**
     * One client serves every instance and thread, because a built HttpClient is immutable and may
     * be shared.
     */
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    /**
     * Starts as a default config. setJackpotSystemConfig replaces it, and each request reads the
     * URL and timeout from whichever config is current at that moment.
     */
    private JackpotSystemConfig mJackpotSystemConfig = new JackpotSystemConfig();

    @Override
    public List<XTReconcileSeed> getJPSPayoutPendingReconSeedList(Timestamp createTimestamp, String reason, int userId,
            String comment) throws RGSManagerException
    {
        // Passes epoch 0 beside createTimestamp, so there is no lower time bound before
        // createTimestamp.
        return new XTReconcileHandler().getReconcileSeedList(XTAbstractProcess.XT_JACKPOT_PENDING, new Timestamp(0L),
            createTimestamp, reason, userId, comment);
    }

    @Override
    public List<JPSJackpot> getUnpaidWins(String gameTxId) throws RGSManagerException
    {
        List<JPSJackpot> wins = new ArrayList<JPSJackpot>();
        // The id is URL-encoded so that characters such as '&' cannot break the query. For
        // example, id "a b" is sent as txnid=a+b.
        String answer = send(HttpRequest.newBuilder(URI.create(mJackpotSystemConfig.getUrl() + "/wins?txnid="
            + URLEncoder.encode(gameTxId, StandardCharsets.UTF_8))).GET());
        // The answer must be a JSON array. Malformed JSON or any other shape throws a Gson runtime
        // exception, not RGSManagerException.
        for (JsonElement element : JsonParser.parseString(answer).getAsJsonArray())
        {
            JsonObject win = element.getAsJsonObject();
            // Only status P is skipped. W and any other status are kept as unpaid.
            if (!"P".equals(win.get("status").getAsString()))
            {
                // The amount is read as BigDecimal, so it is never rounded through a double.
                wins.add(new JPSJackpot(win.get("jackpotId").getAsString(), win.get("level").getAsInt(),
                    JackpotTypeEnum.fromDBString(win.get("jackpotType").getAsString()), win.get("amount").getAsBigDecimal()));
            }
        }
        // Empty when the JPS reports no wins or only paid ones.
        return wins;
    }

    @Override
    public void confirmPayout(String gameTxId, JPSJackpot win) throws RGSManagerException
    {
        // Both values are URL-encoded. For example, jackpot id J/2 with transaction T1 gives the
        // form txnid=T1&jackpotid=J%2F2.
        String form = "txnid=" + URLEncoder.encode(gameTxId, StandardCharsets.UTF_8) + "&jackpotid="
            + URLEncoder.encode(win.getJackpotId(), StandardCharsets.UTF_8);
        // The answer body is ignored. Success means only that send saw status 200.
        send(HttpRequest.newBuilder(URI.create(mJackpotSystemConfig.getUrl() + "/confirm"))
            .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form)));
        LogFacade.logDebug(JPSJackpotReconcileHandler.class, "JPS payout of %s confirmed: %s", gameTxId, win);
    }

    public void setJackpotSystemConfig(JackpotSystemConfig jackpotSystemConfig)
    {
        mJackpotSystemConfig = jackpotSystemConfig;
    }

    /**
     * The timeout is read from the config on each call. For example, 5000 makes a request fail
     * after 5 s without an answer.
     */
    private String send(HttpRequest.Builder request) throws RGSManagerException
    {
        try
        {
            HttpResponse<String> response = CLIENT.send(request.timeout(Duration.ofMillis(mJackpotSystemConfig.getTimeout()))
                .build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            // Only 200 counts as success. Any other code, including other 2xx codes, is reported
            // with its URI and body.
            if (response.statusCode() != 200)
            {
                throw new RGSManagerException("JPS answered " + response.statusCode() + " to " + response.uri() + ": "
                    + response.body());
            }
            return response.body();
        }
        catch (IOException e)
        {
            // A timeout arrives here too, because HttpTimeoutException is an IOException.
            throw new RGSManagerException(e);
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag that catching the exception cleared, so code up the
            // stack can still see the interrupt.
            Thread.currentThread().interrupt();
            throw new RGSManagerException(e);
        }
    }
}
