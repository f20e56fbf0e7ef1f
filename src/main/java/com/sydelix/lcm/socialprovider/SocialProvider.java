/*
 * Uses reflection to load a social-login provider class by social type and forwards calls to it,
 * so the provider classes need not be compiled into the build. getInstance maps a type to a class
 * name and constructs the class with the Activity. The lifecycle methods invoke same-named public
 * methods and log any failure. getSocialAccount finds the provider's three-argument
 * getSocialAccount and builds a dynamic proxy for its callback interface. The proxy relays the
 * provider's success and error calls to this class's OnGetSocialAccount.
 */
package com.sydelix.lcm.socialprovider;

import android.app.Activity;
import android.content.Intent;

import com.sydelix.lcm.sdk.LCMError;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Wraps a social account provider (e.g. WechatSocialProvider), loaded by class name like
 * StoreProvider. getInstance gives null when the type's class is not in the build; a method the
 * provider lacks is logged and skipped. Each provider has its own OnGetSocialAccount interface;
 * getSocialAccount answers it through a proxy that hands on to this class's OnGetSocialAccount.
 */
public class SocialProvider {
    private static final String TAG = SocialProvider.class.getSimpleName();
    /**
     * Maps social type names to provider class names. Only "wechat" and "cellphone" are listed.
     */
    private static final Map<String, String> CLASS_MAP = new HashMap<>();
    private Class<?> clazz;
    private Object instance;

    static {
        CLASS_MAP.put("wechat", "com.sydelix.lcm.socialprovider.wechat.WechatSocialProvider");
        CLASS_MAP.put("cellphone", "com.sydelix.lcm.socialprovider.cellphone.CellphoneSocialProvider");
    }

    public static SocialProvider getInstance(Activity activity, String socialType) {
        SPLog.init(activity);
        try {
            // An unlisted type yields a null class name, which makes Class.forName throw, so
            // unknown types and missing classes both end in the null return.
            Class<?> clazz = Class.forName(CLASS_MAP.get(socialType));
            SocialProvider provider = new SocialProvider();
            provider.clazz = clazz;
            // The provider class needs a public constructor that takes an Activity; otherwise this
            // also returns null.
            provider.instance = clazz.getConstructor(Activity.class).newInstance(activity);
            return provider;
        } catch (Exception e) {
            SPLog.w(TAG, "No social provider for type " + socialType + ": " + e);
            return null;
        }
    }

    /**
     * Resolves only public methods with the exact parameter types. If the method is missing or
     * throws, the error is logged and the call returns normally.
     */
    private void call(String name, Class<?>[] types, Object... args) {
        try {
            Method method = clazz.getMethod(name, types);
            method.invoke(instance, args);
        } catch (Exception e) {
            SPLog.e(TAG, "No method " + name + " found", e);
        }
    }

    /**
     * Asks the provider for the account: on success a JSON whose "userId" is the account.
     */
    public void getSocialAccount(Activity activity, String socialAppid, final OnGetSocialAccount onGetSocialAccount) {
        try {
            Method method = null;
            // Matches by name and argument count only, because the callback's parameter type
            // belongs to the provider and is not known here. If several methods match, the last
            // one found wins.
            for (Method m : clazz.getMethods()) {
                if (m.getName().equals("getSocialAccount") && m.getParameterTypes().length == 3) {
                    method = m;
                }
            }
            // If no method matched, method is null; the exception this throws is caught below and
            // turned into an error callback.
            Class<?> interfazz = method.getParameterTypes()[2];
            Object callback = Proxy.newProxyInstance(interfazz.getClassLoader(), new Class[]{interfazz},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object obj, Method m, Object[] args) {
                            // Dispatch is by method name. The error callback's int code arrives
                            // boxed as an Integer.
                            if (m.getName().equals("onGetSocialAccountSuccess")) {
                                onGetSocialAccount.onGetSocialAccountSuccess((JSONObject) args[0]);
                            } else if (m.getName().equals("onGetSocialAccountError")) {
                                onGetSocialAccount.onGetSocialAccountError((Integer) args[0], (String) args[1]);
                            } else if (m.getName().equals("hashCode")) {
                                // A proxy also routes hashCode, equals and toString through this
                                // handler. Returning null for hashCode or equals would fail on
                                // unboxing, so they get identity-based answers here.
                                return System.identityHashCode(obj);
                            } else if (m.getName().equals("equals")) {
                                return obj == args[0];
                            } else if (m.getName().equals("toString")) {
                                return interfazz.getName();
                            }
                            return null;
                        }
                    });
            method.invoke(instance, activity, socialAppid, callback);
        } catch (Exception e) {
            SPLog.e(TAG, "No method getSocialAccount found", e);
            // Reflection failures reach the caller as INIT_SOCIAL_PROVIDER_ERROR, so every request
            // still gets a callback.
            onGetSocialAccount.onGetSocialAccountError(LCMError.ErrorType.INIT_SOCIAL_PROVIDER_ERROR.getErrorCode(),
                    "No method getSocialAccount found: " + e);
        }
    }

    public interface OnGetSocialAccount {
        void onGetSocialAccountSuccess(JSONObject account);

        void onGetSocialAccountError(int errorCode, String errorMsg);
    }

    public void onPause(Activity activity) {
        call("onPause", new Class[]{Activity.class}, activity);
    }

    public void onResume(Activity activity) {
        call("onResume", new Class[]{Activity.class}, activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // int is matched by the primitive class, and the boxed arguments are unboxed by
        // Method.invoke.
        call("onActivityResult", new Class[]{Activity.class, int.class, int.class, Intent.class},
                activity, requestCode, resultCode, data);
    }
}
