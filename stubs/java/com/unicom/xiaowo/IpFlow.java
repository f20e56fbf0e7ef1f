/*
 * Stand-in for the China Unicom Xiaowo IpFlow SDK (com.unicom.xiaowo.IpFlow), which no registry
 * serves and whose carrier servers can't be reached from here. It answers from its inputs, on the
 * main thread as a later message:
 * - init: code 0 with {"phoneNumber":"","data":[order URL, flowquery URL]} when appId, appKey and
 *   cpId are all given, else code -1 with {} (no phone number: there is no carrier network here);
 * - getUrlList: code 0 with the same URL array when productId, appId and appKey are given, else
 *   code -1 with "";
 * - reAuthWithOrderType: has no answer; it only keeps its arguments in lastReAuth.
 * The URLs are on 127.0.0.1 and carry the inputs as their query, e.g.
 * http://127.0.0.1/xiaowo/order?cpid=C&appid=A.
 */
package com.unicom.xiaowo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unicom.xiaowo.inner.ipflow.interfaces.SdkResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IpFlow {
    private static final IpFlow instance = new IpFlow();

    /** "phone idKey productId orderType" of the last reAuthWithOrderType call, or null. */
    public static volatile String lastReAuth;

    public static IpFlow getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String appKey, String cpId, SdkResult result) {
        String data = "{}";
        int code = -1;
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(cpId)) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("phoneNumber", "");
                obj.put("data", urlList("cpid=" + cpId + "&appid=" + appId));
                data = obj.toString();
                code = 0;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        answer(result, code, data);
    }

    public void reAuthWithOrderType(Context context, String phoneNumber, String idKey, String productId,
                                    int orderType) {
        lastReAuth = phoneNumber + " " + idKey + " " + productId + " " + orderType;
    }

    public void getUrlList(Context context, String productId, String appId, String appKey, SdkResult result) {
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            answer(result, -1, "");
            return;
        }
        try {
            answer(result, 0, urlList("pid=" + productId + "&appid=" + appId).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONArray urlList(String query) throws JSONException {
        JSONArray list = new JSONArray();
        list.put(new JSONObject().put("urlId", "order").put("url", "http://127.0.0.1/xiaowo/order?" + query));
        list.put(new JSONObject().put("urlId", "flowquery").put("url", "http://127.0.0.1/xiaowo/flowquery?" + query));
        return list;
    }

    private void answer(final SdkResult result, final int code, final String data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                result.onResult(code, data);
            }
        });
    }
}
