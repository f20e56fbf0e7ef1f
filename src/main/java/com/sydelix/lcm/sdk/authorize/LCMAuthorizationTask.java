/*
 * Sends the SDK's account and authorization requests to server endpoints taken from AuthApiConst,
 * using Volley through VolleyManager, and reports each outcome to a listener interface declared
 * here. One instance is shared per process, and each getInstance call replaces the context used
 * for later requests and permission lookups. Most public methods build one request, enqueue it and
 * return at once; the result arrives later through the listener. getStoreType first runs a chain
 * of asynchronous device-identifier lookups that append to one shared query string, and only then
 * sends its request. If an endpoint URL cannot be built (LCMException), the error is logged and
 * the listener is never called.
 */
package com.sydelix.lcm.sdk.authorize;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sydelix.lcm.LCMApplication;
import com.sydelix.lcm.common.Utils;
import com.sydelix.lcm.exception.LCMException;
import com.sydelix.lcm.http.VolleyManager;
import com.sydelix.lcm.net.http.LCMJsonObjectRequest;
import com.sydelix.lcm.net.http.LCMStringRequest;
import com.sydelix.lcm.permission.PermissionUtils;
import com.sydelix.lcm.permission.async.AsyncJob;
import com.sydelix.lcm.permission.async.Callback;
import com.sydelix.lcm.permission.async.Func;
import com.sydelix.lcm.sdk.LCMLog;
import com.sydelix.lcm.sdk.LCMSDK;
import com.sydelix.lcm.sdk.social.SocialInfo;
import com.sydelix.lcm.sdk.user.IdBean;
import com.sydelix.lcm.sdk.user.User;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose request methods all read mContext at call time, so they act on whichever context
 * was passed to getInstance last.
 */
public class LCMAuthorizationTask {
    private static final String TAG = LCMAuthorizationTask.class.getSimpleName();
    /**
     * Reassigned on every getInstance call; used for permission checks, identifier lookups and
     * VolleyManager.
     */
    private Context mContext;
    /**
     * Created lazily by the first getInstance call and kept for the life of the process.
     */
    private static LCMAuthorizationTask mInstance;
    private LCMApplication application;
    private Handler handler;

    private LCMAuthorizationTask(Context context) {
        this.mContext = context;
        // The application context is cast to LCMApplication, so the app's Application class must
        // be LCMApplication or a subclass, or construction throws ClassCastException.
        this.application = (LCMApplication) mContext.getApplicationContext();
        // A Handler built with no arguments binds to the Looper of the current thread, so the
        // first getInstance call must come from a thread that has a Looper, such as the main
        // thread.
        handler = new Handler();
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.getLooper();
                }
            });
        }
    }

    /**
     * Later calls return the same object, pointed at the context they pass, so requests run on
     * the caller's activity and not on one that has since been destroyed.
     */
    public static LCMAuthorizationTask getInstance(Context context) {
        // Only the first call builds the object; its application and handler fields are never
        // refreshed afterwards.
        if (mInstance == null) {
            mInstance = new LCMAuthorizationTask(context);
        } else {
            mInstance.mContext = context;
        }
        return mInstance;
    }

    /**
     * Builds a query string from app info, then appends device identifiers found asynchronously,
     * then sends one request. For example, with an empty affcode and no store type, the URL
     * becomes api +
     * "?bundleId=<encoded>&signatureSHA1=<encoded>&affcode=&appVersion=...&sdkVersion=...&productId=...",
     * followed by any identifier parameters.
     */
    public void getStoreType(final GetStoreTypeListener listener) {
        try {
            final String api = AuthApiConst.getGetStoreTypeApi();
            // This single builder is shared by every closure below, so each lookup adds its
            // parameter in the order the chain runs.
            final StringBuilder params = new StringBuilder();

            // Read once, up front, and added at the end of the fixed parameters only when it is
            // non-empty.
            String storeType = (String) application.loadAppInfo().get(LCMSDK.AppInfoKeyEnum.STORETYPE);

            // Utils.encodeUrl can throw UnsupportedEncodingException; that case is caught at the
            // bottom, where only a stack trace is printed and the listener never hears back.
            params.append("?bundleId=").append(Utils.encodeUrl(Utils.getPackageName(mContext))).
                    append("&signatureSHA1=").append(Utils.encodeUrl(application.getSignatureSHA1()));
            String affcode = (String) application.loadAppInfo().get(LCMSDK.AppInfoKeyEnum.AFFCODE);
            // StringBuilder.append of a null String writes the text "null", so a missing affcode
            // is turned into "" to give "affcode=" rather than "affcode=null".
            if (affcode == null) {
                affcode = "";
            }
            // These values go in as they are; a null app version or product id shows up in the URL
            // as the text null.
            params.append("&affcode=").append(affcode).
                    append("&appVersion=").append((String) application.loadAppInfo().get(LCMSDK.AppInfoKeyEnum.APPVERSION)).
                    append("&sdkVersion=").append("RC9.4.7").
                    append("&productId=").append((String) application.loadAppInfo().get(LCMSDK.AppInfoKeyEnum.PRODUCTID));
            if (!TextUtils.isEmpty(storeType)) {
                params.append("&storeType=").append(storeType);
            }
            // In both branches this job's final value is the MAC address, so the flatMap below can
            // treat it the same way either way.
            AsyncJob<String> imeiTask;
            // Both branches cast mContext to Activity, so this method needs the context last
            // passed to getInstance to be an Activity.
            if (PermissionUtils.checkPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {
                // Each flatMap step gets the previous job's value, appends it when non-empty, and
                // returns the next lookup job, so the parameters appear as imei, imsi, mac,
                // androidid.
                imeiTask = PermissionUtils.getIMEI((Activity) mContext).flatMap(new Func<String, AsyncJob<String>>() {
                    @Override
                    public AsyncJob<String> call(String val) {
                        if (!TextUtils.isEmpty(val)) {
                            params.append("&imei=");
                            params.append(val);
                        }
                        return PermissionUtils.getIMSI((Activity) mContext);
                    }
                }).flatMap(new Func<String, AsyncJob<String>>() {
                    @Override
                    public AsyncJob<String> call(String val) {
                        if (!TextUtils.isEmpty(val)) {
                            params.append("&imsi=");
                            params.append(val);
                        }
                        return PermissionUtils.getMacAddress((Activity) mContext);
                    }
                });
            } else {
                imeiTask = PermissionUtils.getMacAddress((Activity) mContext);
            }
            // Appends the MAC when non-empty, then fetches the Android ID; that lookup takes the
            // plain context rather than an Activity.
            imeiTask.flatMap(new Func<String, AsyncJob<String>>() {
                @Override
                public AsyncJob<String> call(String val) {
                    if (!TextUtils.isEmpty(val)) {
                        params.append("&mac=");
                        params.append(val);
                    }
                    return PermissionUtils.getAndroidId(mContext);
                }
            }).start(new Callback<String>() {
                @Override
                public void onResult(String val) {
                    // An empty Android ID adds nothing, so the URL ends after whatever earlier
                    // parameters were found.
                    if (!TextUtils.isEmpty(val)) {
                        params.append("&androidid=");
                        params.append(val);
                    }
                    doGetStoreType(api + params.toString(), listener);
                }

                @Override
                public void onError(Exception e) {
                    // The request still goes out on failure, with the parameters appended so far;
                    // for example, if the IMSI step fails, the URL has imei but no imsi, mac or
                    // androidid.
                    doGetStoreType(api + params.toString(), listener);
                }
            });
        } catch (LCMException e) {
            LCMLog.e(TAG, "getStoreType failed", e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the finished URL as an LCMStringRequest and hands the raw response text to the
     * listener without parsing it.
     */
    private void doGetStoreType(String url, final GetStoreTypeListener listener) {
        LCMLog.i(TAG, "getStoreType request/url=" + url);
        LCMStringRequest stringRequest = new LCMStringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LCMLog.i(TAG, "getStoreType response:" + response);
                        listener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LCMLog.e(TAG, "getStoreType error", volleyError);
                listener.onError(volleyError);
            }
        });
        // Enqueued through the shared VolleyManager for the current context; the response arrives
        // later through the listeners above.
        VolleyManager.getInstance(mContext).onRunHttp(stringRequest);
    }

    /**
     * Requests the link-info endpoint with no parameters and passes the response text through
     * unparsed.
     */
    public void getLinkInfo(final GetLinkInfoListener listener) {
        try {
            final String api = AuthApiConst.getGetLinkInfoApi();
            LCMLog.i(TAG, "getLinkInfo request/url=" + api);
            LCMStringRequest stringRequest = new LCMStringRequest(api,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LCMLog.i(TAG, "getLinkInfo response:" + response);
                            listener.onSuccess(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LCMLog.e(TAG, "getLinkInfo error", volleyError);
                    listener.onError(volleyError);
                }
            });
            VolleyManager.getInstance(mContext).onRunHttp(stringRequest);
        } catch (LCMException e) {
            LCMLog.e(TAG, "getLinkInfo failed", e);
        }
    }

    /**
     * Posts a JSON body with social_type, social_account and social_info taken from socialInfo,
     * and hands the parsed response object to the listener.
     */
    public void linkAccount(final SocialInfo socialInfo, final LinkAccountListener listener) {
        try {
            String api = AuthApiConst.getLinkAccountApi();
            Map<String, Object> params = new HashMap<>();
            params.put("social_type", socialInfo.getSocialType());
            params.put("social_account", socialInfo.getSocialAccount());
            params.put("social_info", socialInfo.getSocialInfo());
            // The map is converted to a JSONObject, which becomes the POST body of the request
            // below.
            JSONObject jsonObject = new JSONObject(params);
            LCMLog.i(TAG, "linkAccount url: " + api);
            LCMJsonObjectRequest jsonRequest = new LCMJsonObjectRequest(Request.Method.POST, api, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LCMLog.i(TAG, "linkAccount response:" + response);
                            listener.onSuccess(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LCMLog.e(TAG, "linkAccount error", volleyError);
                    listener.onError(volleyError);
                }
            });
            VolleyManager.getInstance(mContext).onRunHttp(jsonRequest);
        } catch (LCMException e) {
            LCMLog.e(TAG, "linkAccount failed", e);
        }
    }

    /**
     * Sends only social_type; the response body is logged, but onSuccess takes no arguments, so
     * callers learn only that the call succeeded.
     */
    public void unlinkAccount(final SocialInfo socialInfo, final UnlinkAccountListener listener) {
        try {
            String api = AuthApiConst.getUnlinkAccountApi();
            Map<String, Object> params = new HashMap<>();
            params.put("social_type", socialInfo.getSocialType());
            JSONObject jsonObject = new JSONObject(params);
            LCMLog.i(TAG, "unlinkAccount url: " + api);
            LCMJsonObjectRequest jsonRequest = new LCMJsonObjectRequest(Request.Method.POST, api, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LCMLog.i(TAG, "unlinkAccount response:" + response);
                            listener.onSuccess();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LCMLog.e(TAG, "unlinkAccount error", volleyError);
                    listener.onError(volleyError);
                }
            });
            VolleyManager.getInstance(mContext).onRunHttp(jsonRequest);
        } catch (LCMException e) {
            LCMLog.e(TAG, "unlinkAccount failed", e);
        }
    }

    /**
     * Builds the same three-field body as linkAccount but posts it to the load-account endpoint.
     */
    public void loadAccount(SocialInfo socialInfo, final LoadAccountListener listener) {
        try {
            String api = AuthApiConst.getLoadAccountApi();
            Map<String, Object> params = new HashMap<>();
            params.put("social_type", socialInfo.getSocialType());
            params.put("social_account", socialInfo.getSocialAccount());
            params.put("social_info", socialInfo.getSocialInfo());
            JSONObject jsonObject = new JSONObject(params);
            LCMLog.i(TAG, "loadAccount url: " + api);
            LCMJsonObjectRequest jsonRequest = new LCMJsonObjectRequest(Request.Method.POST, api, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LCMLog.i(TAG, "loadAccount response:" + response);
                            listener.onSuccess(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LCMLog.e(TAG, "loadAccount error", volleyError);
                    listener.onError(volleyError);
                }
            });
            VolleyManager.getInstance(mContext).onRunHttp(jsonRequest);
        } catch (LCMException e) {
            LCMLog.e(TAG, "loadAccount failed", e);
        }
    }

    /**
     * Same body as linkAccount and loadAccount, posted to the combined link-or-load endpoint.
     */
    public void linkOrLoadAccount(SocialInfo socialInfo, final LinkOrLoadAccountListener listener) {
        try {
            String api = AuthApiConst.getLinkOrLoadAccountApi();
            Map<String, Object> params = new HashMap<>();
            params.put("social_type", socialInfo.getSocialType());
            params.put("social_account", socialInfo.getSocialAccount());
            params.put("social_info", socialInfo.getSocialInfo());
            JSONObject jsonObject = new JSONObject(params);
            LCMLog.i(TAG, "linkOrLoadAccount url: " + api);
            LCMJsonObjectRequest jsonRequest = new LCMJsonObjectRequest(Request.Method.POST, api, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LCMLog.i(TAG, "linkOrLoadAccount response:" + response);
                            listener.onSuccess(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LCMLog.e(TAG, "linkOrLoadAccount error", volleyError);
                    listener.onError(volleyError);
                }
            });
            VolleyManager.getInstance(mContext).onRunHttp(jsonRequest);
        } catch (LCMException e) {
            LCMLog.e(TAG, "linkAccount failed", e);
        }
    }

    /**
     * Fetches the account's user ids and turns the "lids" array of the response into IdBean
     * objects.
     */
    public void getAllUserIds(final GetAllUserIdsListener listener) {
        try {
            final String api = AuthApiConst.getGetAllUserIdsApi();
            LCMLog.i(TAG, "getAllUserIds request/url=" + api);
            LCMStringRequest stringRequest = new LCMStringRequest(api,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LCMLog.i(TAG, "getAllUserIds response:" + response);
                            // The list is created before parsing so that onSuccess always gets a
                            // list, even when parsing fails.
                            List<IdBean> lIds = new ArrayList<>();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // optJSONArray returns null when "lids" is missing or not an
                                // array; the loop guard then skips it, and the listener gets an
                                // empty list.
                                JSONArray jsonArray = jsonObject.optJSONArray("lids");
                                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                    // getString gives the JSON text of a nested object element,
                                    // which is the string form IdBean.parseFromJson takes.
                                    String userJsonStr = jsonArray.getString(i);
                                    IdBean bean = IdBean.parseFromJson(userJsonStr);
                                    lIds.add(bean);
                                }
                            } catch (JSONException e) {
                                LCMLog.e(TAG, "json error", e);
                            }
                            listener.onSuccess(lIds);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LCMLog.e(TAG, "getAllUserIds error", volleyError);
                    listener.onError(volleyError);
                }
            });
            VolleyManager.getInstance(mContext).onRunHttp(stringRequest);
        } catch (LCMException e) {
            LCMLog.e(TAG, "getAllUserIds failed", e);
        }
    }

    /**
     * Posts an empty JSON object and expects userInfoBefore, userInfoAfter and accessToken in the
     * reply.
     */
    public void resetUser(final ResetUserListener listener) {
        try {
            final String api = AuthApiConst.getResetUserApi();
            LCMLog.i(TAG, "resetUser request/url=" + api);
            LCMJsonObjectRequest jsonRequest = new LCMJsonObjectRequest(
                    Request.Method.POST, api, new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject resultJson) {
                            // The response carries the access token, so it is not logged in full
                            LCMLog.i(TAG, "resetUser response received");
                            JSONObject beforeObj = resultJson.optJSONObject("userInfoBefore");
                            JSONObject afterObj = resultJson.optJSONObject("userInfoAfter");
                            // Both user objects are required; if either is absent, the listener
                            // gets a VolleyError built here, so callers handle a single error
                            // type.
                            if (beforeObj == null || afterObj == null) {
                                listener.onError(new VolleyError("resetUser response missing user info"));
                                return;
                            }
                            // optString returns "" when accessToken is absent, so onSuccess can
                            // receive an empty token even though the user objects were present.
                            String token = resultJson.optString("accessToken");
                            // Each object is turned back into text because User.parseFromJson
                            // takes a string.
                            User beforeUser = User.parseFromJson(beforeObj.toString());
                            User afterUser = User.parseFromJson(afterObj.toString());
                            listener.onSuccess(beforeUser, afterUser, token);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LCMLog.e(TAG, "resetUser error", error);
                    listener.onError(error);
                }
            });
            VolleyManager.getInstance(mContext).onRunHttp(jsonRequest);
        } catch (LCMException e) {
            LCMLog.e(TAG, "resetUser failed", e);
        }
    }

    /**
     * Asks the server to switch to the user id in uId, sent as targetLid; the reply is handled
     * exactly as in resetUser.
     */
    public void switchUser(String uId, final SwitchUserListener listener) {
        try {
            String api = AuthApiConst.getSwitchUserApi();
            Map<String, Object> params = new HashMap<>();
            params.put("targetLid", uId);
            JSONObject jsonObject = new JSONObject(params);
            LCMLog.i(TAG, "switchUser url: " + api);
            LCMJsonObjectRequest jsonRequest = new LCMJsonObjectRequest(Request.Method.POST, api, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject resultJson) {
                            // The response carries the access token, so it is not logged in full
                            LCMLog.i(TAG, "switchUser response received");
                            JSONObject beforeObj = resultJson.optJSONObject("userInfoBefore");
                            JSONObject afterObj = resultJson.optJSONObject("userInfoAfter");
                            // Same rule as resetUser: without both user objects the call ends in
                            // onError and onSuccess is not called.
                            if (beforeObj == null || afterObj == null) {
                                listener.onError(new VolleyError("switchUser response missing user info"));
                                return;
                            }
                            String token = resultJson.optString("accessToken");
                            User beforeUser = User.parseFromJson(beforeObj.toString());
                            User afterUser = User.parseFromJson(afterObj.toString());
                            listener.onSuccess(beforeUser, afterUser, token);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LCMLog.e(TAG, "switchUser error", volleyError);
                    listener.onError(volleyError);
                }
            });
            VolleyManager.getInstance(mContext).onRunHttp(jsonRequest);
        } catch (LCMException e) {
            LCMLog.e(TAG, "switchUser failed", e);
        }
    }

    /**
     * Receives the raw response text of the store-type request, or the Volley error it failed
     * with.
     */
    public interface GetStoreTypeListener {
        void onSuccess(String json);

        void onError(VolleyError error);
    }

    public interface GetLinkInfoListener {
        void onSuccess(String json);

        void onError(VolleyError error);
    }

    /**
     * onSuccess gets the whole parsed response object, so callers read whatever fields they need
     * from it themselves.
     */
    public interface LinkAccountListener {
        void onSuccess(JSONObject json);

        void onError(VolleyError error);
    }

    /**
     * onSuccess carries no data because unlinkAccount discards the response body.
     */
    public interface UnlinkAccountListener {
        void onSuccess();

        void onError(VolleyError error);
    }

    public interface LoadAccountListener {
        void onSuccess(JSONObject json);

        void onError(VolleyError error);
    }

    public interface LinkOrLoadAccountListener {
        void onSuccess(JSONObject json);

        void onError(VolleyError error);
    }

    /**
     * The list can be empty, both when the server sends no ids and when the response cannot be
     * parsed.
     */
    public interface GetAllUserIdsListener {
        void onSuccess(List<IdBean> lIds);

        void onError(VolleyError error);
    }

    /**
     * beforeUser and afterUser are parsed from the reply's userInfoBefore and userInfoAfter, and
     * token may be an empty string.
     */
    public interface ResetUserListener {
        void onSuccess(User beforeUser, User afterUser, String token);

        void onError(VolleyError error);
    }

    /**
     * Filled exactly like ResetUserListener, from the switch-user reply.
     */
    public interface SwitchUserListener {
        void onSuccess(User beforeUser, User afterUser, String token);

        void onError(VolleyError error);
    }
}
