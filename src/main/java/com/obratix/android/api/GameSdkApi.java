package com.obratix.android.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.obratix.android.model.CouponInfo;
import com.obratix.android.model.Notice;

/**
 * Entry points of the SDK. Every method takes the caller's Context as its first argument.
 */
public interface GameSdkApi {
    void init(Context context);

    void setChannel(Context context, String channel);

    void reportPayment(Context context, String orderId, String txnId, String currency, String amount, String payMethod, String extra);

    String[] buildSignParams(Context context, String accessToken, String channel, String platform, String accountId, String txnId, String currency, String amount, String payMethod, String accountName, String serverId, String extra, String packageId, String extraParam);

    ObraTixAuth loadAuth(Context context, String appId);

    String getCachedToken(Context context, String accessToken, String key);

    String getSignature(Context context, String accessToken, String sessionId, String deviceCode);

    String getEncryptedPayload(Context context, String accessToken, String sessionId, String sk, String sign, String cipherMode);

    void logout(Context context);

    void reportEvent(Context context, String accountId, String accessToken, String eventName, String eventValue);

    ObraTixAuth getAccountInfo(Context context, String accessToken);

    ObraTixAuth getAccountByName(Context context, String accessToken, String currency);

    Notice getUserInfo(Context context);

    void saveUserData(Context context, String sk, String value, String extra);

    boolean verifyCode(Context context, String verifyText, String signature, String deviceId, String passwordHash);

    boolean verifyOrder(Context context, String token, String accountId, String orderId, String sign1, String sign2);

    ObraTixAuth getSession(Context context, String accountId);

    void exit(Context context);

    void bindPhone(Context context, String accessToken, String email);

    void onResume(Context context);

    Bitmap createQrCode(Context context, String url);

    void updatePassword(Context context, String accessToken, String pwHash);

    ObraTixAuth refreshAuth(Context context, String authType);

    /**
     * Returns an int, and isTestEnv is a boolean here, while fetchConfig takes isTestEnv as an
     * int.
     */
    int checkAndSaveLogin(Context context, String accessToken, String channel, boolean isTestEnv);

    ObraTixAuth authenticateAccount(Context context, String accessToken, String password);

    ObraTixAuth authenticateWithRole(Context context, String accountId, String accessToken, String gameId, String serverId);

    ObraTixAuth authenticateFull(Context context, String accountId, String accessToken, String gameId, String serverId, String deviceCode);

    /**
     * The only method here that declares a checked exception. Callers of the other methods are not
     * forced by the compiler to catch anything.
     */
    Bitmap loadCaptcha(Context context, String phone) throws ObraTixExceptionCode;

    CouponInfo fetchConfig(Context context, String deviceCode, String channel, int isTestEnv);
}
