package com.sydelix.lcm.socialprovider;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a social account provider (e.g. WechatSocialProvider), loaded by class name like
 * StoreProvider. getInstance gives null when the type's class is not in the build; a method the
 * provider lacks is logged and skipped.
 */
public class SocialProvider {
    private static final String TAG = SocialProvider.class.getSimpleName();
    private static final Map<String, String> CLASS_MAP = new HashMap<>();
    private Class<?> clazz;
    private Object instance;

    static {
        CLASS_MAP.put("wechat", "com.sydelix.lcm.socialprovider.wechat.WechatSocialProvider");
    }

    public static SocialProvider getInstance(Activity activity, String socialType) {
        SPLog.init(activity);
        try {
            Class<?> clazz = Class.forName(CLASS_MAP.get(socialType));
            SocialProvider provider = new SocialProvider();
            provider.clazz = clazz;
            provider.instance = clazz.getConstructor(Activity.class).newInstance(activity);
            return provider;
        } catch (Exception e) {
            SPLog.w(TAG, "No social provider for type " + socialType + ": " + e);
            return null;
        }
    }

    private void call(String name, Class<?>[] types, Object... args) {
        try {
            Method method = clazz.getMethod(name, types);
            method.invoke(instance, args);
        } catch (Exception e) {
            SPLog.e(TAG, "No method " + name + " found", e);
        }
    }

    public void onPause(Activity activity) {
        call("onPause", new Class[]{Activity.class}, activity);
    }

    public void onResume(Activity activity) {
        call("onResume", new Class[]{Activity.class}, activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        call("onActivityResult", new Class[]{Activity.class, int.class, int.class, Intent.class},
                activity, requestCode, resultCode, data);
    }
}
