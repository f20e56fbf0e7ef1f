/*
 * Fetches the current announcement from the server with one request whose query is built from the
 * app's product, store, user, versions, affcode and locale country. The parsed JSON goes to the
 * listener's onSuccess. Any failure, whether before sending, from the network or from parsing,
 * reaches onError as an ANNOUNCEMENT_ERROR.
 */
package com.sydelix.lcm.sdk.announcement;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sydelix.lcm.LCMApplication;
import com.sydelix.lcm.common.Utils;
import com.sydelix.lcm.exception.LCMException;
import com.sydelix.lcm.http.VolleyManager;
import com.sydelix.lcm.net.http.LCMStringRequest;
import com.sydelix.lcm.sdk.LCMError;
import com.sydelix.lcm.sdk.LCMLog;
import com.sydelix.lcm.sdk.LCMSDK;
import com.sydelix.lcm.sdk.authorize.AuthApiConst;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the announcement that targets this app, store, user and device
 * ("announcementId" -1 when there is none).
 */
public class LCMAnnouncementTask {
    private static final String TAG = LCMAnnouncementTask.class.getSimpleName();
    private static LCMAnnouncementTask mInstance;
    private Context mContext;

    private LCMAnnouncementTask(Context context) {
        this.mContext = context;
    }

    /**
     * Lazy singleton: the first context passed is kept for all later calls, and only its
     * application context is used.
     */
    public static LCMAnnouncementTask getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LCMAnnouncementTask(context);
        }
        return mInstance;
    }

    public void checkAnnouncement(final CheckAnnouncementListener listener) {
        try {
            LCMApplication application = (LCMApplication) mContext.getApplicationContext();
            Map<String, String> appInfo = application.loadAppInfo();
            Map<String, String> storeInfo = application.getStoreInfoMap();
            // str turns missing values into empty strings before encoding, so such a parameter is
            // sent empty rather than left out. lid, sdkVersion and country are appended without
            // encoding. With no user logged in, for example, the query carries "&lid=".
            String url = AuthApiConst.getAnnouncementApi()
                    + "?productId=" + Utils.encodeUrl(str(application.getProductId()))
                    + "&storeType=" + Utils.encodeUrl(str(storeInfo == null ? null : storeInfo.get("storeType")))
                    + "&lid=" + (application.getUser_2() == null ? "" : application.getUser_2().getUserId())
                    + "&appVersion=" + Utils.encodeUrl(str(appInfo.get(LCMSDK.AppInfoKeyEnum.APPVERSION)))
                    + "&sdkVersion=" + LCMSDK.getSDKVersion()
                    + "&affcode=" + Utils.encodeUrl(str(appInfo.get(LCMSDK.AppInfoKeyEnum.AFFCODE)))
                    + "&country=" + Locale.getDefault().getCountry();
            LCMLog.i(TAG, "checkAnnouncement request/url=" + url);
            LCMStringRequest request = new LCMStringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // A body that is not a JSON object is reported as ANNOUNCEMENT_ERROR
                        // instead of being thrown.
                        listener.onSuccess(new JSONObject(response));
                    } catch (JSONException e) {
                        LCMLog.e(TAG, "can not parse json", e);
                        listener.onError(new LCMError(LCMError.ErrorType.ANNOUNCEMENT_ERROR));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onError(new LCMError(error, LCMError.ErrorType.ANNOUNCEMENT_ERROR));
                }
            });
            VolleyManager.getInstance(mContext).onRunHttp(request);
        } catch (LCMException | UnsupportedEncodingException e) {
            LCMLog.e(TAG, "checkAnnouncement failed", e);
            listener.onError(new LCMError(LCMError.ErrorType.ANNOUNCEMENT_ERROR));
        }
    }

    /**
     * Maps null to "" so that null is neither passed to encodeUrl nor written into the URL.
     */
    private static String str(String s) {
        return s == null ? "" : s;
    }

    public interface CheckAnnouncementListener {
        void onSuccess(JSONObject response);

        void onError(LCMError error);
    }
}
