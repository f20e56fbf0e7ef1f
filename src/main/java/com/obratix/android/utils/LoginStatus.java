package com.obratix.android.utils;

/**
 * Login token states: SdkUtils' status codes, as checkLoginedStatus / checkTouristLoginedStatus
 * return them (EXPIRED = past expire_in, LONG_EXPIRED = past long_expire_in).
 */
public class LoginStatus {
    public static final int VALID = SdkUtils.STATUS_VALID;
    public static final int EXPIRED = SdkUtils.STATUS_NEAR_EXPIRY;
    public static final int LONG_EXPIRED = SdkUtils.STATUS_EXPIRED;
}
