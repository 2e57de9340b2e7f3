package com.talrolin.rgs.util.http;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Creates the HttpClient 4 request of a method type for a "host:port/path" address, over https when the SSL
 * indicator is set (an address that already names its scheme is taken as it is).
 */
public enum HttpClientMethodFactory {

    INSTANCE;

    /**
     * @return an {@link HttpGet} or {@link HttpPost} for the address
     */
    public HttpRequestBase newMethod(String path, boolean ssl, MethodTypeEnum type) {
        String url = path.contains("://") ? path : (ssl ? "https://" : "http://") + path;
        switch (type) {
        case POST:
            return new HttpPost(url);
        case GET:
        default:
            return new HttpGet(url);
        }
    }
}
