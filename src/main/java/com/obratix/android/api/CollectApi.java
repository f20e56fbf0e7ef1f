/*
 * Holds the common query params of stats reports and hands each report to a task. The constructor
 * fills the per-instance params map and, on first use, builds the one shared StatsLogger. Each
 * public log method queues one task on a single background thread, so reports go out one at a time
 * in call order. Kept reports live as one JSON list in SpCache, which cacheParams appends to.
 * saveParams converts a kept map to strings and queues it again.
 */
package com.obratix.android.api;

import android.content.Context;
import android.net.Uri;

import com.obratix.android.model.SdkInfo;
import com.obratix.android.utils.JsonUtils;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.SpCache;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpException;

/**
 * Stats reporter: each log* call sends one report (a GET to the stats URL with the common params
 * plus the report's own) on a background thread. A report that can't be sent is kept
 * (cacheParams) and sent again by ParamsCacheFlusher.
 */
public class CollectApi {
    /**
     * SpCache key of the serialized list of kept reports; it holds one map per failed report.
     */
    private static final String KEY_PARAMS_CACHE = "collectApi_params_cache";
    /**
     * One thread for all instances, so queued reports never run at the same time and keep their
     * submission order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Shared by all instances and created by whichever constructor runs first, under the class
     * lock, so the URL is looked up once.
     */
    static StatsLogger statsLogger;

    final Context context;
    final Map<String, String> params = new HashMap<String, String>();

    /**
     * The stats URL: the app's server setting (obratix_server_url) + "/collect".
     */
    static final class StatsLogger {
        private final String collectUrl;

        StatsLogger(Context context) {
            // getIdentifier gives 0 when the app defines no such string, and getString(0) then
            // throws, so the app must define obratix_server_url.
            int id = context.getResources().getIdentifier("obratix_server_url", "string", context.getPackageName());
            collectUrl = context.getString(id) + "/collect";
        }

        String getCollectUrl() {
            return collectUrl;
        }
    }

    public CollectApi(Context context) {
        this(context, "");
    }

    public CollectApi(Context context, String uid) {
        this(context, SdkInfo.apiHost, SdkInfo.gameId, SdkInfo.appKey, uid, SdkInfo.loginMode, SdkInfo.appVersion, SdkInfo.distributorId, SdkInfo.platformType);
    }

    public CollectApi(Context context, String serverId, String merchantId, String appId, String uid, String loginMode, String version, String channelId, String platform) {
        // The application context is kept, so an instance does not hold on to an Activity.
        this.context = context.getApplicationContext();
        synchronized (CollectApi.class) {
            if (statsLogger == null) {
                statsLogger = new StatsLogger(this.context);
            }
        }
        params.put("server_id", serverId);
        params.put("merchant_id", merchantId);
        params.put("app_id", appId);
        params.put("uid", uid);
        params.put("login_mode", loginMode);
        params.put("version", version);
        params.put("channel_id", channelId);
        params.put("platform", platform);
        // udid is always SdkInfo.deviceId, whichever constructor is used.
        params.put("udid", SdkInfo.deviceId);
    }

    static void appendParams(Map params, Uri.Builder builder) {
        for (Object key : params.keySet()) {
            Object value = params.get(key);
            // A null value becomes an empty parameter, e.g. uid null gives "uid=" in the query;
            // the HashMap sets the order of the parameters.
            builder.appendQueryParameter(String.valueOf(key), value == null ? "" : String.valueOf(value));
        }
    }

    /**
     * Keeps the params of a report that could not be sent, for ParamsCacheFlusher.
     */
    void cacheParams(Context context, Map params) {
        synchronized (CollectApi.class) {
            // Read, append and write back happen under the class lock, so two reports failing
            // together can't overwrite each other's entry.
            LinkedList cached = (LinkedList) JsonUtils.deserialize(SpCache.getString(context, KEY_PARAMS_CACHE));
            if (cached == null) {
                cached = new LinkedList();
            }
            // A copy is kept, so later changes to the caller's map don't alter the stored entry.
            cached.add(new HashMap(params));
            SpCache.putString(context, KEY_PARAMS_CACHE, JsonUtils.serialize(cached));
        }
    }

    /**
     * Sends the params of an earlier report again, as they were kept.
     */
    void saveParams(Context context, Map params) {
        Map<String, String> copy = new HashMap<String, String>();
        for (Object key : params.keySet()) {
            // Every key and value is turned into a String, and a null value into "", so the task
            // gets a Map<String, String> whatever the kept list held.
            copy.put(String.valueOf(key), params.get(key) == null ? "" : String.valueOf(params.get(key)));
        }
        // Queued like any report; if it fails again, CollectLoadTask.run keeps it once more.
        executor.execute(new CollectLoadTask(this, copy));
    }

    /**
     * Reports the app's activation once (ActivateTask skips it once it was sent). Runs on the
     * caller's thread, so the caller sees a failure.
     */
    void logActivate() throws ObraTixExceptionCode, HttpException, IOException {
        // Written into this instance's own params map, so "actionname" stays there after the call.
        params.put("actionname", "activate");
        // send() is called directly rather than run(), so a failure is thrown to the caller and is
        // not kept for a later retry.
        new CollectLoadTask(this, params).send();
    }

    public void logLogin(int res, String account, int code) {
        // Same task as logEvent, with an empty trace.
        executor.execute(new LoginTask2(this, res, account, code, ""));
    }

    public void logEvent(int res, String account, int code, String trace) {
        executor.execute(new LoginTask2(this, res, account, code, trace));
    }

    public void logRetry(int res, String account, int code) {
        executor.execute(new RegTask(this, res, account, code));
    }

    public void logSubmitResult(String res, String localCheck, String serverCheck, String method, String content) {
        executor.execute(new CheckTask(this, res, localCheck, serverCheck, method, content));
    }

    public void logCreateRole(String role, String roleId) {
        executor.execute(new CreateRoleTask(this, role, roleId));
    }

    public void logPayResult(int res, String money, String username, String role, String gameMoney, String bsTradeNo, String outTradeNo, String itemName, int code, String orderSign) {
        // The task takes bsTradeNo and outTradeNo before username and role, an order unlike this
        // method's own.
        executor.execute(new PayTask2(this, res, money, bsTradeNo, outTradeNo, username, role, itemName, gameMoney, code, orderSign));
    }

    public void logPayRetry(int res, String money, String username, String role, String gameMoney, String bsTradeNo, String outTradeNo, String itemName, int code, String uid) {
        executor.execute(new PayWithUidTask(this, res, money, bsTradeNo, outTradeNo, username, role, itemName, gameMoney, code, uid));
    }

    public void logPayResultWithThirdTradeNo(int res, String money, String username, String role, String gameMoney, String bsTradeNo, String outTradeNo, String itemName, int code, String thirdTradeNo) {
        executor.execute(new PayWithPaymentIdTask(this, res, money, bsTradeNo, outTradeNo, username, role, itemName, gameMoney, code, thirdTradeNo));
    }
}
