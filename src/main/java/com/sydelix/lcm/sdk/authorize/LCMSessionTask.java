package com.sydelix.lcm.sdk.authorize;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sydelix.lcm.exception.LCMException;
import com.sydelix.lcm.http.VolleyManager;
import com.sydelix.lcm.net.http.LCMJsonObjectRequest;
import com.sydelix.lcm.sdk.LCMLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that creates the login session and refreshes it. Both answers carry "accessToken" and
 * "userInfo"; errors reach the listener as the VolleyError with the server's status (403 session
 * taken by another device, 409 user frozen, 410 activation code needed).
 */
public class LCMSessionTask {
    private static final String TAG = LCMSessionTask.class.getSimpleName();
    private static LCMSessionTask mInstance;
    private Context mContext;

    private LCMSessionTask(Context context) {
        this.mContext = context;
    }

    public static LCMSessionTask getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LCMSessionTask(context);
        }
        return mInstance;
    }

    /**
     * Sends the store credential (the store's JSON text {"loginMethod":..,"credential":{..}}) and the
     * device capability.
     */
    public void createSession(String credential, JSONObject capability, OnSessionListener listener) {
        try {
            JSONObject params = new JSONObject();
            try {
                params.put("credential", new JSONObject(credential));
            } catch (JSONException e) {
                params.put("credential", credential);
            }
            params.put("capability", capability);
            post(AuthApiConst.getCreateSessionApi(), params, "createSession", listener);
        } catch (LCMException e) {
            LCMLog.e(TAG, "createSession failed", e);
            listener.onError(new VolleyError(e));
        } catch (JSONException e) {
            LCMLog.e(TAG, "createSession failed", e);
            listener.onError(new VolleyError(e));
        }
    }

    /**
     * action is "pause", "resume" or "update" (the 3-minute timer).
     */
    public void updateSession(String action, OnSessionListener listener) {
        try {
            JSONObject params = new JSONObject();
            params.put("action", action);
            post(AuthApiConst.getUpdateSessionApi(), params, "updateSession", listener);
        } catch (LCMException e) {
            LCMLog.e(TAG, "updateSession failed", e);
            listener.onError(new VolleyError(e));
        } catch (JSONException e) {
            LCMLog.e(TAG, "updateSession failed", e);
            listener.onError(new VolleyError(e));
        }
    }

    private void post(String api, JSONObject params, final String name, final OnSessionListener listener) {
        LCMLog.i(TAG, name + " url: " + api);
        LCMJsonObjectRequest request = new LCMJsonObjectRequest(Request.Method.POST, api, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response carries the access token, so it is not logged in full
                        LCMLog.i(TAG, name + " response received");
                        listener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LCMLog.e(TAG, name + " error", error);
                listener.onError(error);
            }
        });
        VolleyManager.getInstance(mContext).onRunHttp(request);
    }

    public interface OnSessionListener {
        void onSuccess(JSONObject response);

        void onError(VolleyError error);
    }
}
