/*
 * Looks up the class name for a type in CLASS_MAP and builds it through its (Activity)
 * constructor. It caches one wrapper per type in insMap, so later calls for that type return the
 * cached wrapper and ignore their activity. Each lifecycle method forwards by name and parameter
 * types to the wrapped object through call. The provider class therefore needs no shared
 * interface, only public methods with matching signatures.
 */
package com.sydelix.lcm.pushmessageprovider;

import android.app.Activity;

import com.sydelix.lcm.sdk.LCMLog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps the push service of a type ("baidu" in CN, "google" elsewhere), loaded by class name like
 * StoreProvider and AdvertisementProvider. getInstance gives null when the type's class is not in
 * the build; a method the provider lacks is logged and skipped.
 */
public class PushMessageProvider {
    private static final String TAG = PushMessageProvider.class.getSimpleName();
    /**
     * Filled once by the static block. An unknown type maps to null, and Class.forName(null)
     * throws; getInstance catches this, logs it and returns null.
     */
    private static final Map<String, String> CLASS_MAP = new HashMap<>();
    /**
     * Holds only providers whose constructor succeeded, so a type that failed is tried again on
     * each getInstance call.
     */
    private static Map<String, PushMessageProvider> insMap = new HashMap<>();
    private Class<?> clazz;
    private Object instance;

    static {
        CLASS_MAP.put("baidu", "com.sydelix.lcm.pushmessageprovider.baidu.BaiduPushMessageProvider");
        CLASS_MAP.put("google", "com.sydelix.lcm.pushmessageprovider.google.GooglePushMessageProvider");
    }

    public static PushMessageProvider getInstance(Activity activity, String type) {
        if (insMap.get(type) != null) {
            return insMap.get(type);
        }
        try {
            Class<?> clazz = Class.forName(CLASS_MAP.get(type));
            PushMessageProvider provider = new PushMessageProvider();
            provider.clazz = clazz;
            provider.instance = clazz.getConstructor(Activity.class).newInstance(activity);
            // Cached only after the constructor returns, so a failure leaves nothing here and the
            // final get gives null.
            insMap.put(type, provider);
        } catch (Exception e) {
            LCMLog.w(TAG, "No push message provider for type " + type + ": " + e);
        }
        return insMap.get(type);
    }

    private void call(String name, Class<?>[] types, Object... args) {
        try {
            // getMethod sees public methods only and needs the exact parameter types. Any failure
            // is caught and logged, including an exception thrown inside the provider's method, so
            // the lifecycle calls never throw to the caller.
            Method method = clazz.getMethod(name, types);
            method.invoke(instance, args);
        } catch (Exception e) {
            LCMLog.e(TAG, "No method " + name + " found", e);
        }
    }

    public void onCreate(Activity activity) {
        call("onCreate", new Class[]{Activity.class}, activity);
    }

    public void onResume(Activity activity) {
        call("onResume", new Class[]{Activity.class}, activity);
    }

    public void onDestroy(Activity activity) {
        call("onDestroy", new Class[]{Activity.class}, activity);
    }

    public void initPushNotification(Activity activity, PushMessageListener listener) {
        // The lookup uses the interface type PushMessageListener.class, so the provider must
        // declare that exact parameter type, as BaiduPushMessageProvider.initPushNotification
        // does.
        call("initPushNotification", new Class[]{Activity.class, PushMessageListener.class}, activity, listener);
    }

    public void stopWork(Activity activity) {
        call("stopWork", new Class[]{Activity.class}, activity);
    }

    /**
     * BaiduPushMessageReceiver calls onDeviceTokenRefresh with the bind's channel id and
     * onMessageReceived with from "baidu".
     */
    public interface PushMessageListener {
        void onMessageReceived(String from, String message, String extras);

        void onDeletedMessages();

        void onMessageSent(String msgId);

        void onSendError(String msgId, String error);

        void onDeviceTokenRefresh(String token);
    }
}
