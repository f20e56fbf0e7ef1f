/*
 * Builds and sends the check report: copies the CheckTask's fields into its CollectApi's shared
 * params map, sets actionname to check, and issues a GET with the params as the query.
 */
package com.obratix.android.api;

import android.net.Uri;

import com.obratix.android.api.asynchttp.HttpDNSConfig;
import com.obratix.android.api.asynchttp.HttpManager;
import com.obratix.android.utils.LogUtils;

import org.apache.http.client.methods.HttpGet;

class CheckRequest extends ApiTask {
    final CheckTask parent;

    CheckRequest(CheckTask parent) {
        this.parent = parent;
    }

    public Void sendRequest(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Each value is joined with "", so a null field is sent as the text "null" rather than
        // dropped; these puts change the owner's map itself, so the keys stay for later reports
        // made through the same CollectApi.
        this.parent.owner.params.put("res", this.parent.resultCode + "");
        this.parent.owner.params.put("local_check", this.parent.localCheck + "");
        this.parent.owner.params.put("server_check", this.parent.serverCheck + "");
        this.parent.owner.params.put("method", this.parent.method + "");
        this.parent.owner.params.put("content", this.parent.content + "");
        this.parent.owner.params.put("actionname", "check");
        LogUtils.d("params:" + this.parent.owner.params.toString());
        CollectApi.appendParams(this.parent.owner.params, builder);
        String s = builder.build().toString() + "&";
        HttpGet request = HttpDNSConfig.queryCacheGet(s);
        request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        HttpManager.executeForString(this.parent.owner.context, request);
        return null;
    }

    @Override
    public Object execute(String url) {
        return sendRequest(url);
    }
}
