/*
 * Singleton that sends a GET for the agreement of a version and the app's product id and reports
 * to a FetchAgreementListener. An address that cannot be built, a Volley error and a body that
 * does not parse as a JSON object each end in onError with AUTH_FETCH_AGREEMENT_ERROR. A parsed
 * object goes to onSuccess unchecked.
 */
package com.sydelix.lcm.sdk.agreement;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sydelix.lcm.LCMApplication;
import com.sydelix.lcm.exception.LCMException;
import com.sydelix.lcm.http.VolleyManager;
import com.sydelix.lcm.net.http.LCMStringRequest;
import com.sydelix.lcm.sdk.LCMError;
import com.sydelix.lcm.sdk.LCMLog;
import com.sydelix.lcm.sdk.authorize.AuthApiConst;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the user agreement of a version ("agreementContent", "agreementVersion").
 */
public class LCMAgreementTask {
    private static final String TAG = LCMAgreementTask.class.getSimpleName();
    private static LCMAgreementTask mInstance;
    /**
     * The first caller's context is kept for the singleton's lifetime; contexts passed to later
     * getInstance calls are ignored.
     */
    private Context mContext;

    private LCMAgreementTask(Context context) {
        this.mContext = context;
    }

    public static LCMAgreementTask getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LCMAgreementTask(context);
        }
        return mInstance;
    }

    public void fetchAgreement(int version, final FetchAgreementListener listener) {
        try {
            // The product id is read from the LCMApplication, so the app's Application class has
            // to be LCMApplication.
            LCMApplication application = (LCMApplication) mContext.getApplicationContext();
            // Example: version 3 and product id "p1" give the agreement API address followed by
            // "?version=3&productId=p1".
            String url = AuthApiConst.getAgreementApi() + "?version=" + version + "&productId=" + application.getProductId();
            LCMLog.i(TAG, "fetchAgreement request/url=" + url);
            LCMStringRequest request = new LCMStringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The body has to be a JSON object; a JSON array or plain text fails here and
                    // is reported as an error.
                    try {
                        listener.onSuccess(new JSONObject(response));
                    } catch (JSONException e) {
                        LCMLog.e(TAG, "can not parse json", e);
                        listener.onError(new LCMError(LCMError.ErrorType.AUTH_FETCH_AGREEMENT_ERROR));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onError(new LCMError(error, LCMError.ErrorType.AUTH_FETCH_AGREEMENT_ERROR));
                }
            });
            // The request is tagged and queued; Volley delivers both listeners on the main thread.
            VolleyManager.getInstance(mContext).onRunHttp(request);
        } catch (LCMException e) {
            LCMLog.e(TAG, "fetchAgreement failed", e);
            listener.onError(new LCMError(LCMError.ErrorType.AUTH_FETCH_AGREEMENT_ERROR));
        }
    }

    public interface FetchAgreementListener {
        void onSuccess(JSONObject response);

        void onError(LCMError error);
    }
}
