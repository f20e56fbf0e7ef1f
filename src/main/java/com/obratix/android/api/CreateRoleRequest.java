/*
 * Sends the create-role report: puts actionname, role and role_id into the CreateRoleTask owner's
 * shared params, sends them as a GET query, then marks collectApi_create_role in SpCache.
 */
package com.obratix.android.api;

import android.net.Uri;

import com.obratix.android.api.asynchttp.HttpDNSConfig;
import com.obratix.android.api.asynchttp.HttpManager;
import com.obratix.android.utils.SpCache;

import org.apache.http.client.methods.HttpGet;

class CreateRoleRequest extends ApiTask {
    final CreateRoleTask parent;

    CreateRoleRequest(CreateRoleTask parent) {
        this.parent = parent;
    }

    public Void sendRequest(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        this.parent.owner.params.put("actionname", "create_role");
        this.parent.owner.params.put("role", this.parent.role);
        this.parent.owner.params.put("role_id", this.parent.roleId);
        CollectApi.appendParams(this.parent.owner.params, builder);
        // A trailing & is appended to the built URL before it goes to HttpDNSConfig.queryCacheGet.
        String s = builder.build().toString() + "&";
        HttpGet request = HttpDNSConfig.queryCacheGet(s);
        request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        HttpManager.executeForString(this.parent.owner.context, request);
        // Reached only if executeForString returns without throwing, so the flag marks a sent
        // report, not an attempted one.
        SpCache.putString(this.parent.owner.context, "collectApi_create_role", "create_role");
        return null;
    }

    @Override
    public Object execute(String url) {
        return sendRequest(url);
    }
}
