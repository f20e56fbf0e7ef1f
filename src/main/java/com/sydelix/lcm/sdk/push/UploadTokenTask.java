/*
 * Sends the device token in a POST body together with a push type derived from the app's region,
 * and reports the JSON answer or an error text to the listener. Errors raised before sending and
 * network errors both end in onError, which receives a String rather than an error object.
 */
package com.sydelix.lcm.sdk.push;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sydelix.lcm.LCMApplication;
import com.sydelix.lcm.common.Utils;
import com.sydelix.lcm.exception.LCMException;
import com.sydelix.lcm.http.VolleyManager;
import com.sydelix.lcm.net.http.LCMJsonObjectRequest;
import com.sydelix.lcm.sdk.LCMLog;
import com.sydelix.lcm.sdk.authorize.AuthApiConst;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the push service's device token of the logged-in user to the server.
 */
public class UploadTokenTask {
    private static final String TAG = UploadTokenTask.class.getSimpleName();
    private static UploadTokenTask mInstance;
    private Application mApplication;

    private UploadTokenTask(Application application) {
        this.mApplication = application;
    }

    /**
     * Lazy singleton: the first Application passed is kept for all later calls.
     */
    public static UploadTokenTask getInstance(Application application) {
        if (mInstance == null) {
            mInstance = new UploadTokenTask(application);
        }
        return mInstance;
    }

    /**
     * The push type follows the region as in LCMSDK.initPushProvider: "baidu" in CN, else "google".
     */
    public void uploadDeviceToken(String deviceToken, final OnUploadToken listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("deviceToken", deviceToken);
            // An application that is not an LCMApplication has no region here and gets "google",
            // and so does any region other than exactly "CN".
            String region = mApplication instanceof LCMApplication ? ((LCMApplication) mApplication).getRegion() : null;
            params.put("pushType", "CN".equals(region) ? "baidu" : "google");
            String api = AuthApiConst.getUploadTokenApi();
            LCMLog.i(TAG, "uploadDeviceToken url: " + api);
            LCMJsonObjectRequest request = new LCMJsonObjectRequest(Request.Method.POST, api, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            listener.onSuccess(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Utils.getErrorMsgFromVolleyError turns the Volley error into the text the
                    // listener receives.
                    listener.onError(Utils.getErrorMsgFromVolleyError(error));
                }
            });
            VolleyManager.getInstance(mApplication).onRunHttp(request);
        } catch (LCMException | JSONException e) {
            LCMLog.e(TAG, "uploadDeviceToken failed", e);
            listener.onError(e.getMessage());
        }
    }

    public interface OnUploadToken {
        void onSuccess(JSONObject response);

        void onError(String errorMsg);
    }
}
