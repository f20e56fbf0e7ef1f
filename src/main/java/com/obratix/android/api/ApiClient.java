package com.obratix.android.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.obratix.android.api.asynchttp.HttpManager;
import com.obratix.android.model.CouponInfo;
import com.obratix.android.model.Notice;
import com.obratix.android.model.SdkInfo;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

/**
 * The built-in GameSdkApi: each call is a request to the game-platform server, whose base URL is
 * the string resource obratix_server_url. Parameters are signed with ObraTixHttpQueryMap and the
 * app key (SdkInfo.appSecret); answers are read with the ObraTixAuth parsers, which throw
 * ObraTixExceptionCode for an error code. Methods that do not declare HttpException/IOException
 * report a network failure as ObraTixExceptionCode.E_SERVER_ERROR.
 */
public class ApiClient implements GameSdkApi {

    private static final String TAG = "ApiClient";

    @Override
    public void fetchRegions(Context context) throws ObraTixExceptionCode {
        String response = call(context, "countries", query());
        new ObraTixAuth().parseGetCountry(context, response);
    }

    @Override
    public void setChannel(Context context, String channel) {
        // Nothing to send: the channel is SdkInfo.distributorId, read from the assets.
    }

    @Override
    public void notifyZone(Context context, String uid, String accessToken, String zoneId, String zoneName, String roleId, String roleName) throws ObraTixExceptionCode {
        ObraTixHttpQueryMap query = query();
        put(query, "uid", uid);
        put(query, "access_key", accessToken);
        put(query, "zone_id", zoneId);
        put(query, "zone_name", zoneName);
        put(query, "role_id", roleId);
        put(query, "role_name", roleName);
        ObraTixAuth.parseVoidResponse(call(context, "notify_zone", query));
    }

    @Override
    public String[] placePayOrder(Context context, String accessToken, String uid, String localUid, String username, String role, String outTradeNo, String money, String gameMoney, String itemName, String itemDesc, String extensionInfo, String notifyUrl, String orderSign) throws ObraTixExceptionCode {
        ObraTixHttpQueryMap query = query();
        put(query, "access_key", accessToken);
        put(query, "uid", uid);
        put(query, "local_uid", localUid);
        put(query, "username", username);
        put(query, "role", role);
        put(query, "out_trade_no", outTradeNo);
        put(query, "money", money);
        put(query, "game_money", gameMoney);
        put(query, "item_name", itemName);
        put(query, "item_desc", itemDesc);
        put(query, "extension_info", extensionInfo);
        put(query, "notify_url", notifyUrl);
        put(query, "order_sign", orderSign);
        return new ObraTixAuth().parseBuildOrderResponse(call(context, "order", query));
    }

    /**
     * Tourist login (the captcha is empty unless the server asked for one with -105).
     */
    @Override
    public ObraTixAuth loginByAccount(Context context, String captcha) throws ObraTixExceptionCode {
        ObraTixHttpQueryMap query = query();
        put(query, "captcha", captcha);
        ObraTixAuth auth = new ObraTixAuth();
        auth.parseTouristLoginResponse(call(context, "tourist_login", query), context);
        try {
            auth.mergeMyInfo(getMyInfo(context, auth.mAccessKey));
        } catch (HttpException | IOException e) {
            throw new ObraTixExceptionCode(ObraTixExceptionCode.E_SERVER_ERROR);
        }
        return auth;
    }

    @Override
    public String getCachedToken(Context context, String accessToken, String key) {
        // The server keeps no such token.
        return null;
    }

    /**
     * Registration by user name, with the captcha the user typed; gives the new uid.
     */
    @Override
    public String requestSms(Context context, String username, String captcha, String password) throws ObraTixExceptionCode {
        ObraTixHttpQueryMap query = query();
        put(query, "user_name", username);
        put(query, "captcha", captcha);
        put(query, "pwd", password);
        return new ObraTixAuth().parseRegisterResponse(context, call(context, "reg_name", query));
    }

    /**
     * Registration by phone with the SMS code the server sent; gives the new uid.
     */
    @Override
    public String register(Context context, String phone, String countryId, String nickname, String smsCode, String password) throws ObraTixExceptionCode {
        ObraTixHttpQueryMap query = query();
        put(query, "tel", phone);
        put(query, "country_id", countryId);
        put(query, "nickname", nickname);
        put(query, "sms_code", smsCode);
        put(query, "pwd", password);
        return new ObraTixAuth().parseRegisterResponse(context, call(context, "reg_tel", query));
    }

    @Override
    public void logout(Context context) {
        // Nothing to send: the session lives in the local caches.
    }

    /**
     * Asks the server to send an SMS code to the phone (type "1": for a password reset).
     */
    @Override
    public void sendVerifyCode(Context context, String phone, String countryId, String captcha, String type) throws ObraTixExceptionCode {
        ObraTixHttpQueryMap query = query();
        put(query, "tel", phone);
        put(query, "country_id", countryId);
        put(query, "captcha", captcha);
        put(query, "type", type);
        ObraTixAuth.parseVoidResponse(call(context, "sms", query));
    }

    /**
     * The SMS-code request of the login screens (ResetPasswordTask), the same as sendVerifyCode.
     */
    @Override
    public void resetPassword(Context context, String phone, String countryId, String captcha, String type) throws ObraTixExceptionCode {
        sendVerifyCode(context, phone, countryId, captcha, type);
    }

    @Override
    public ObraTixAuth getMyInfo(Context context, String accessToken) throws ObraTixExceptionCode, HttpException, IOException {
        ObraTixHttpQueryMap query = query();
        put(query, "access_key", accessToken);
        ObraTixAuth auth = new ObraTixAuth();
        auth.parseMyInfoResponse(post(context, "myinfo", query));
        return auth;
    }

    /**
     * Activates the account of the token with an activation code.
     */
    @Override
    public ObraTixAuth loginByToken(Context context, String accessToken, String activationCode) throws ObraTixExceptionCode {
        ObraTixHttpQueryMap query = query();
        put(query, "access_key", accessToken);
        put(query, "activate_code", activationCode);
        ObraTixAuth auth = new ObraTixAuth();
        auth.parseActivateResponse(call(context, "activate", query));
        return auth;
    }

    @Override
    public Notice getNotice(Context context) throws ObraTixExceptionCode {
        return ObraTixAuth.parseGetNoticeResponse(context, call(context, "notice", query()));
    }

    @Override
    public void verifyRealName(Context context, String uid, String realName, String idCard) throws ObraTixExceptionCode {
        ObraTixHttpQueryMap query = query();
        put(query, "uid", uid);
        put(query, "realname", realName);
        put(query, "id_card", idCard);
        ObraTixAuth.parseVoidResponse(call(context, "realname", query));
    }

    /**
     * Sets a new password for the phone account, with the SMS code the server sent.
     */
    @Override
    public boolean checkPassword(Context context, String phone, String countryId, String smsCode, String newPassword) throws ObraTixExceptionCode {
        ObraTixHttpQueryMap query = query();
        put(query, "tel", phone);
        put(query, "country_id", countryId);
        put(query, "sms_code", smsCode);
        put(query, "pwd", newPassword);
        return ObraTixAuth.parseBooleanResponse(call(context, "reset_pwd", query));
    }

    /**
     * Upgrades the tourist of the token to a phone account with a password (SMS code checked).
     */
    @Override
    public boolean checkAccessKey(Context context, String phone, String countryId, String smsCode, String touristToken, String password) throws ObraTixExceptionCode {
        ObraTixHttpQueryMap query = query();
        put(query, "tel", phone);
        put(query, "country_id", countryId);
        put(query, "sms_code", smsCode);
        put(query, "access_key", touristToken);
        put(query, "pwd", password);
        return ObraTixAuth.parseBooleanResponse(call(context, "tourist_bind", query));
    }

    @Override
    public ObraTixAuth exchangeToken(Context context, String accessToken) throws ObraTixExceptionCode, HttpException, IOException {
        ObraTixHttpQueryMap query = query();
        put(query, "access_key", accessToken);
        ObraTixAuth auth = new ObraTixAuth();
        auth.parseRenewResponse(post(context, "token_exchange", query), context);
        return auth;
    }

    @Override
    public void exit(Context context) {
        // Nothing to do: no connection is held open.
    }

    @Override
    public void confirmCoupon(Context context, String uid, String couponNo) throws ObraTixExceptionCode {
        ObraTixHttpQueryMap query = query();
        put(query, "uid", uid);
        put(query, "coupon_no", couponNo);
        ObraTixAuth.parseVerifyCouponResponse(context, call(context, "coupon_confirm", query));
    }

    @Override
    public void onResume(Context context) {
        // Nothing to do: no connection is held open.
    }

    /**
     * The captcha image: the server's own captcha path when url is null, else the image at url.
     */
    @Override
    public Bitmap createQrCode(Context context, String url) throws ObraTixExceptionCode {
        return loadBitmap(context, url != null ? url : serverUrl(context) + "/api/client/captcha");
    }

    @Override
    public void updatePassword(Context context, String accessToken, String pwHash) {
        // Nothing to send: passwords are reset through checkPassword.
    }

    /**
     * Login with an access key (the channel app's or an earlier one).
     */
    @Override
    public ObraTixAuth loginByToken(Context context, String accessToken) throws ObraTixExceptionCode, HttpException, IOException {
        ObraTixHttpQueryMap query = query();
        put(query, "access_key", accessToken);
        ObraTixAuth auth = new ObraTixAuth();
        auth.parseLoginResponse(post(context, "login_token", query), context);
        auth.mergeMyInfo(getMyInfo(context, auth.mAccessKey));
        return auth;
    }

    /**
     * Asks the server whether the PayPal payment of the order went through: its paypal_status.
     */
    @Override
    public int checkPaypalOrder(Context context, String orderNo, String paymentId, boolean isTestEnv) throws ObraTixExceptionCode, HttpException, IOException {
        ObraTixHttpQueryMap query = query();
        put(query, "order_no", orderNo);
        put(query, "payment_id", paymentId);
        return ObraTixAuth.parseVerifyOrderResponse(post(context, "paypal_verify", query));
    }

    @Override
    public ObraTixAuth authenticateAccount(Context context, String accessToken, String password) {
        // The server offers no such authentication: no account is given.
        return null;
    }

    /**
     * Password login; uid and accessToken are the remembered user's, if any.
     */
    @Override
    public ObraTixAuth login(Context context, String username, String password, String uid, String accessToken) throws ObraTixExceptionCode, HttpException, IOException {
        ObraTixHttpQueryMap query = query();
        put(query, "username", username);
        put(query, "pwd", password);
        put(query, "uid", uid);
        put(query, "access_key", accessToken);
        ObraTixAuth auth = new ObraTixAuth();
        auth.parseLoginResponse(post(context, "login", query), context);
        auth.mergeMyInfo(getMyInfo(context, auth.mAccessKey));
        return auth;
    }

    @Override
    public ObraTixAuth authenticateFull(Context context, String accountId, String accessToken, String gameId, String serverId, String deviceCode) {
        // The server offers no such authentication: no account is given.
        return null;
    }

    @Override
    public Bitmap loadCaptcha(Context context, String url) throws ObraTixExceptionCode {
        return createQrCode(context, url);
    }

    @Override
    public CouponInfo getCoupon(Context context, String uid, String nickname, int type) throws ObraTixExceptionCode {
        ObraTixHttpQueryMap query = query();
        put(query, "uid", uid);
        put(query, "nickname", nickname);
        put(query, "type", String.valueOf(type));
        return ObraTixAuth.parseGetCouponResponse(context, call(context, "coupon", query));
    }

    @Override
    public Bitmap loadBitmap(Context context, String url) throws ObraTixExceptionCode {
        try {
            byte[] image = HttpManager.execute(context, new HttpGet(url));
            return BitmapFactory.decodeByteArray(image, 0, image.length);
        } catch (HttpException e) {
            throw new ObraTixExceptionCode(ObraTixExceptionCode.E_DOCUMENT_IS_NOT_EXISTS);
        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
            throw new ObraTixExceptionCode(ObraTixExceptionCode.E_SERVER_ERROR);
        }
    }

    // ---- requests ----

    static String serverUrl(Context context) {
        int id = context.getResources().getIdentifier("obratix_server_url", "string", context.getPackageName());
        return context.getString(id);
    }

    /** The parameters every request carries. */
    private static ObraTixHttpQueryMap query() {
        ObraTixHttpQueryMap query = new ObraTixHttpQueryMap();
        put(query, "app_id", SdkInfo.appKey);
        put(query, "merchant_id", SdkInfo.gameId);
        put(query, "server_id", SdkInfo.apiHost);
        put(query, "channel_id", SdkInfo.distributorId);
        put(query, "version", SdkInfo.appVersion);
        put(query, "platform_type", SdkInfo.platformType);
        put(query, "udid", SdkInfo.deviceId);
        put(query, "timestamp", String.valueOf(ApiConfig.getServerTime()));
        return query;
    }

    private static void put(ObraTixHttpQueryMap query, String key, String value) {
        query.put(key, value == null ? "" : value);
    }

    /** POSTs the signed parameters to /api/client/<op> and gives the body of a 200 answer. */
    private static String post(Context context, String op, ObraTixHttpQueryMap query) throws HttpException, IOException {
        String url = serverUrl(context) + "/api/client/" + op;
        Uri.Builder builder = Uri.parse(url).buildUpon();
        try {
            query.appendToUri(builder, SdkInfo.appSecret == null ? "" : SdkInfo.appSecret);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        HttpPost request = new HttpPost(url);
        request.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        request.setEntity(new ByteArrayEntity(builder.build().getEncodedQuery().getBytes("UTF-8")));
        String response = new String(HttpManager.execute(context, request), "UTF-8");
        LogUtils.d(TAG, op + " -> " + response);
        return response;
    }

    /** post() for the methods that report a network failure as ObraTixExceptionCode. */
    private static String call(Context context, String op, ObraTixHttpQueryMap query) throws ObraTixExceptionCode {
        try {
            return post(context, op, query);
        } catch (HttpException | IOException e) {
            LogUtils.printExceptionStackTrace(e);
            throw new ObraTixExceptionCode(ObraTixExceptionCode.E_SERVER_ERROR);
        }
    }
}
