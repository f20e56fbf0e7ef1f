/*
 * Models the logged-in user parsed from the server's user JSON and runs the account-link requests
 * for that user. The link, load and link-or-load calls first pass through withSocialAccount, which
 * asks the social type's provider for the account. Only when that succeeds do they send the
 * request through LCMAuthorizationTask. Load and link-or-load successes call switchTo, which puts
 * the returned access token and user into LCMApplication before the callback runs. Users built
 * from those answers share this user's StoreAccount object. All outcomes, including failures,
 * arrive through a single onComplete whose LCMError argument is null on success.
 */
package com.sydelix.lcm.sdk.user;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.sydelix.lcm.LCMApplication;
import com.sydelix.lcm.sdk.LCMError;
import com.sydelix.lcm.sdk.LCMLog;
import com.sydelix.lcm.sdk.authorize.LCMAuthorizationTask;
import com.sydelix.lcm.sdk.social.SocialInfo;
import com.sydelix.lcm.socialprovider.SocialProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user as the server's "userInfo" describes it, and the account-link calls made for
 * that user.
 */
public class User {
    private static final String TAG = User.class.getSimpleName();

    private long userId;
    private StoreAccount storeAccount;
    /**
     * The raw JSON this user was parsed from, returned unchanged by toString.
     */
    private String userInfo;

    /**
     * Reads {"lid":..,"storeAccount":{"storeType":..,"storeUserId":..}}; a malformed text gives a
     * user with id 0.
     */
    public static User parseFromJson(String json) {
        // The store account is created before parsing, so even a malformed text yields a non-null
        // StoreAccount.
        User user = new User();
        user.userInfo = json;
        user.storeAccount = new StoreAccount();
        try {
            JSONObject jo = new JSONObject(json);
            // A missing "lid" also gives 0, the same as malformed text.
            user.userId = jo.optLong("lid");
            JSONObject store = jo.optJSONObject("storeAccount");
            if (store != null) {
                // The null fallback keeps absent keys null instead of turning them into an empty
                // string.
                user.storeAccount.setStoreType(store.optString("storeType", null));
                user.storeAccount.setStoreUserId(store.optString("storeUserId", null));
            }
        } catch (JSONException e) {
            LCMLog.e(TAG, "parse userInfo error", e);
        }
        return user;
    }

    public long getUserId() {
        return userId;
    }

    public StoreAccount getStoreAccount() {
        return storeAccount;
    }

    public void setStoreAccount(StoreAccount storeAccount) {
        this.storeAccount = storeAccount;
    }

    @Override
    public String toString() {
        return userInfo;
    }

    /**
     * Lists every social type the server offers, each with the account linked to this user or "".
     */
    public void getLinkInfo(Activity activity, final GetLinkInfoCallback callback) {
        LCMAuthorizationTask.getInstance(activity).getLinkInfo(new LCMAuthorizationTask.GetLinkInfoListener() {
            @Override
            public void onSuccess(String json) {
                List<SocialInfo> list = new ArrayList<>();
                try {
                    // A missing "socialInfos" array counts as a parse error. Missing fields inside
                    // an item become "" and a missing "social_info" becomes null.
                    JSONArray array = new JSONObject(json).getJSONArray("socialInfos");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        list.add(new SocialInfo(item.optString("social_type"), item.optString("social_account"),
                                item.optJSONObject("social_info")));
                    }
                } catch (JSONException e) {
                    LCMLog.e(TAG, "parse link info error", e);
                    callback.onComplete(null, new LCMError(LCMError.ErrorType.AUTH_GET_LINK_INFO_ERROR));
                    // The return stops the success callback from also firing, so the callback gets
                    // exactly one call.
                    return;
                }
                callback.onComplete(list, null);
            }

            @Override
            public void onError(VolleyError error) {
                callback.onComplete(null, new LCMError(error, LCMError.ErrorType.AUTH_GET_LINK_INFO_ERROR));
            }
        });
    }

    public void linkAccount(final Activity activity, SocialInfo info, final LinkAccountCallback callback) {
        // The social account comes first; the server call is made only when the provider reported
        // no error.
        withSocialAccount(activity, info, new OnSocialAccount() {
            @Override
            public void onAccount(SocialInfo socialInfo, LCMError socialError) {
                if (socialError != null) {
                    // On a provider error, socialInfo is the original argument, so the account it
                    // reports may be the one passed in.
                    callback.onComplete(socialInfo.getSocialType(), socialInfo.getSocialAccount(), socialError);
                } else {
                    postLink(activity, socialInfo, callback);
                }
            }
        });
    }

    private void postLink(Activity activity, final SocialInfo socialInfo, final LinkAccountCallback callback) {
        LCMAuthorizationTask.getInstance(activity).linkAccount(socialInfo, new LCMAuthorizationTask.LinkAccountListener() {
            @Override
            public void onSuccess(JSONObject json) {
                callback.onComplete(socialInfo.getSocialType(), socialInfo.getSocialAccount(), null);
            }

            @Override
            public void onError(VolleyError error) {
                // An HTTP 409 answer is mapped to BIND_ACCOUNT_ERROR. Every other failure,
                // including one with no HTTP response, becomes AUTH_LINK_ACCOUNT_ERROR.
                LCMError.ErrorType type = error.networkResponse != null && error.networkResponse.statusCode == 409
                        ? LCMError.ErrorType.BIND_ACCOUNT_ERROR : LCMError.ErrorType.AUTH_LINK_ACCOUNT_ERROR;
                callback.onComplete(socialInfo.getSocialType(), socialInfo.getSocialAccount(), new LCMError(error, type));
            }
        });
    }

    /**
     * Unlike the link calls, this sends the given SocialInfo straight to the server without asking
     * the social provider first.
     */
    public void unlinkAccount(Activity activity, SocialInfo socialInfo, final UnlinkAccountCallback callback) {
        LCMAuthorizationTask.getInstance(activity).unlinkAccount(socialInfo, new LCMAuthorizationTask.UnlinkAccountListener() {
            @Override
            public void onSuccess() {
                callback.onComplete(true, null);
            }

            @Override
            public void onError(VolleyError error) {
                callback.onComplete(false, new LCMError(error, LCMError.ErrorType.AUTH_UNLINK_ACCOUNT_ERROR));
            }
        });
    }

    /**
     * Logs in as the user who owns the social account. The session then belongs to that user.
     */
    public void loadAccount(final Activity activity, SocialInfo info, final LoadAccountCallback callback) {
        withSocialAccount(activity, info, new OnSocialAccount() {
            @Override
            public void onAccount(SocialInfo socialInfo, LCMError socialError) {
                if (socialError != null) {
                    callback.onComplete(null, null, null, socialError);
                } else {
                    postLoad(activity, socialInfo, callback);
                }
            }
        });
    }

    private void postLoad(final Activity activity, SocialInfo socialInfo, final LoadAccountCallback callback) {
        LCMAuthorizationTask.getInstance(activity).loadAccount(socialInfo, new LCMAuthorizationTask.LoadAccountListener() {
            @Override
            public void onSuccess(JSONObject json) {
                // optString gives "" when "accessToken" is absent, and that empty token is still
                // stored by switchTo.
                String token = json.optString("accessToken");
                User before = parseUser(json.optJSONObject("userInfoBefore"));
                User after = parseUser(json.optJSONObject("userInfoAfter"));
                // The session switches to the "after" user before the caller hears of it, so the
                // callback already sees the new token and user in LCMApplication.
                switchTo(activity, token, after);
                callback.onComplete(after, before, token, null);
            }

            @Override
            public void onError(VolleyError error) {
                callback.onComplete(null, null, null, new LCMError(error, LCMError.ErrorType.AUTH_LOAD_ACCOUNT_ERROR));
            }
        });
    }

    /**
     * Links the social account, or, when another user owns it, loads that user.
     */
    public void linkOrLoadAccount(final Activity activity, SocialInfo info, final LinkOrLoadAccountCallback callback) {
        withSocialAccount(activity, info, new OnSocialAccount() {
            @Override
            public void onAccount(SocialInfo socialInfo, LCMError socialError) {
                // On a provider error no request is sent, and the callback gets null users and a
                // null token.
                if (socialError != null) {
                    callback.onComplete(socialInfo.getSocialType(), socialInfo.getSocialAccount(), null, null, null,
                            socialError);
                } else {
                    postLinkOrLoad(activity, socialInfo, callback);
                }
            }
        });
    }

    private void postLinkOrLoad(final Activity activity, final SocialInfo socialInfo, final LinkOrLoadAccountCallback callback) {
        LCMAuthorizationTask.getInstance(activity).linkOrLoadAccount(socialInfo, new LCMAuthorizationTask.LinkOrLoadAccountListener() {
            @Override
            public void onSuccess(JSONObject json) {
                // Same answer shape as loadAccount, and the session is switched to the "after"
                // user in the same way.
                String token = json.optString("accessToken");
                User before = parseUser(json.optJSONObject("userInfoBefore"));
                User after = parseUser(json.optJSONObject("userInfoAfter"));
                switchTo(activity, token, after);
                callback.onComplete(socialInfo.getSocialType(), socialInfo.getSocialAccount(), after, before, token, null);
            }

            @Override
            public void onError(VolleyError error) {
                // Failures are reported with AUTH_LINKORLOAD_ACCOUNT_ERROR, together with the
                // social type and account that were sent.
                callback.onComplete(socialInfo.getSocialType(), socialInfo.getSocialAccount(), null, null, null,
                        new LCMError(error, LCMError.ErrorType.AUTH_LINKORLOAD_ACCOUNT_ERROR));
            }
        });
    }

    /**
     * Hands on the social account: the one the type's social provider reports (its "userId", with
     * the provider's whole answer as social_info), or, for a type with no provider in the build
     * (e.g. oneTimeCode), the one socialInfo already holds. The provider is created once and kept in
     * LCMApplication, which forwards the lifecycle to it. Its app id is the app info entry
     * "<socialType>AppId" (wechatAppId).
     */
    private static void withSocialAccount(Activity activity, final SocialInfo socialInfo, final OnSocialAccount next) {
        // The provider is looked up by social type, such as "wechat", first in the application's
        // cache.
        final String type = socialInfo.getSocialType();
        LCMApplication application = (LCMApplication) activity.getApplication();
        SocialProvider provider = application.getAllSocialProviders().get(type);
        if (provider == null) {
            provider = SocialProvider.getInstance(activity, type);
            if (provider == null) {
                // No provider class exists for this type, so the caller's SocialInfo passes
                // through unchanged with no error.
                next.onAccount(socialInfo, null);
                return;
            }
            // Cached only after getInstance succeeds, so a type with no provider is looked up
            // again on each call.
            application.putSocialProvider(type, provider);
        }
        // The app id key is the type followed by "AppId", for example "wechatAppId". A missing
        // entry passes null to the provider.
        provider.getSocialAccount(activity, application.loadAppInfo().get(type + "AppId"),
                new SocialProvider.OnGetSocialAccount() {
                    @Override
                    public void onGetSocialAccountSuccess(JSONObject account) {
                        // The new SocialInfo takes the provider's "userId" as its account and
                        // keeps the provider's whole JSON answer as its social info.
                        next.onAccount(new SocialInfo(type, account.optString("userId"), account), null);
                    }

                    @Override
                    public void onGetSocialAccountError(int errorCode, String errorMsg) {
                        LCMLog.e(TAG, "get social account error: " + errorCode + " " + errorMsg);
                        // Errors keep the original SocialInfo and wrap the provider's code and
                        // message as AUTH_SOCIAL_ACCOUNT_ERROR.
                        next.onAccount(socialInfo,
                                new LCMError(errorCode, errorMsg, LCMError.ErrorType.AUTH_SOCIAL_ACCOUNT_ERROR));
                    }
                });
    }

    private interface OnSocialAccount {
        void onAccount(SocialInfo socialInfo, LCMError socialError);
    }

    /**
     * Absent user JSON parses as "{}", giving userId 0. The result then takes this user's
     * StoreAccount reference in place of the one parsed.
     */
    private User parseUser(JSONObject json) {
        User user = parseFromJson(json == null ? "{}" : json.toString());
        user.setStoreAccount(storeAccount);
        return user;
    }

    /**
     * Updates the application-wide token and user together, so later calls use the switched
     * session.
     */
    private static void switchTo(Activity activity, String token, User user) {
        LCMApplication application = (LCMApplication) activity.getApplication();
        application.setAccessToken(token);
        application.setUser(user);
    }

    public interface GetLinkInfoCallback {
        void onComplete(List<SocialInfo> socialInfoList, LCMError lcmError);
    }

    public interface LinkAccountCallback {
        void onComplete(String socialType, String socialAccount, LCMError lcmError);
    }

    public interface UnlinkAccountCallback {
        void onComplete(boolean isSuccess, LCMError lcmError);
    }

    public interface LoadAccountCallback {
        void onComplete(User afterUser, User beforeUser, String accessToken, LCMError lcmError);
    }

    public interface LinkOrLoadAccountCallback {
        void onComplete(String socialType, String socialAccount, User newUser, User oldUser, String accessToken,
                        LCMError lcmError);
    }
}
