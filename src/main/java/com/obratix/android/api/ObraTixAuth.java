/*
 * Turns JSON response strings into values and holds one signed-in session's fields: user id,
 * access key, two expiry times, name, avatars, activation flag and RSA key. Android can hand the
 * session between components as a Parcelable. Every string parser first runs checkIsJSONObject,
 * and most then run checkJSONResponse to reject any code other than 0. Most failures are raised as
 * ObraTixExceptionCode through sneakyThrow, so callers see no checked exceptions. Instance parsers
 * fill fields on this object, while static ones return a value or only validate. The merge methods
 * build or update an instance from cached user records, and parseExpires derives the stored expiry
 * for login, tourist login, refresh and renew.
 */
package com.obratix.android.api;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obratix.android.model.ChannelInfo;
import com.obratix.android.model.CouponInfo;
import com.obratix.android.model.Notice;
import com.obratix.android.model.RsaKeyInfo;
import com.obratix.android.model.SdkInfo;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserLoginCache;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.utils.ConfigRegistry;
import com.obratix.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ObraTixAuth implements Parcelable {

	public String mMid;
	public String mAccessKey;
	/**
	 * Two thirds of the way from the server time to the server-given expiry, as set by
	 * parseExpires; mLongExpires keeps the full expiry value.
	 */
	public String mExpires;
	public String mLongExpires;
	public String mUName;
	public String mAvatar;
	public String mBig_Avatar;
	public boolean mActivate;
	public RsaKeyInfo mRsa;
	public CouponInfo mCoupon;
	public Notice mNotice;
	/**
	 * Only parseMyInfoResponse, mergeMyUserinfoCache and mergeMyInfo set this; it is not
	 * parcelled, so it starts at 0 after unparcelling.
	 */
	public int realname_verified = 0;

	public ObraTixAuth() {
	}

	public void parseActivateResponse(final String content) {
		try {
			JSONObject responseJSON = checkIsJSONObject(content);
			// Any code other than 0 throws before mActivate is set, so the flag only turns true on
			// success.
			ObraTixAuth.checkJSONResponse(responseJSON);
			mActivate = true;
		} catch (JSONException e) {
			throw sneakyThrow(new ObraTixExceptionCode(e));
		}
	}

	/**
	 *
	 * @param response
	 * @return json[0]>>>cashier_url,json[1]>>>order_no,json[2]>>>wx_appid
	 */
	public String[] parseBuildOrderResponse(final String response) {
		try {
			JSONObject responseJSON = checkIsJSONObject(response);
			ObraTixAuth.checkJSONResponse(responseJSON);
			//支付地址，订单号, 微信appid
			return new String[]{responseJSON.optString("cashier_url"), responseJSON.optString("order_no"), responseJSON.optString("wx_appid")};
		} catch (JSONException e) {
			throw sneakyThrow(new ObraTixExceptionCode(e));
		}
	}

	public String parseExpires(JSONObject responseJSON, Context context) {
		long currentTime = ApiConfig.getServerTime();
		// When the response has no expires field, a fixed offset of 2592000000 is added to the
		// server time. The value must parse as a long, or Long.valueOf throws
		// NumberFormatException.
		String expiresTime = responseJSON.optString("expires", String.valueOf(currentTime + 2592000000L));
		// The result moves two thirds of the way from now to the expiry. For example, with now at
		// 1000 and expires at 4000: (4000 - 1000) * 2 / 3 + 1000 = 3000.
		long result = (Long
				.valueOf(expiresTime) - currentTime) * 2 / 3 + currentTime;
		mLongExpires = expiresTime;
		// A negative result is reported through CollectApi but still returned and stored
		// unchanged.
		if(result < 0){
			new CollectApi(context).logSubmitResult("1", "" + System.currentTimeMillis(), expiresTime, "", "expires_91001");
		}
		return String.valueOf(result);
	}

	public void parseGetCountry(Context context, String response){
		try{
			JSONObject responseJSON = checkIsJSONObject(response);
			ObraTixAuth.checkJSONResponse(responseJSON);
			// countryList holds a JSON string, not a nested object, so it is parsed a second time
			// to reach list.
			String countryListJson = responseJSON.getString("countryList");
			JSONArray data = new JSONObject(countryListJson).getJSONArray("list");
			List<ChannelInfo> temp = new ArrayList<ChannelInfo>();
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj = data.getJSONObject(i);
				int countryId = obj.getInt("id");
				String country_name = obj.getString("cname");
				// The icon value is read from the country_id key, while the id comes from the id
				// key.
				int country_icon = obj.getInt("country_id");
				ChannelInfo cInfo = new ChannelInfo(countryId,country_name,country_icon);
				temp.add(cInfo);
			}
			// Entries are collected in temp first, so a parse failure partway through leaves the
			// shared registry untouched. An empty list also keeps the previous entries.
			if(temp != null && temp.size() > 0) {
				ConfigRegistry.countryList.clear();
				ConfigRegistry.countryList.addAll(temp);
			}
		}catch (JSONException e) {
			throw sneakyThrow(new ObraTixExceptionCode(e));
		}
	}


	public void parseLoginRSATimeOut(String content) {
		try {
			JSONObject responseJSON = checkIsJSONObject(content);
			// Unlike parseRSAResponse, the code field is not checked here; only an absent or empty
			// rsa_key counts as failure.
			String rsaPublish = responseJSON.optString("rsa_key");
			if(TextUtils.isEmpty(rsaPublish)){
				// A missing code falls back to E_CODE_PWD_TIMEOUT, so a bare response without a
				// key is reported as that error.
				int c = responseJSON.optInt("code",
						ObraTixExceptionCode.E_CODE_PWD_TIMEOUT);
				String m = responseJSON.optString("message", "invalid response");
				throw sneakyThrow(new ObraTixExceptionCode(c, m, responseJSON));
			}else{
				RsaKeyInfo rsa = new RsaKeyInfo();
				// Only the PEM header and footer are removed; the trim affects only the ends, so
				// line breaks inside the key body are kept.
				rsaPublish = rsaPublish.replace("-----BEGIN PUBLIC KEY-----", "")
						.replace("-----END PUBLIC KEY-----", "");
				rsaPublish = rsaPublish.trim();
				rsa.publicKey = rsaPublish;
				rsa.hash = responseJSON.optString("hash");
				rsa.timestamp = responseJSON.optInt("timestamp");
				mRsa = rsa;
			}
		} catch (JSONException e) {
			throw sneakyThrow(new ObraTixExceptionCode(e));
		}
	}

	/**
	 * 解析登录接口
	 *
	 * @param content
	 */
	public void parseLoginResponse(String content, Context context) {

		try {
			JSONObject responseJSON = checkIsJSONObject(content);
			// The id, access key and expiry are assigned before the code is checked, so a failing
			// response still overwrites them and may trigger the negative-expiry report.
			mMid = responseJSON.optString("uid");
			mAccessKey = responseJSON.optString("access_key");
			mExpires = parseExpires(responseJSON, context);
			int code = responseJSON.optInt("code", -1);
			if (code == -500) {
				String message = responseJSON.optString("message", "invalid response");
				// For code -500 the exception also carries backup_server, which is null when the
				// field is absent.
				String backup_server = responseJSON.optString("backup_server", null);
				throw sneakyThrow(new ObraTixExceptionCode(code, message, responseJSON, backup_server));
			} else if (code != 0 && code != 500001) {
				String message = responseJSON.optString("message", "invalid response");
				throw sneakyThrow(new ObraTixExceptionCode(code, message, responseJSON));
			}else{
				// Code 500001 is accepted as a login but leaves the account marked not activated;
				// code 0 marks it activated.
				mActivate = code == 500001 ? false : true;
			}

		} catch (JSONException e) {
			throw sneakyThrow(new ObraTixExceptionCode(e));
		}
	}

	public void parseTouristLoginResponse(String content, Context context) {
		try {
			JSONObject responseJSON = checkIsJSONObject(content);
			mMid = responseJSON.optString("uid");
			mAccessKey = responseJSON.optString("access_key");
			mExpires = parseExpires(responseJSON, context);
			int code = responseJSON.optInt("code", -1);
			// This is the same flow as parseLoginResponse but without the -500 branch, so -500
			// takes the generic error path with no backup_server.
			if (code != 0 && code != 500001) {
				String message = responseJSON.optString("message", "invalid response");
				throw sneakyThrow(new ObraTixExceptionCode(code, message, responseJSON));
			}else{
				mActivate = code == 500001 ? false : true;
			}
		} catch (JSONException e) {
			throw sneakyThrow(new ObraTixExceptionCode(e));
		}
	}

	/**
	 * 获取用户信息接口
	 *
	 * @param content
	 */
	public void parseMyInfoResponse(String content) {
		try {
			JSONObject responseJSON = checkIsJSONObject(content);
			int code = responseJSON.optInt("code", -1);
			// The -500 case is tested before checkJSONResponse so its exception can carry
			// backup_server; checkJSONResponse would throw without it.
			if (code == -500) {
				String message = responseJSON.optString("message", "invalid response");
				String backup_server = responseJSON.optString("backup_server", null);
				throw sneakyThrow(new ObraTixExceptionCode(code, message, responseJSON, backup_server));
			}
			checkJSONResponse(responseJSON);
			mMid = responseJSON.optString("uid");
			// When uname is absent, the user id parsed just above is used as the display name.
			mUName = responseJSON.optString("uname", mMid);
			mAvatar = responseJSON.optString("face");
			mBig_Avatar = responseJSON.optString("s_face");
			// A missing is_bind defaults to 1, so the account counts as activated unless the
			// server sends another value.
			mActivate = responseJSON.optInt("is_bind", 1) == 1;
			realname_verified = responseJSON.optInt("realname_verified", 0);

		} catch (JSONException e) {
			throw sneakyThrow(new ObraTixExceptionCode(e));
		}
	}

	/**
	 * 查询订单接口
	 *
	 * @param content
	 */
	public String parseQueryOrderResponse(String content) {
		String result = "";
		try {
			JSONObject jsonObject = checkIsJSONObject(content);
			checkJSONResponse(jsonObject);
			result = jsonObject.optString("pay_status");
		} catch (JSONException e) {
			// The JSONException is replaced by a fixed E_JSON_PARES_ERROR code rather than
			// wrapped, so the parser's own message is dropped.
			throw sneakyThrow(new ObraTixExceptionCode(
					ObraTixExceptionCode.E_JSON_PARES_ERROR));
		}
		return result;
	}

	public void parseRSAResponse(String content) {
		try {
			JSONObject responseJSON = checkIsJSONObject(content);
			int code = responseJSON.optInt("code", -1);
			if (code == -500) {
				String message = responseJSON.optString("message", "invalid response");
				String backup_server = responseJSON.optString("backup_server", null);
				throw sneakyThrow(new ObraTixExceptionCode(code, message, responseJSON, backup_server));
			}
			checkJSONResponse(responseJSON);
			String rsaPublish = responseJSON.optString("rsa_key");
			if(TextUtils.isEmpty(rsaPublish)){
				String message = responseJSON.optString("message", "invalid response");
				// By this point checkJSONResponse has passed, so code is 0 and the exception
				// carries code 0 with the server message.
				throw sneakyThrow(new ObraTixExceptionCode(code, message, responseJSON));
			}
			RsaKeyInfo rsa = new RsaKeyInfo();
			rsaPublish = rsaPublish.replace("-----BEGIN PUBLIC KEY-----", "")
									.replace("-----END PUBLIC KEY-----", "");
			rsaPublish = rsaPublish.trim();
			rsa.publicKey = rsaPublish;
			rsa.hash = responseJSON.optString("hash");
			rsa.timestamp = responseJSON.optInt("timestamp");
			mRsa = rsa;
		} catch (JSONException e) {
			throw sneakyThrow(new ObraTixExceptionCode(e));
		}
	}

	public void parseRefreshTokenResponse(String content, Context context) {
		try {
			JSONObject responseJSON = checkIsJSONObject(content);
			checkJSONResponse(responseJSON);
			// Only the access key and the two expiry fields change; the user id and profile fields
			// keep their earlier values.
			mAccessKey = responseJSON.optString("access_key", "");
			mExpires = parseExpires(responseJSON, context);
		} catch (JSONException e) {
			throw sneakyThrow(new ObraTixExceptionCode(e));
		}
	}

	public String parseRegisterResponse(Context context, String data) {
		String uid = "";
		try {
			JSONObject jsonObject = checkIsJSONObject(data);
			checkJSONResponse(jsonObject);
			// getString throws JSONException when uid is missing. Integer.valueOf throws
			// NumberFormatException for a non-numeric uid, and that exception is not caught here.
			uid = jsonObject.getString("uid");
			UserParcelable userInfo = new UserLoginCache(context).getUser();
			userInfo.uid = Integer.valueOf(uid);
			// The cached user is read and written through two separate UserLoginCache instances,
			// both built from the same context.
			new UserLoginCache(context).saveUser(userInfo);
		} catch (JSONException e) {
			throw sneakyThrow(new ObraTixExceptionCode(e));
		}
		return uid;
	}

	public void parseRenewResponse(String content, Context context) {
		try {
			JSONObject responseJSON = checkIsJSONObject(content);
			int code = responseJSON.optInt("code", -1);
			// Unlike the login parsers, the code is checked before any field is assigned, so a
			// rejected renew leaves the session fields unchanged.
			if (code != 0 && code != 500001) {
				String message = responseJSON.optString("message", "invalid response");
				throw sneakyThrow(new ObraTixExceptionCode(code, message, responseJSON));
			}else{
				mActivate = code == 500001 ? false : true;
			}
			mMid = responseJSON.optString("uid");
			mAccessKey = responseJSON.optString("access_key");
			mExpires = parseExpires(responseJSON, context);
		} catch (JSONException e) {
			throw sneakyThrow(new ObraTixExceptionCode(e));
		}
	}

	public static boolean parseBooleanResponse(String response) {
		try {
			JSONObject responseJsonObject = checkIsJSONObject(response);
			checkJSONResponse(responseJsonObject);
			return true;
		} catch (JSONException e) {
			throw sneakyThrow(new ObraTixExceptionCode(e));
		}
	}

	public static void parseVoidResponse(String response) {
		try {
			JSONObject responseJsonObject = checkIsJSONObject(response);
			checkJSONResponse(responseJsonObject);
		} catch (JSONException e) {
			throw sneakyThrow(new ObraTixExceptionCode(e));
		}
	}

	/**
	 * Unlike its siblings, this method throws the JSONException wrapper directly and declares it,
	 * instead of going through sneakyThrow.
	 */
	public static String parseResponse4Water(String response) throws ObraTixExceptionCode {
		try {
			JSONObject responseJsonObject = checkIsJSONObject(response);
			checkJSONResponse(responseJsonObject);
			return responseJsonObject.optString("key");
		} catch (JSONException e) {
			throw new ObraTixExceptionCode(e);
		}
	}

	public static CouponInfo parseGetCouponResponse(Context context,
			String data) {
		CouponInfo couponInfo = null;
		try {
			JSONObject jsonObject = checkIsJSONObject(data);
			checkJSONResponse(jsonObject);
			// coupon_no为空或has_coupon不为1时表示没有该礼包
			int has_coupon = jsonObject.getInt("has_coupon");
			String coupon_no = jsonObject.getString("coupon_no");
			// Each coupon field after this point is required; any one missing also yields null
			// rather than a partial CouponInfo.
			if (has_coupon == 1 && !TextUtils.isEmpty(coupon_no)) {
				String title = jsonObject.getString("title");
				String item_name = jsonObject.getString("item_name");
				String item_desc = jsonObject.getString("item_desc");
				int coupon_status = jsonObject.getInt("coupon_status");
				String used_begin_time = jsonObject
						.getString("used_begin_time");
				String used_end_time = jsonObject.getString("used_end_time");
				couponInfo = new CouponInfo(coupon_no, title, item_name,
						item_desc, coupon_status, used_begin_time,
						used_end_time);
			}
		} catch (JSONException e) {
			// 解析失败时视为没有礼包
		}
		return couponInfo;
	}

	public static int parseVerifyOrderResponse(String response) {
		try {
			JSONObject resJson = checkIsJSONObject(response);
			// The code field is not checked here; a missing paypal_status is reported as 1.
			int paypal_status = resJson.optInt("paypal_status", 1);
			return paypal_status;
		} catch (JSONException e) {
			throw sneakyThrow(new ObraTixExceptionCode(e));
		}
	}

	public static void parseVerifyCouponResponse(Context context, String data) {
		try {
			JSONObject jsonObject = checkIsJSONObject(data);
			checkJSONResponse(jsonObject);
		} catch (JSONException e) {
			throw sneakyThrow(new ObraTixExceptionCode(e));
		}
	}

	public static Notice parseGetNoticeResponse(Context context, String data) {
		try {
			JSONObject jsonObject = checkIsJSONObject(data);
			checkJSONResponse(jsonObject);
			Notice notice = null;
			int code = jsonObject.optInt("code");
			String message = jsonObject.optString("message");
			// open_login defaults to 1 when absent, while the other numeric fields default to 0
			// and the strings to empty.
			int open_login = jsonObject.optInt("open_login", 1);
			int has_notice = jsonObject.optInt("has_notice");
			String title = jsonObject.optString("title");
			int type = jsonObject.optInt("type");
			String image_url = jsonObject.optString("image_url");
			String content = jsonObject.optString("content");
			long start_time = jsonObject.optLong("start_time");
			long end_time = jsonObject.optLong("end_time");
			notice = new Notice(code, message, open_login, has_notice, title,
					type, image_url, content, start_time, end_time);

			return notice;
		} catch (JSONException e) {
			LogUtils.printExceptionStackTrace(e);
			throw sneakyThrow(new ObraTixExceptionCode(e));
		}
	}

	public static ObraTixAuth mergeMyUserinfoCache(UserParcelable userInfo) {
		ObraTixAuth auth = new ObraTixAuth();
		auth.mMid = String.valueOf(userInfo.uid);
		auth.mAccessKey = userInfo.access_token;
		auth.mExpires = String.valueOf(userInfo.expire_in);
		auth.mLongExpires = String.valueOf(userInfo.long_expire_in);
		auth.mUName = userInfo.nickname;
		auth.mAvatar = userInfo.avatar;
		auth.mBig_Avatar = userInfo.s_avatar;
		// A null activation is written back as true into the caller's object, not only into the
		// new auth.
		if(userInfo.activation == null){
			userInfo.activation = "true";
		}
		// Boolean.valueOf yields true only for the text true, in any letter case; every other
		// value gives false.
		auth.mActivate = Boolean.valueOf(userInfo.activation);
		auth.realname_verified = userInfo.realname_verified;
		return auth;
	}

	public static ObraTixAuth mergeTouristUserinfoCacheWithUser(
			TouristUserParceable userInfo) {
		ObraTixAuth auth = new ObraTixAuth();
		auth.mMid = String.valueOf(userInfo.uid);
		auth.mAccessKey = userInfo.access_token;
		auth.mExpires = String.valueOf(userInfo.expire_in);
		auth.mLongExpires = String.valueOf(userInfo.long_expire_in);
		// Tourist records fill the name from nickname and never set realname_verified, which stays
		// 0.
		auth.mUName = userInfo.nickname;
		auth.mAvatar = userInfo.avatar;
		auth.mBig_Avatar = userInfo.s_avatar;
		if(userInfo.activation == null){
			userInfo.activation = "true";
		}
		auth.mActivate = Boolean.valueOf(userInfo.activation);
		return auth;
	}

	public static ObraTixAuth mergeMyUserinfoCacheWithUser(
			UserParcelable userInfo) {
		ObraTixAuth auth = new ObraTixAuth();
		auth.mMid = String.valueOf(userInfo.uid);
		auth.mAccessKey = userInfo.access_token;
		auth.mExpires = String.valueOf(userInfo.expire_in);
		auth.mLongExpires = String.valueOf(userInfo.long_expire_in);
		// This variant takes the name from username instead of nickname and does not copy
		// realname_verified.
		auth.mUName = userInfo.username;
		auth.mAvatar = userInfo.avatar;
		auth.mBig_Avatar = userInfo.s_avatar;
		if(userInfo.activation == null){
			userInfo.activation = "true";
		}
		auth.mActivate = Boolean.valueOf(userInfo.activation);
		return auth;
	}

	public void mergeMyInfo(ObraTixAuth auth) {
		// Name and avatars reset to SdkInfo defaults first, so with a null auth, or empty values
		// in it, the defaults remain.
		mUName = SdkInfo.defaultNickname;
		mAvatar = SdkInfo.defaultAvatarUrl;
		mBig_Avatar = SdkInfo.defaultAvatarUrl;
		if (auth != null) {
			if (!TextUtils.isEmpty(auth.mUName)) {
				mUName = auth.mUName;
			}
			if (!TextUtils.isEmpty(auth.mAvatar)) {
				mAvatar = auth.mAvatar;
			}
			if (!TextUtils.isEmpty(auth.mBig_Avatar)) {
				mBig_Avatar = auth.mBig_Avatar;
			}
			// accesskey和mid也需要合并
			if (!TextUtils.isEmpty(auth.mAccessKey)) {
				mAccessKey = auth.mAccessKey;
			}

			if (!TextUtils.isEmpty(auth.mMid)) {
				mMid = auth.mMid;
			}
			// This value is copied even when it is 0, so it always follows the given auth.
			realname_verified = auth.realname_verified;
		}
	}

	public static JSONObject checkIsJSONObject(String data)
			throws JSONException{
		// Null or empty input is reported as code -10002 before any parsing.
		if (TextUtils.isEmpty(data)) {
			throw sneakyThrow(new ObraTixExceptionCode(-10002));
		}
		JSONTokener jsonParser = new JSONTokener(data);
		// nextValue throws JSONException for malformed text. A well-formed array, string or number
		// gets past it and is rejected just below.
		Object obj = jsonParser.nextValue();
		if (obj != null && obj instanceof JSONObject) {
			return (JSONObject) obj;
		} else {
			// The raw response text is appended to the -10001 message.
			throw sneakyThrow(new ObraTixExceptionCode(
					-10001,
					ObraTixExceptionCode
							.getErrorMessage(-10001)
							+ data));
		}
	}

	public static void checkJSONResponse(JSONObject jsonObject) {
		int code = jsonObject
				.optInt("code", -1);
		// A response without a code field gets -1 and is rejected, so success needs an explicit
		// code of 0.
		if (code != 0) {
			String message = jsonObject.optString("message", "invalid response");
			throw sneakyThrow(new ObraTixExceptionCode(code, message, jsonObject));
		}
	}

	@Override
	public String toString() {
		return "ObraTixAuth [mMid=" + mMid + ", mAccessKey=" + mAccessKey
				+ ", mExpires=" + mExpires + ", mUName=" + mUName
				+ ", mAvatar=" + mAvatar + ", mBig_Avatar=" + mBig_Avatar
				+ ", mActivate=" + mActivate + ", mRsa=" + mRsa + ", mCoupon="
				+ mCoupon + ", mNotice=" + mNotice + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in ObraTixAuth(Parcel). realname_verified is
		// not written, so it reads back as 0.
		dest.writeString(mMid);
		dest.writeString(mAccessKey);
		dest.writeString(mExpires);
		dest.writeString(mLongExpires);
		dest.writeString(mUName);
		dest.writeString(mAvatar);
		dest.writeString(mBig_Avatar);
		// The boolean is written as one byte, 1 or 0, and read back with a non-zero test.
		dest.writeByte((byte) (mActivate ? 1 : 0));
		dest.writeParcelable(mRsa, flags);
		dest.writeParcelable(mCoupon, flags);
		dest.writeParcelable(mNotice, flags);
	}

	/**
	 * Android finds this public static field by name when rebuilding the object from a Parcel.
	 */
	public static final Creator CREATOR = new ObraTixAuthCreator();


	protected ObraTixAuth(Parcel in) {
		mMid = in.readString();
		mAccessKey = in.readString();
		mExpires = in.readString();
		mLongExpires = in.readString();
		mUName = in.readString();
		mAvatar = in.readString();
		mBig_Avatar = in.readString();
		mActivate = in.readByte() != 0;
		// Each nested object is read with its own class loader so the Parcel can rebuild that
		// type; a null written earlier reads back as null.
		mRsa = (RsaKeyInfo) in.readParcelable(RsaKeyInfo.class.getClassLoader());
		mCoupon = (CouponInfo) in.readParcelable(CouponInfo.class.getClassLoader());
		mNotice = (Notice) in.readParcelable(Notice.class.getClassLoader());
	}

	// 抛出异常而无需在方法上声明 throws
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast to T lets any Throwable, checked or not, escape without a throws
		// clause. The RuntimeException return type lets callers write throw sneakyThrow(...), but
		// the method never returns normally.
		throw (T) thrown;
	}

}
