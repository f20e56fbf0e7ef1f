/*
 * Wraps the SDK's bank HTTP endpoints in one process-wide instance. Each request method builds a
 * URL or JSON body from BankApiConst and the application's store and user data, then queues a
 * Volley request through VolleyManager. Most of these methods report results through a per-call
 * listener interface, whether the server answers or the request fails. Exceptions caught while
 * building the request go to the same listener, with no network call made. track and
 * trackOnGoingPurchase form a small offline queue: failed tracks are merged into a per-user string
 * set in preferences, and a later track call with local=true resends them and clears that set on
 * success.
 */
package com.sydelix.lcm.sdk.bank;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.sydelix.lcm.LCMApplication;
import com.sydelix.lcm.common.PreferencesUtils;
import com.sydelix.lcm.common.Utils;
import com.sydelix.lcm.exception.LCMException;
import com.sydelix.lcm.http.VolleyManager;
import com.sydelix.lcm.net.http.LCMJsonObjectRequest;
import com.sydelix.lcm.net.http.LCMStringRequest;
import com.sydelix.lcm.sdk.LCMError;
import com.sydelix.lcm.sdk.LCMError.ErrorType;
import com.sydelix.lcm.sdk.LCMLog;
import com.sydelix.lcm.sdk.LCMSDK;
import com.sydelix.lcm.sdk.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LCMBankTask {
    public static final String TAG = LCMBankTask.class.getSimpleName();

    /**
     * Created lazily by getInstance; every later call returns this object and ignores the context
     * it is given.
     */
    private static LCMBankTask mInstance;

    private Context mContext;
    /**
     * The application context cast to LCMApplication, which supplies the store info map and the
     * user. The cast in the constructor throws ClassCastException if the app's Application class
     * is not an LCMApplication.
     */
    private LCMApplication application;

    private LCMBankTask(Context context) {
        mContext = context;
        application = (LCMApplication) mContext.getApplicationContext();
    }

    /**
     * onComplete gets one VCBundle per element of the response's "bundles" array, so an empty
     * array yields an empty list, not an error.
     */
    public interface OnGetVCBundles {
        public void onComplete(List<VCBundle> listvcBundles);

        public void onError(LCMError error);

    }

    /**
     * onComplete receives the raw response body of the create-order call, unparsed.
     */
    public interface OnCreateOrder {
        public void onComplete(JSONObject object);

        public void onError(LCMError error);

    }

    public interface OnGetPayWay {
        public void onComplete(JSONObject object);

        public void onError(LCMError error);
    }

    /**
     * Shared by notify and repay. The first two onComplete arguments are filled from the
     * response's "paidBalance" and "freeBalance" keys, and a missing key arrives as 0 or "".
     */
    public interface OnNotifyListener {
        public void onComplete(int paidAmount, int freeAmount, String orderStatus, String memo);

        public void onError(LCMError error);
    }

    public interface OnGetCurrentBalance {
        public void onComplete(int paidBalance, int freeBalance, String currency);

        public void onError(LCMError error);
    }

    /**
     * Unlike the other listeners, errors arrive as a plain message string rather than an LCMError,
     * and that message can be null.
     */
    public interface OnRecovery {
        public void onComplete(JSONObject jo);

        public void onError(String error);
    }

    public static LCMBankTask getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LCMBankTask(context);
        }
        return mInstance;
    }

    public void getVCBundles(final OnGetVCBundles callback) {
        try {
            String api = BankApiConst.getGetAsListApi();
            StringBuilder params = new StringBuilder();
            // storeType is appended without URL encoding. If the store map has no "storeType"
            // entry, StringBuilder appends the text "null".
            params.append("?storeType=").append((String) application.getStoreInfoMap().get("storeType"));

            String url = api + params.toString();

            LCMLog.i(TAG, "getVCBundles request/url=" + url);
            LCMStringRequest request = new LCMStringRequest(url, new Listener<String>() {

                @Override
                public void onResponse(String response) {
                    LCMLog.i(TAG, "getVCBundles success. response=" + response);
                    try {
                        JSONObject jo = new JSONObject(response);
                        // getJSONArray throws JSONException when "bundles" is missing or not an
                        // array; that is reported below as LCM_ERROR rather than a bundle error.
                        JSONArray ja = jo.getJSONArray("bundles");

                        List<VCBundle> bundles = new ArrayList<VCBundle>();

                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject cell = ja.getJSONObject(i);
                            // The display price joins price4Show and unit4Show with a space, for
                            // example 0.99 and "USD" give "0.99 USD". A missing price becomes NaN
                            // through optDouble, and a missing lnum becomes 0.
                            VCBundle bundle = new VCBundle(cell.optString("sku"), cell.optString("itemName"), cell.optString("bundleDesc"), cell.optString("pricetier"), cell.optInt("lnum"), cell.optDouble("price4Show") + " " + cell.optString("unit4Show"), cell.optDouble("price4Show"), cell.optString("unit4Show"));

                            bundles.add(bundle);
                        }

                        callback.onComplete(bundles);

                    } catch (JSONException e) {
                        LCMLog.e(TAG, "can not parse json", e);
                        callback.onError(new LCMError(ErrorType.LCM_ERROR));
                    }
                }
            }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    LCMLog.e(TAG, "getVCBundles error", error);
                    callback.onError(new LCMError(error, ErrorType.BANK_GET_VCBUNDLE_ERROR));

                }
            });

            VolleyManager.getInstance(mContext).onRunHttp(request);
        } catch (LCMException e) {
            LCMLog.e(TAG, e.getMessage(), e);
            callback.onError(new LCMError(ErrorType.LCM_ERROR));
        }
    }

    public void createOrder(String sku, String quantity, String memo, final OnCreateOrder callback) {
        try {
            String api = BankApiConst.getGetCreateOrderApi();

            Map<String, Object> param = new HashMap<String, Object>();
            // Produces the body {"item":{"sku":...,"quantity":...},"memo":...}, with quantity sent
            // as a string exactly as passed in.
            JSONObject value = new JSONObject();
            value.put("sku", sku);
            value.put("quantity", quantity);

            param.put("item", value);
            // An empty memo is left out of the body entirely instead of being sent blank.
            if (!Utils.isEmpty(memo))
                param.put("memo", memo);

            JSONObject jo = new JSONObject(param);

            LCMLog.i(TAG, "createOrder request/url=" + api);

            LCMJsonObjectRequest request = new LCMJsonObjectRequest(Method.POST, api, jo, new Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    LCMLog.i(TAG, "createOrder success. response=" + response);
                    callback.onComplete(response);
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LCMLog.e(TAG, "createOrder error", error);
                    LCMLog.e(TAG, "createOrder error.networResponse：" + error.networkResponse);
                    if (error != null && error.networkResponse != null) {

                        // Server rejections are mapped by HTTP status: 406 becomes a
                        // purchase-intercept error, 410 a payment-off error, and any other status
                        // the generic create-order error.
                        switch (error.networkResponse.statusCode) {

                        case 406:
                            callback.onError(new LCMError(error, ErrorType.BANK_CREATE_ORDER_PURCHASE_INTERCEPT));
                            break;
                        case 410:
                            callback.onError(new LCMError(error, ErrorType.BANK_CREATE_ORDER_PAYMENT_OFF_ERROR));
                            break;
                        default:
                            callback.onError(new LCMError(error, ErrorType.BANK_CREATE_ORDER_ERROR));
                            break;
                        }
                    } else {
                        // No network response, such as a timeout or no connection, also falls back
                        // to the generic create-order error.
                        callback.onError(new LCMError(error, ErrorType.BANK_CREATE_ORDER_ERROR));
                    }
                }
            });

            VolleyManager.getInstance(mContext).onRunHttp(request);

        } catch (Exception e) {
            LCMLog.e(TAG, e.getMessage(), e);
            callback.onError(new LCMError(ErrorType.LCM_ERROR));
        }
    }

    public void notify(String orderId, int status, JSONObject transaction, final OnNotifyListener listener) {
        try {
            // The body carries orderId as "transactionId", the numeric status and the payment
            // details as "payInfo". Passing a null transaction makes org.json drop the "payInfo"
            // key.
            JSONObject jo = new JSONObject();
            jo.put("transactionId", orderId);
            jo.put("status", status);
            jo.put("payInfo", transaction);

            String api = BankApiConst.getNotifyApi();

            LCMLog.i(TAG, "notify request/url=" + api);
            LCMLog.i(TAG, "params" + jo.toString());
            LCMJsonObjectRequest request = new LCMJsonObjectRequest(com.android.volley.Request.Method.POST, api, jo, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LCMLog.d(TAG, "notify success. response=" + response);

                    // optInt and optString turn missing or mistyped fields into 0 and "", so
                    // callers cannot tell an absent balance from a zero balance.
                    int paidBalance = response.optInt("paidBalance");
                    int freeBalance = response.optInt("freeBalance");
                    String orderStatus = response.optString("orderStatus");
                    String memo = response.optString("memo");

                    listener.onComplete(paidBalance, freeBalance, orderStatus, memo);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LCMLog.e(TAG, "notify error.", error);
                    listener.onError(new LCMError(error, ErrorType.BANK_NOTIFY_ERROR));
                }
            });

            VolleyManager.getInstance(mContext).onRunHttp(request);
        } catch (Exception e) {
            LCMLog.e(TAG, e.getMessage(), e);
            listener.onError(new LCMError(ErrorType.BANK_NOTIFY_ERROR));
        }
    }

    public void repay(JSONObject jo, final OnNotifyListener listener) {
        try {
            // The caller's JSON is posted as the body unchanged. A null jo makes the toString log
            // call throw, and that is caught below and reported as BANK_REPAY_ERROR.
            String api = BankApiConst.getRepayApi();

            LCMLog.i(TAG, "repay request/url=" + api);
            LCMLog.i(TAG, "params" + jo.toString());
            LCMJsonObjectRequest request = new LCMJsonObjectRequest(com.android.volley.Request.Method.POST, api, jo, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LCMLog.d(TAG, "repay success. response=" + response);

                    int paidBalance = response.optInt("paidBalance");
                    int freeBalance = response.optInt("freeBalance");
                    String orderStatus = response.optString("orderStatus");
                    String memo = response.optString("memo");

                    listener.onComplete(paidBalance, freeBalance, orderStatus, memo);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LCMLog.e(TAG, "repay error.", error);
                    listener.onError(new LCMError(error, ErrorType.BANK_REPAY_ERROR));
                }
            });

            VolleyManager.getInstance(mContext).onRunHttp(request);
        } catch (Exception e) {
            LCMLog.e(TAG, e.getMessage(), e);
            listener.onError(new LCMError(ErrorType.BANK_REPAY_ERROR));
        }
    }

    public void getCurrentBalance(final OnGetCurrentBalance listener) {
        try {
            // If no user is returned, the NullPointerException from getUserId is caught below and
            // reported as BANK_GET_CURRENT_BALANCE_ERROR, without any request being sent.
            User user = application.getUser_2();
            long lid = user.getUserId();

            String storeType = (String) application.getStoreInfoMap().get("storeType");

            // The user id is a path segment and storeType a query parameter, so lid 42 with store
            // type "x" gives api + "42?storeType=x".
            String api = BankApiConst.getGetCurrentBalanceApi() + lid;
            StringBuilder params = new StringBuilder();
            params.append("?storeType=").append(storeType);

            String url = api + params.toString();

            LCMLog.i(TAG, "getCurrentBalance request/url=" + url);

            LCMStringRequest request = new LCMStringRequest(url, new Listener<String>() {

                @Override
                public void onResponse(String response) {
                    LCMLog.i(TAG, "getCurrentBalance success. response=" + response);
                    try {
                        JSONObject jo = new JSONObject(response);

                        jo.optString("lid");
                        int paidBalance = jo.optInt("paidBalance");
                        int freeBalance = jo.optInt("freeBalance");
                        String currency = jo.optString("currency");

                        listener.onComplete(paidBalance, freeBalance, currency);

                    } catch (JSONException e) {
                        LCMLog.e(TAG, "can not parse json", e);
                        listener.onError(new LCMError(ErrorType.LCM_ERROR));
                    }
                }
            }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    LCMLog.e(TAG, "getCurrentBalance error", error);
                    listener.onError(new LCMError(error, ErrorType.BANK_GET_CURRENT_BALANCE_ERROR));
                }
            });

            VolleyManager.getInstance(mContext).onRunHttp(request);
        } catch (Exception e) {
            LCMLog.e(TAG, e.getMessage(), e);
            listener.onError(new LCMError(ErrorType.BANK_GET_CURRENT_BALANCE_ERROR));
        }
    }

    @SuppressWarnings("deprecation")
    public void recovery(JSONObject recoveryList, final OnRecovery listener) {
        try {
            String api = BankApiConst.getRecoveryApi();

            LCMLog.i(TAG, "recovery request/url=" + api);

            LCMJsonObjectRequest request = new LCMJsonObjectRequest(Method.POST, api, recoveryList, new Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    LCMLog.d(TAG, "recovery success. response=" + response);
                    listener.onComplete(response);
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LCMLog.e(TAG, "recovery error.", error);
                    listener.onError(Utils.getErrorMsgFromVolleyError(error));
                }
            });

            VolleyManager.getInstance(mContext).onRunHttp(request);

        } catch (Exception e) {
            LCMLog.e(TAG, e.getMessage(), e);
            listener.onError(e.getMessage());
        }
    }

    /**
     * track lcm purchase
     * 
     * @param local
     *            true: the tracks were loaded from local storage and are
     *            deleted there once sent; false: the tracks are stored
     *            locally if sending fails
     * @param tracks
     */
    public void track(final boolean local, final Set<String> tracks) {
        try {

            String api = BankApiConst.getTrackApi();

            JSONObject params = new JSONObject();
            // A null or empty set still sends a POST with body {}. Nothing is stored on failure,
            // because storeErrorTracksLocally ignores empty sets.
            if (tracks != null && tracks.size() > 0) {
                LCMLog.d(TAG, "track(). local: " + local + ", size of tracks: " + tracks.size());
                JSONArray jsonArray = new JSONArray();
                for (String track : tracks) {
                    // Each stored string must be JSON object text. One malformed entry throws
                    // JSONException, so nothing is sent, and when local is false the whole set,
                    // bad entry included, goes to storage.
                    jsonArray.put(new JSONObject(track));
                }
                params.put("tracks", jsonArray);
            }

            LCMLog.i(TAG, "track request/url=" + api);
            LCMJsonObjectRequest request = new LCMJsonObjectRequest(Method.POST, api, params, new Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    LCMLog.d(TAG, "track success. response=" + response);
                    // Only a batch that came from storage clears the stored set; fresh tracks have
                    // nothing stored to remove.
                    if (local)
                        delLocalErrorTracks();
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LCMLog.e(TAG, "track error.", error);
                    // Tracks loaded from storage are not stored again on failure, because they are
                    // still in preferences.
                    if (!local)
                        storeErrorTracksLocally(tracks);

                }
            });

            VolleyManager.getInstance(mContext).onRunHttp(request);

        } catch (Exception e) {
            LCMLog.e(TAG, e.getMessage(), e);
            if (!local)
                storeErrorTracksLocally(tracks);
        }

    }

    /**
     * lcm purchase tracking for on-going purchase. call to
     * track map: tracks->[{"transactionId":"tid", "info":"{}"}]
     * 
     * timeStamp: current time
     * 
     * event: event name
     * 
     * error: "error message encountered when paying"
     */
    public void trackOnGoingPurchase(String event, String errorMsg, String transactionId, JSONObject info) {
        LCMLog.d(TAG, "=======>trackOnGoingPurchase(). event: " + event);
        // With a null info object nothing is tracked and no error is logged.
        if (info != null) {
            try {
                // These keys are written into the caller's own info object, so the caller sees
                // timeStamp, event and possibly error added to it.
                info.put("timeStamp", System.currentTimeMillis());
                info.put("event", event);
                if (!TextUtils.isEmpty(errorMsg))
                    info.put("error", errorMsg);

                JSONObject track = new JSONObject();
                track.put("transactionId", transactionId);
                // info is embedded as a JSON string, not a nested object, so the server receives
                // {"transactionId":"...","info":"{...}"}, matching what track parses back with new
                // JSONObject(track).
                track.put("info", info.toString());

                Set<String> tracks = new HashSet<String>();
                tracks.add(track.toString());

                // local is false so a failed send is persisted and can be retried later through
                // track(true, ...).
                track(false, tracks);
            } catch (JSONException e) {
                String error = "track on-going purchase error";
                LCMLog.e(TAG, error, e);
            }
        }

    }

    private void storeErrorTracksLocally(Set<String> tracks) {
        if (tracks != null && tracks.size() > 0) {
            // Tracks are kept per user under "lcm_track" plus the user id; with no current user
            // the id stays 0 and the key is "lcm_track0".
            User curUser = LCMSDK.getCurrentUser();
            long lid = 0;
            if (curUser != null)
                lid = curUser.getUserId();

            PreferencesUtils pUtil = new PreferencesUtils(mContext);
            String name = "lcm_track" + lid;

            // New tracks are merged into whatever is already stored for this user, and identical
            // strings collapse into one set entry.
            Set<String> trackSet = pUtil.getCommonStringSet(name);
            if (trackSet == null)
                trackSet = new HashSet<String>();

            LCMLog.d(TAG, "=======>Store error tracks locally. lid: " + lid);
            LCMLog.d(TAG, "============================ Stored tracks START ============================");

            for (String track : tracks) {
                LCMLog.d(TAG, "tracks: " + track);
                trackSet.add(track);

            }
            LCMLog.d(TAG, "============================ Stored tracks END ============================");

            // The merged set replaces the stored one under the same key.
            pUtil.setCommonStringSet(name, trackSet);

        }
    }

    private void delLocalErrorTracks() {
        User curUser = LCMSDK.getCurrentUser();
        long lid = 0;
        if (curUser != null)
            lid = curUser.getUserId();

        LCMLog.d(TAG, "=======>Delete error tracks stored in SharedPreferences. lid: " + lid);
        PreferencesUtils pUtil = new PreferencesUtils(mContext);
        String name = "lcm_track" + lid;
        // Writes null under the same per-user key used by storeErrorTracksLocally, so the set for
        // whichever user is current now is the one dropped.
        pUtil.setCommonStringSet(name, null);
    }

}
