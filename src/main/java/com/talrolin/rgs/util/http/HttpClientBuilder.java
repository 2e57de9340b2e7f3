/*
 * Builds an Apache HttpClient from an HttpClientConfiguration. Plain sockets handle http and an
 * SSL factory handles https, and both are registered with a pooling connection manager sized from
 * the configuration. Timeouts, an optional proxy and a retry handler are then set on the client.
 * Each build call creates a new pool, so clients built separately share no connections.
 */
package com.talrolin.rgs.util.http;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.ssl.SSLContexts;

/**
 * Builds pooled Apache HttpClient 4 clients from an {@link HttpClientConfiguration}.
 */
public enum HttpClientBuilder {

    /**
     * The enum's only constant; it has no fields, so everything a client gets comes from the
     * configuration passed to build.
     */
    INSTANCE;

    /**
     * @return a new client with its own connection pool, retry handler, timeouts and proxy
     */
    public HttpClient build(HttpClientConfiguration configuration) {
        SSLConnectionSocketFactory sslFactory = new SSLConnectionSocketFactory(
                configuration.getSslContext() != null ? configuration.getSslContext() : SSLContexts.createDefault());
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                .register("https", sslFactory)
                .build();
        PoolingHttpClientConnectionManager pool = new PoolingHttpClientConnectionManager(registry);
        // The per-route cap limits connections to one target and the total cap limits them across
        // all targets; with 20 and 50, one host gets at most 20 connections.
        pool.setDefaultMaxPerRoute(configuration.getMaxConnectionsPerRoute());
        pool.setMaxTotal(configuration.getMaxConnectionsTotal());

        // The connection timeout also bounds the wait for a free pooled connection, so a full pool
        // makes a request fail after that many milliseconds too.
        RequestConfig.Builder requestConfig = RequestConfig.custom()
                .setConnectTimeout(configuration.getConnectionTimeout())
                .setConnectionRequestTimeout(configuration.getConnectionTimeout())
                .setSocketTimeout(configuration.getSocketTimeout());
        HttpClientConfiguration.ProxyConfiguration proxy = configuration.getProxyConfiguration();
        if (proxy != null) {
            requestConfig.setProxy(new HttpHost(proxy.getHost(), proxy.getPort(), proxy.getSchema()));
        }

        // With requestSentRetryEnabled false, a POST is retried only when it was not fully sent,
        // up to retryCount times; 0 turns retries off.
        return HttpClients.custom()
                .setConnectionManager(pool)
                .setDefaultRequestConfig(requestConfig.build())
                .setRetryHandler(new DefaultHttpRequestRetryHandler(configuration.getRetryCount(), false))
                .build();
    }
}
