/*
 * Sends an error-log report: puts the text as error_log and the actionname error_log into the
 * ErrorLogTask's CollectApi params, then issues them as a GET query with a trailing &.
 */
package com.obratix.android.api;

import android.net.Uri;

import com.obratix.android.api.asynchttp.HttpDNSConfig;
import com.obratix.android.api.asynchttp.HttpManager;

import org.apache.http.client.methods.HttpGet;

class ErrorLogRequest extends ApiTask {
    final ErrorLogTask parent;

    ErrorLogRequest(ErrorLogTask parent) {
        this.parent = parent;
    }

    public Void sendRequest(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // A null errorLog is stored as a null map value, not as the text "null", since it is put
        // without concatenation.
        this.parent.collectApi.params.put("error_log", this.parent.errorLog);
        this.parent.collectApi.params.put("actionname", "error_log");
        CollectApi.appendParams(this.parent.collectApi.params, builder);
        HttpGet request = HttpDNSConfig.queryCacheGet(builder.build().toString() + "&");
        request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        HttpManager.executeForString(this.parent.collectApi.context, request);
        return null;
    }

    @Override
    public Object execute(String url) {
        return sendRequest(url);
    }
}
