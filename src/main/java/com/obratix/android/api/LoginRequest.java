/*
 * Sends the login report: copies the LoginTask2's result code, account, code and message into its
 * CollectApi's shared params with actionname login, then issues them as a GET query ending in &.
 */
package com.obratix.android.api;

import android.net.Uri;

import com.obratix.android.api.asynchttp.HttpDNSConfig;
import com.obratix.android.api.asynchttp.HttpManager;

import org.apache.http.client.methods.HttpGet;

class LoginRequest extends ApiTask {
    final LoginTask2 parent;

    LoginRequest(LoginTask2 parent) {
        this.parent = parent;
    }

    public Void sendRequest(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        this.parent.owner.params.put("res", this.parent.resultCode + "");
        // A null account leaves the account key untouched, so whatever the shared map already
        // holds under that key, if anything, is sent.
        if (this.parent.account != null) {
            this.parent.owner.params.put("account", this.parent.account);
        }
        this.parent.owner.params.put("code", this.parent.code + "");
        this.parent.owner.params.put("message", this.parent.message);
        this.parent.owner.params.put("actionname", "login");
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
