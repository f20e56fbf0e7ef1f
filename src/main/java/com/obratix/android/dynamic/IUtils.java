/*
 * Helper calls such as those ApiClient makes through SdkLoader.utils: input checks, login and
 * tourist state, logout, and size conversions between dip and px.
 */
package com.obratix.android.dynamic;

import android.content.Context;

import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserParcelable;

/**
 * Input checks and login state helpers (built-in SdkUtils, or DUtils from DExt.jar).
 */
public interface IUtils {
    boolean checkAccount4Bili(String str);

    boolean checkAccountQQ(String str);

    boolean checkCaptcha(String str);

    boolean checkEmail(String str);

    /**
     * ApiClient calls the Context forms with its Activity; the overloads below take a user record
     * already in hand.
     */
    boolean checkIsLogined(Context context);

    boolean checkIsLogined(UserParcelable user);

    /**
     * The tourist checks mirror the user ones, with a Context form and a TouristUserParceable
     * form.
     */
    boolean checkIsTouristLogined(Context context);

    boolean checkIsTouristLogined(TouristUserParceable touristUser);

    boolean checkIsTouristReToken(Context context);

    boolean checkIsTouristReToken(TouristUserParceable touristUser);

    /**
     * Returns a status code as an int, unlike the boolean checks.
     */
    int checkLoginedStatus(Context context);

    boolean checkPassword(String str);

    boolean checkPhone(String str);

    int checkTouristLoginedStatus(Context context);

    int dip2px(Context context, float dpValue);

    float getRawSize(Context c, int unit, float value);

    UserParcelable getUserParcelable(Context context);

    boolean isConnectingToInternet(Context context);

    boolean isRealNameAuth(Context context);

    boolean isTourRealNameAuth(Context context);

    void loginTourist(Context context);

    /**
     * loginout, loginoutTourist and loginoutUser are separate calls; ApiClient.logout uses
     * loginout.
     */
    void loginout(Context context);

    void loginoutTourist(Context context);

    void loginoutUser(Context context);

    int px2dip(Context context, float pxValue);
}
