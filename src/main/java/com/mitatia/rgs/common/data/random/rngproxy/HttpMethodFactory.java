package com.mitatia.rgs.common.data.random.rngproxy;

import com.mitatia.framework.util.exception.NumberedException;
import com.talrolin.rgs.util.RGSConfiguration;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

/**
 * The HTTP client of the RNG service calls (one pooled client for the process) and the POST methods
 * they send. Connect and read timeout: setting rng.http.timeout (milliseconds).
 */
public final class HttpMethodFactory {

    private static final HttpMethodFactory INSTANCE = new HttpMethodFactory();

    private final HttpClient httpClient;

    private HttpMethodFactory() {
        int millis = Integer.parseInt(RGSConfiguration.getInstance().getProperty("rng.http.timeout", "10000").trim());
        MultiThreadedHttpConnectionManager manager = new MultiThreadedHttpConnectionManager();
        HttpConnectionManagerParams params = manager.getParams();
        params.setConnectionTimeout(millis);
        params.setSoTimeout(millis);
        params.setDefaultMaxConnectionsPerHost(50);
        params.setMaxTotalConnections(100);
        httpClient = new HttpClient(manager);
    }

    public static HttpMethodFactory getInstance() {
        return INSTANCE;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * @return a POST method to the given service address
     * @throws NumberedException when the address is not a valid URL
     */
    public PostMethod newMethod(String host, int port, String path, boolean ssl) throws NumberedException {
        try {
            URI uri = new URI(ssl ? "https" : "http", null, host, port, path, null, null);
            return new PostMethod(uri.toString());
        } catch (URISyntaxException | IllegalArgumentException | IllegalStateException e) {
            throw new NumberedException("Invalid RNG service address " + host + ":" + port + path, e);
        }
    }
}
