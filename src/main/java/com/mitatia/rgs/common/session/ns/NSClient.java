package com.mitatia.rgs.common.session.ns;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.Config;
import com.mitatia.framework.util.exception.ProcessorException;
import com.talrolin.rgs.gle.params.DeviceInfo;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.util.http.HttpClientBuilder;
import com.talrolin.rgs.util.http.HttpClientConfiguration;
import com.talrolin.rgs.util.threadlocal.CustomNsThreadLocal;
import com.talrolin.util.xml.XMLUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The operator's network server (NS) as the GLE calls it: an NS request is an HTTP POST of the request's action
 * and the player's values under their nsrequest names (those of NodeNSRequest: uniqueid, skincode, securetoken,
 * currencycode, ...) to the NS URL of the settings (<code>ns.url.&lt;NSCODE&gt;</code>, else <code>ns.url</code>);
 * the NS answers an {@link NSResponse}.
 */
public final class NSClient
{
    /** Checks the player's secure token and opens the NS side of the game session. */
    public static final String AUTHENTICATE = "authenticate";

    /** Reads the player's balances. */
    public static final String BALANCE = "balance";

    /** Ends the NS side of the game session. */
    public static final String CLOSE = "close";

    /** Tells the NS the player's answer to a reality check. */
    public static final String NOTIFY = "notify";

    private static final NSClient gInstance = new NSClient();

    private final HttpClient mClient;

    private NSClient()
    {
        int timeout = Integer.parseInt(Config.getProperty("ns.http.timeout", "10000").trim());
        mClient = HttpClientBuilder.INSTANCE.build(new HttpClientConfiguration(20, 50, 0, timeout, timeout, null, null));
    }

    public static NSClient getInstance()
    {
        return gInstance;
    }

    /**
     * Sends an NS request.
     *
     * @param nsCode the operator
     * @param action the action asked
     * @param parameters the request's values by nsrequest name (null values are left out)
     * @return the NS's answer
     * @throws ProcessorException when the NS cannot be reached or answers no nsresponse
     */
    public NSResponse call(String nsCode, String action, Map<String, String> parameters) throws ProcessorException
    {
        String url = Config.getProperty("ns.url." + nsCode, Config.getProperty("ns.url"));
        if (url == null)
        {
            throw new ProcessorException("No NS URL is set for the operator " + nsCode);
        }
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("action", action));
        for (Map.Entry<String, String> parameter : parameters.entrySet())
        {
            if (parameter.getValue() != null)
            {
                form.add(new BasicNameValuePair(parameter.getKey(), parameter.getValue()));
            }
        }
        HttpPost post = new HttpPost(url.trim());
        try
        {
            post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
            HttpResponse response = mClient.execute(post);
            try (InputStream in = response.getEntity().getContent())
            {
                if (response.getStatusLine().getStatusCode() != 200)
                {
                    throw new ProcessorException("NS " + nsCode + " answered " + response.getStatusLine() + " to "
                            + action);
                }
                NSResponse answer = new NSResponse(XMLUtil.parse(in));
                LogFacade.logDebug(NSClient.class, "NS %s %s: %s", nsCode, action, answer);
                return answer;
            }
        }
        catch (ProcessorException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new ProcessorException("NS " + nsCode + " failed to answer " + action, e);
        }
        finally
        {
            post.releaseConnection();
        }
    }

    /**
     * @return the NS request values of a player's game: the player, the operator and the game, the device's
     *         number and position, and the skin's own values of the current request (CustomNsThreadLocal)
     */
    public static Map<String, String> parameters(PlayerParams player, NSParams ns, GameParams game)
    {
        Map<String, String> parameters = new LinkedHashMap<String, String>();
        parameters.put("nscode", ns.getNSCode());
        parameters.put("skincode", ns.getSkinCode());
        parameters.put("uniqueid", player.getUniqueId());
        parameters.put("securetoken", player.getSecureToken());
        parameters.put("currencycode", player.getCurrencyCode());
        parameters.put("countrycode", player.getCountryCode());
        parameters.put("language", player.getLanguageCode());
        parameters.put("ipaddress", player.getIPAddress());
        parameters.put("terminalid", player.getTerminalId());
        parameters.put("affiliate", player.getXtAffiliate());
        parameters.put("channel", player.getChannel() == null ? null : player.getChannel().toString());
        if (player.getSessionId() > 0)
        {
            parameters.put("sessionid", String.valueOf(player.getSessionId()));
        }
        DeviceInfo device = player.getDeviceInfo();
        if (device != null)
        {
            parameters.put("devicenumber", device.getDeviceNumber());
            parameters.put("latitude", device.getLatitude());
            parameters.put("longitude", device.getLongitude());
        }
        if (game != null)
        {
            parameters.put("softwareid", game.getSoftwareId() == null ? null : game.getSoftwareId().toString());
            parameters.put("gameid", String.valueOf(game.getGameId()));
            parameters.put("presenttype", game.getPresentationType() == null ? null : game.getPresentationType().toString());
            parameters.put("technology", game.getTechnology() == null ? null : game.getTechnology().toString());
        }
        NodeList custom = CustomNsThreadLocal.getInCustomData();
        for (int i = 0; custom != null && i < custom.getLength(); i++)
        {
            Node node = custom.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE)
            {
                parameters.put(((Element) node).getAttribute("name"), node.getTextContent());
            }
        }
        return parameters;
    }
}
