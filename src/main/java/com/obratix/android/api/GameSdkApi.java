/*
 * Declares the SDK's account, payment, notice, coupon and image operations, each taking an Android
 * Context first. Twenty-three of the thirty-one methods declare ObraTixExceptionCode, and five of
 * those also declare HttpException and IOException; the other eight declare no checked exception,
 * so callers of those need not catch anything.
 */
package com.obratix.android.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.obratix.android.model.CouponInfo;
import com.obratix.android.model.Notice;

import java.io.IOException;

import org.apache.http.HttpException;

public interface GameSdkApi {
    void fetchRegions(Context context) throws ObraTixExceptionCode;

    void setChannel(Context context, String channel);

    void notifyZone(Context context, String orderId, String txnId, String currency, String amount, String payMethod, String extra) throws ObraTixExceptionCode;

    /**
     * Thirteen String arguments follow the Context, so a swapped pair still compiles; the result
     * is a String array whose layout this interface does not state.
     */
    String[] placePayOrder(Context context, String accessToken, String channel, String platform, String accountId, String txnId, String currency, String amount, String payMethod, String accountName, String serverId, String extra, String packageId, String extraParam) throws ObraTixExceptionCode;

    ObraTixAuth loginByAccount(Context context, String appId) throws ObraTixExceptionCode;

    String getCachedToken(Context context, String accessToken, String key);

    String requestSms(Context context, String accessToken, String sessionId, String deviceCode) throws ObraTixExceptionCode;

    String register(Context context, String accessToken, String sessionId, String sk, String sign, String cipherMode) throws ObraTixExceptionCode;

    void logout(Context context);

    void sendVerifyCode(Context context, String accountId, String accessToken, String eventName, String eventValue) throws ObraTixExceptionCode;

    /**
     * Same parameter list as sendVerifyCode, so the two are told apart only by name at call sites.
     */
    void resetPassword(Context context, String accountId, String accessToken, String eventName, String eventValue) throws ObraTixExceptionCode;

    ObraTixAuth getMyInfo(Context context, String accessToken) throws ObraTixExceptionCode, HttpException, IOException;

    /**
     * Overloaded by the two-argument loginByToken below; only that form declares HttpException and
     * IOException, so this one needs only ObraTixExceptionCode handled.
     */
    ObraTixAuth loginByToken(Context context, String accessToken, String currency) throws ObraTixExceptionCode;

    Notice getNotice(Context context) throws ObraTixExceptionCode;

    void verifyRealName(Context context, String sk, String value, String extra) throws ObraTixExceptionCode;

    boolean checkPassword(Context context, String verifyText, String signature, String deviceId, String passwordHash) throws ObraTixExceptionCode;

    boolean checkAccessKey(Context context, String token, String accountId, String orderId, String sign1, String sign2) throws ObraTixExceptionCode;

    ObraTixAuth exchangeToken(Context context, String accountId) throws ObraTixExceptionCode, HttpException, IOException;

    void exit(Context context);

    void confirmCoupon(Context context, String accessToken, String email) throws ObraTixExceptionCode;

    void onResume(Context context);

    /**
     * One of three Bitmap-returning methods, with loadCaptcha and loadBitmap; all three declare
     * only ObraTixExceptionCode.
     */
    Bitmap createQrCode(Context context, String url) throws ObraTixExceptionCode;

    void updatePassword(Context context, String accessToken, String pwHash);

    /**
     * Takes a single String after the Context, so the compiler picks between the two loginByToken
     * forms by argument count.
     */
    ObraTixAuth loginByToken(Context context, String authType) throws ObraTixExceptionCode, HttpException, IOException;

    /**
     * Returns an int, and isTestEnv is a boolean here, while getCoupon takes isTestEnv as an
     * int.
     */
    int checkPaypalOrder(Context context, String accessToken, String channel, boolean isTestEnv) throws ObraTixExceptionCode, HttpException, IOException;

    ObraTixAuth authenticateAccount(Context context, String accessToken, String password);

    /**
     * Declares all three checked exceptions; authenticateFull below takes the same five arguments
     * plus deviceCode and declares none.
     */
    ObraTixAuth login(Context context, String accountId, String accessToken, String gameId, String serverId) throws ObraTixExceptionCode, HttpException, IOException;

    ObraTixAuth authenticateFull(Context context, String accountId, String accessToken, String gameId, String serverId, String deviceCode);

    Bitmap loadCaptcha(Context context, String phone) throws ObraTixExceptionCode;

    CouponInfo getCoupon(Context context, String deviceCode, String channel, int isTestEnv) throws ObraTixExceptionCode;

    Bitmap loadBitmap(Context context, String url) throws ObraTixExceptionCode;
}
