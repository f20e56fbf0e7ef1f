/*
 * Sends the registration report: copies the RegTask's result code, account and code into its
 * CollectApi's shared params with actionname reg, logs the map and issues it as a GET query ending
 * in &.
 */
package com.obratix.android.api;

import android.net.Uri;

import com.obratix.android.api.asynchttp.HttpDNSConfig;
import com.obratix.android.api.asynchttp.HttpManager;
import com.obratix.android.utils.LogUtils;

import org.apache.http.client.methods.HttpGet;

class RegRequest extends ApiTask {
    final RegTask parent;

    RegRequest(RegTask parent) {
        this.parent = parent;
    }

    public Void sendRequest(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        this.parent.owner.params.put("res", this.parent.resultCode + "");
        // A null account leaves that key as the shared map already holds it, possibly from an
        // earlier report, rather than writing null.
        if (this.parent.account != null) {
            this.parent.owner.params.put("account", this.parent.account);
        }
        this.parent.owner.params.put("code", this.parent.code + "");
        this.parent.owner.params.put("actionname", "reg");
        LogUtils.d("params:" + this.parent.owner.params.toString());
        CollectApi.appendParams(this.parent.owner.params, builder);
        HttpGet request = HttpDNSConfig.queryCacheGet(builder.build().toString() + "&");
        request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        HttpManager.executeForString(this.parent.owner.context, request);
        return null;
    }

    @Override
    public Object execute(String url) {
        return sendRequest(url);
    }
}
