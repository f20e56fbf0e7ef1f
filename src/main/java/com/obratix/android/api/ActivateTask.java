/*
 * Sends one collect report built from a CollectLoadTask's params as a GET query, and records in
 * SpCache which one-time events have gone out.
 */
package com.obratix.android.api;

import android.net.Uri;
import android.text.TextUtils;

import com.obratix.android.api.asynchttp.HttpDNSConfig;
import com.obratix.android.api.asynchttp.HttpManager;
import com.obratix.android.utils.SpCache;

import org.apache.http.client.methods.HttpGet;

/**
 * 上报采集参数，激活事件已上报过时不再上报
 */
class ActivateTask extends ApiTask {
    final CollectLoadTask owner;

    ActivateTask(CollectLoadTask owner) {
        this.owner = owner;
    }

    public Void sendRequest(String url) {
        // An activate report already marked in SpCache is skipped, so activation is sent at most
        // once; other action names are always sent.
        if (owner.params.get("actionname").equals("activate")) {
            String activateEvent = SpCache.getString(owner.context, "collectApi_activate");
            if (!TextUtils.isEmpty(activateEvent)) {
                return null;
            }
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        CollectApi.appendParams(owner.params, builder);
        HttpGet request = HttpDNSConfig.queryCacheGet(builder.build().toString());
        request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        HttpManager.executeForString(owner.context, request);
        // The flags are written only after executeForString returns, so a request that throws
        // leaves them unset and the event can be sent again later.
        if (owner.params.get("actionname").equals("create_role")) {
            SpCache.putString(owner.context, "collectApi_create_role", "create_role");
        }
        if (owner.params.get("actionname").equals("activate")) {
            SpCache.putString(owner.context, "collectApi_activate", "activate");
        }
        return null;
    }

    @Override
    public Object execute(String url) {
        return sendRequest(url);
    }
}
