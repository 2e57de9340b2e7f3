/*
 * One shared HTTP client, built when the class loads, serves every get, save and delete call. Each
 * call builds its URL from the extdb.url setting at call time and passes its request to execute,
 * which reads the body, turns the status into a value or an exception, and frees the connection.
 * The timeout setting is read only once, at class load, while the base URL is read again on every
 * call.
 */
package com.talrolin.microservice.extdb;

import com.mitatia.framework.log.LogFacade;
import com.talrolin.microservice.extdb.storage.vo.RGSExtendDBException;
import com.talrolin.rgs.util.RGSConfiguration;
import com.talrolin.rgs.util.http.HttpClientBuilder;
import com.talrolin.rgs.util.http.HttpClientConfiguration;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * Client of the extdb microservice, the key-value store where the RGS keeps data beside its database, by
 * namespace: <code>GET</code>, <code>PUT</code> and <code>DELETE</code> of
 * <code>&lt;extdb.url&gt;/&lt;namespace&gt;/&lt;key&gt;</code>, the value being the UTF-8 text of the body
 * (404 on a GET: no value).
 */
public final class RGSExtendDB {

    private static final RGSExtendDB INSTANCE = new RGSExtendDB();

    private final HttpClient client;

    private RGSExtendDB() {
        // Read once at class load, with a default of 5000; a non-numeric value throws during
        // static initialisation, so the class cannot be used at all.
        int timeout = Integer.parseInt(RGSConfiguration.getInstance().getProperty("extdb.http.timeout", "5000").trim());
        client = HttpClientBuilder.INSTANCE.build(new HttpClientConfiguration(20, 50, 0, timeout, timeout, null, null));
    }

    public static RGSExtendDB getInstance() {
        return INSTANCE;
    }

    /**
     * @return the value of the key in the namespace, null if there is none
     */
    public String get(String namespace, String key) throws RGSExtendDBException {
        return execute(new HttpGet(url(namespace, key)));
    }

    /**
     * Stores the value of the key in the namespace, replacing any.
     */
    public void save(String namespace, String key, String value) throws RGSExtendDBException {
        HttpPut put = new HttpPut(url(namespace, key));
        put.setEntity(new StringEntity(value, ContentType.create("text/plain", StandardCharsets.UTF_8)));
        execute(put);
    }

    /**
     * Removes the key from the namespace.
     */
    public void delete(String namespace, String key) throws RGSExtendDBException {
        execute(new HttpDelete(url(namespace, key)));
    }

    private static String url(String namespace, String key) throws RGSExtendDBException {
        String base = RGSConfiguration.getInstance().getProperty("extdb.url");
        if (base == null || base.trim().isEmpty()) {
            throw new RGSExtendDBException("Setting extdb.url is missing");
        }
        // URLEncoder uses form encoding, so a key "a/b c" becomes "a%2Fb+c" and stays a single
        // path segment.
        return base.trim() + "/" + URLEncoder.encode(namespace, StandardCharsets.UTF_8) + "/"
                + URLEncoder.encode(key, StandardCharsets.UTF_8);
    }

    private String execute(HttpRequestBase request) throws RGSExtendDBException {
        try {
            HttpResponse response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();
            // The body is read before the status is checked, so it can go into the error message
            // and the entity is consumed before the connection is freed.
            String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            // A 404 means "no value" only for a GET; a 404 on PUT or DELETE falls through to the
            // error below.
            if (status == HttpStatus.SC_NOT_FOUND && request instanceof HttpGet) {
                return null;
            }
            // Any status outside 200–299, such as 500, throws with the service's body attached.
            if (status < 200 || status >= 300) {
                throw new RGSExtendDBException("extdb answered " + status + " to " + request.getMethod() + " " + request.getURI() + ": " + body);
            }
            return body;
        } catch (IOException e) {
            // The I/O failure is logged here and also wrapped, so callers see only
            // RGSExtendDBException.
            LogFacade.logError(RGSExtendDB.class, "extdb call failed: " + request.getMethod() + " " + request.getURI(), e);
            throw new RGSExtendDBException("extdb call failed: " + request.getMethod() + " " + request.getURI(), e);
        } finally {
            // This runs on every path, including the 404 return and both throws, so the pooled
            // connection is always given back.
            request.releaseConnection();
        }
    }
}
