/*
 * Adapter that AdvertisementProvider builds by reflection to drive the AppsFlyer SDK. init reads
 * the dev key from the JSON's advParams object and sets SDK debug logging from the manifest. It
 * then gathers device identifiers through chained asynchronous callbacks: IMEI first when
 * READ_PHONE_STATE is granted, then Android ID. startTracking runs only after the Android ID
 * lookup reports a result or an error. trackEvent handles only purchases and sends them with the
 * activity saved by init, so init must run first.
 */
package com.sydelix.lcm.advertisementprovider.appsflyer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.sydelix.lcm.permission.PermissionUtils;
import com.sydelix.lcm.permission.async.Callback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppsFlyerAdProvider {
    private static final String TAG = AppsFlyerAdProvider.class.getSimpleName();

    private boolean debugLog;
    private boolean mSandbox;
    private Activity mActivity;

    /**
     * This (Activity, boolean) signature is the one AdvertisementProvider looks up; the logging
     * switches are set here before any other method runs.
     */
    public  AppsFlyerAdProvider(Activity activity, boolean sandbox) {
        AppsFlyerAPLog.init(activity);
        mSandbox = sandbox;
        AppsFlyerAPLog.i(TAG, "Instantiate " + TAG + ".");
    }

    public void init(Activity activity, JSONObject json) {
        AppsFlyerAPLog.i(TAG, "init(). json=" + json);
        mActivity = activity;
        if (activity == null || json == null) {
            throw new IllegalArgumentException("activity & json can not be null");
        }
        JSONObject AppsflyerParams = json.optJSONObject("advParams");
        // optString gives "" when devKey is absent from advParams.
        String devKey = AppsflyerParams.optString("devKey");
        appsflyerInit(activity, devKey);
        AppsFlyerAPLog.i(TAG, "AppsFlyerAdProvider initiate done.");
    }

    public void onResume(Activity activity) {
        AppsFlyerAPLog.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        AppsFlyerAPLog.i(TAG, "onPause");
    }

    private void trackingPurchase(Activity activity, JSONObject json) {
        // Missing fields become "" through optString and 0 through optInt. For example,
        // {"revenue":"4.99","sku":"gem","quantity":2} gives af_revenue "4.99", af_content_type
        // "gem", af_quantity 2 and "" for every other value; revenue stays a string.
        String revenue = json.optString("revenue");
        String contentType = json.optString("sku");
        String contentId = json.optString("orderId");
        int quantity = json.optInt("quantity");
        String currency = json.optString("currency");
        String param_1 = json.optString("storeType");
        String param_2 = json.optString("productId");
        String param_3 = json.optString("affcode");
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_revenue", revenue);
        eventValue.put("af_content_type", contentType);
        eventValue.put("af_content_id", contentId);
        eventValue.put("af_quantity", quantity);
        eventValue.put("af_currency", currency);
        eventValue.put("af_param_1", param_1);
        eventValue.put("af_param_2", param_2);
        eventValue.put("af_param_3", param_3);

        AppsFlyerLib.getInstance().trackEvent(mActivity, "af_purchase", eventValue);
        AppsFlyerAPLog.i(TAG, "AppsFlyer purchasing event tracking enabled." +
                "\nREVENUE: " + revenue +
                "\nCONTENT_TYPE: " + contentType +
                "\nCONTENT_ID: " + contentId +
                "\nQUANTITY: " + quantity +
                "\nCURRENCY: " + currency +
                "\nPARAM_1(storeType): " + param_1 +
                "\nPARAM_2(productId): " + param_2 +
                "\nPARAM_3(affcode): " + param_3);
    }

    public void trackEvent(Activity activity, String event, JSONObject json) {
        AppsFlyerAPLog.i(TAG, "trackEvent event=" + event + "  json=" + json);
        // Any other event name is only logged.
        if ("trackPurchase".equals(event)) {
            trackingPurchase(activity, json);
        }
    }

    private void appsflyerInit(final Context context, final String devKey) {
        Object object = AFProviderUtil.readMetaDataFromApplication(mActivity, "debugLog");
        // Boolean.valueOf on the text is true only for "true" in any case, so the "" returned for
        // a missing entry turns SDK debug logging off.
        debugLog = Boolean.valueOf(object.toString());
        AppsFlyerAPLog.d(TAG, "appsflyerInit(). devKey: "+devKey + ", debugLog: " + debugLog);
        AppsFlyerLib.getInstance().setDebugLog(debugLog);
        boolean readPhoneStatePermission = PermissionUtils.checkPermission(mActivity, Manifest.permission.READ_PHONE_STATE);
        if (readPhoneStatePermission) {
            // Both callbacks continue to the Android ID step, so a failed IMEI read does not stop
            // initialisation.
            PermissionUtils.getIMEI(mActivity).start(new Callback<String>() {
                @Override
                public void onResult(String result) {
                    AppsFlyerAPLog.d(TAG, "appsflyer getImei: " + result);
                    AppsFlyerLib.getInstance().setImeiData(result);
                    asyncGetAndroidId(devKey);
                }

                @Override
                public void onError(Exception e) {
                    AppsFlyerAPLog.e(TAG, "appsflyer Error get imei!");
                    asyncGetAndroidId(devKey);
                }
            });
        } else {
            AppsFlyerAPLog.i(TAG, "appsflyer not has permission READ_PHONE_STATE");
            asyncGetAndroidId(devKey);
        }
    }

    private void asyncGetAndroidId(final String devKey) {
        // Both outcomes lead to init(devKey), so tracking starts even when the Android ID could
        // not be read.
        PermissionUtils.getAndroidId(mActivity).start(new Callback<String>() {
            @Override
            public void onResult(String result) {
                AppsFlyerAPLog.d(TAG, "appsflyer getAndroidId: " + result);
                AppsFlyerLib.getInstance().setAndroidIdData(result);
                AppsFlyerAdProvider.this.init(devKey);
            }

            @Override
            public void onError(Exception e) {
                AppsFlyerAPLog.e(TAG, "appsflyer Error get androidId!");
                AppsFlyerAdProvider.this.init(devKey);
            }
        });
    }

    private void init(String devKey) {
        // Uses the saved activity's Application, so this relies on init(Activity, JSONObject)
        // having stored mActivity. The currency code is set to USD only after tracking has
        // started.
        AppsFlyerLib.getInstance().startTracking(mActivity.getApplication(), devKey);
        AppsFlyerLib.getInstance().setCurrencyCode("USD");
        AppsFlyerAPLog.i(TAG, "AppsFlyer initiated and installation event tracking enabled");
    }

}
