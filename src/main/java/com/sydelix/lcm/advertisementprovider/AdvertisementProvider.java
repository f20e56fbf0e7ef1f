/*
 * Fronts analytics and attribution adapters that are loaded by class name, so the host can call
 * init, event tracking and lifecycle hooks without compile-time links to them. getInstance maps a
 * type string to a class name, builds the adapter through its (Activity, boolean) constructor with
 * the sandbox flag, and caches one wrapper per type in a static map. Each wrapper method looks its
 * type up in that map again and invokes the same-named adapter method reflectively. Any failure,
 * including a missing method or a type removed by onDestroy, is logged and swallowed.
 */
package com.sydelix.lcm.advertisementprovider;

import android.app.Activity;

import com.sydelix.lcm.advertisementprovider.util.AdProviderCommon;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdvertisementProvider {
    private static final String TAG = AdvertisementProvider.class.getSimpleName();
    /**
     * Shared across the process and keyed by advertisementType, holding one wrapper per type until
     * onDestroy removes it.
     */
    private static Map<String, AdvertisementProvider> insMap = new HashMap<>();
    private static Map<String, String> advertisementProviderClassMap;
    private String advertisementType;
    private Object instance;
    private Class<?> clazz;

    public class AdType {
        public static final String ADBRIX = "adbrix";
        public static final String FACEBOOK = "facebook";
        public static final String TAPJOY = "tapjoy";
        public static final String ADJUST = "adjust";
        public static final String MAT = "metaps";
        public static final String FOX = "fox";
        public static final String TALKINGDATA = "TalkingData";
        public static final String APPSFLYER = "appsflyer";
    }

    /**
     * Reinitialises APLog on every call, then returns the cached wrapper if there is one.
     * Otherwise the adapter class must expose a public constructor taking Activity and primitive
     * boolean. If the type has no mapping or construction throws, the stack trace is printed and
     * null is returned because nothing was cached.
     */
    public static AdvertisementProvider getInstance(Activity activity, String advertisementType) {
        APLog.init(activity);
        AdvertisementProvider mInstance;
        if (advertisementType != null && insMap != null && insMap.get(advertisementType) != null) {
            return insMap.get(advertisementType);
        }
        try {
            boolean sandbox = AdProviderCommon.isSandbox(activity);
            String className = getAdvertisementProviderClassMap().get(advertisementType);
            APLog.d(TAG, "className=" + className);
            Class<?> clazz = Class.forName(className);
            Constructor<?> constructor = clazz.getConstructor(Activity.class, Boolean.TYPE);
            mInstance = new AdvertisementProvider();
            mInstance.advertisementType = advertisementType;
            mInstance.clazz = clazz;
            mInstance.instance = constructor.newInstance(activity, sandbox);
            insMap.put(advertisementType, mInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return insMap.get(advertisementType);
    }

    public void init(Activity activity, JSONObject json) {
        APLog.i(TAG, "init(). json=" + json);
        try {
            // getMethod needs an exact public signature on the adapter, here init(Activity,
            // JSONObject); a mismatch throws NoSuchMethodException, which is caught below.
            Method method = insMap.get(advertisementType).clazz.getMethod("init", Activity.class, JSONObject.class);
            method.invoke(insMap.get(advertisementType).instance, activity, json);
        } catch (Exception e) {
            APLog.e(TAG, "No method init found", e);
        }
    }

    public void trackEvent(Activity activity, String event, JSONObject json) {
        APLog.i(TAG, "trackEvent() event=" + event + " json=" + json);
        try {
            Method method = insMap.get(advertisementType).clazz.getMethod("trackEvent", Activity.class, String.class, JSONObject.class);
            method.invoke(insMap.get(advertisementType).instance,activity,event, json);
        } catch (Exception e) {
            APLog.e(TAG, "No method trackingPurchase found", e);
        }
    }

    public void onLogin(String userid){
        APLog.i(TAG, "onlogin: userid=" +userid);

        try {
            Method method = insMap.get(advertisementType).clazz.getMethod("onLogin", String.class);
            method.invoke(insMap.get(advertisementType).instance, userid);
        } catch (Exception e) {
            APLog.e(TAG, "No method onlogin found", e);
        }
    };

    public void onLogin(Activity activity, String userId) {

    }
    public void onResume(Activity activity) {
        APLog.i(TAG, "onResume");
        try {
            Method method = insMap.get(advertisementType).clazz.getMethod("onResume", Activity.class);
            method.invoke(insMap.get(advertisementType).instance, activity);
        } catch (Exception e) {
            APLog.e(TAG, "No method onResume found."+"\n"+e.toString());
        }
    }

    public void onPause(Activity activity) {
        APLog.i(TAG, "onPause");
        try {
            Method method = insMap.get(advertisementType).clazz.getMethod("onPause", Activity.class);
            method.invoke(insMap.get(advertisementType).instance,activity);
        } catch (Exception e) {
            APLog.e(TAG, "No method onPause found."+"\n"+e.toString());
        }
    }

    public void onDestroy(Activity activity) {
        APLog.i(TAG, "onDestroy()");
        // Only the cache entry is dropped and the adapter gets no callback. Later calls on this
        // wrapper fail the map lookup and just log, and the next getInstance for the type builds a
        // fresh adapter.
        insMap.remove(advertisementType);
    }

    /**
     * Built on first use and reused for all later lookups.
     */
    private static Map<String, String> getAdvertisementProviderClassMap() {
        if (advertisementProviderClassMap == null) {
            advertisementProviderClassMap = new AdvertisementProviderClassMap();
        }
        return advertisementProviderClassMap;
    }
}
