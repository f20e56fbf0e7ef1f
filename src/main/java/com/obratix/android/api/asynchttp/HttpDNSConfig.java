package com.obratix.android.api.asynchttp;

import org.apache.http.client.methods.HttpGet;

/**
 * Builds the GET requests of the stats reports. The host is taken from the URL as it is (no
 * HTTP-DNS lookup here).
 */
public class HttpDNSConfig {

    public static HttpGet queryCacheGet(String url) {
        return new HttpGet(url);
    }
}
