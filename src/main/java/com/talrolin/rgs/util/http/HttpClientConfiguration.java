/*
 * Immutable settings that HttpClientBuilder.build reads only through the getters. The nested
 * ProxyConfiguration is passed in whole, and a null one makes the client connect directly.
 */
package com.talrolin.rgs.util.http;

import javax.net.ssl.SSLContext;

/**
 * The settings of a pooled HTTP client built by {@link HttpClientBuilder}: pool sizes, retries, timeouts
 * (milliseconds), the SSL context of https calls (null: the JVM's default) and an optional HTTP proxy.
 */
public class HttpClientConfiguration {

    /**
     * Passed to setDefaultMaxPerRoute; a route is one target host, port and scheme.
     */
    private final int maxConnectionsPerRoute;

    /**
     * Cap over all routes; when it is below maxConnectionsPerRoute, it becomes the tighter limit.
     */
    private final int maxConnectionsTotal;

    /**
     * How many times a failed request is repeated; 0 means it is sent once.
     */
    private final int retryCount;

    /**
     * Milliseconds, used both for opening a connection and for getting one from the pool.
     */
    private final int connectionTimeout;

    /**
     * Milliseconds of silence allowed while waiting for response data.
     */
    private final int socketTimeout;

    private final SSLContext sslContext;

    private final ProxyConfiguration proxyConfiguration;

    public HttpClientConfiguration(int maxConnectionsPerRoute, int maxConnectionsTotal, int retryCount,
            int connectionTimeout, int socketTimeout, SSLContext sslContext, ProxyConfiguration proxyConfiguration) {
        this.maxConnectionsPerRoute = maxConnectionsPerRoute;
        this.maxConnectionsTotal = maxConnectionsTotal;
        this.retryCount = retryCount;
        this.connectionTimeout = connectionTimeout;
        this.socketTimeout = socketTimeout;
        this.sslContext = sslContext;
        this.proxyConfiguration = proxyConfiguration;
    }

    public int getMaxConnectionsPerRoute() {
        return maxConnectionsPerRoute;
    }

    public int getMaxConnectionsTotal() {
        return maxConnectionsTotal;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public SSLContext getSslContext() {
        return sslContext;
    }

    public ProxyConfiguration getProxyConfiguration() {
        return proxyConfiguration;
    }

    /**
     * The HTTP proxy that the client's calls go through.
     */
    public static class ProxyConfiguration {

        private final String host;

        private final int port;

        private final String schema;

        /**
         * The Integer port is unboxed into the int field, so a null port throws
         * NullPointerException here.
         */
        public ProxyConfiguration(String host, Integer port, String schema) {
            this.host = host;
            this.port = port;
            this.schema = schema;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }

        public String getSchema() {
            return schema;
        }
    }
}
