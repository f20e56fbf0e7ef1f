/*
 * A plain holder for the user's store account and device identifiers, with one field per value and
 * simple accessors. Two of its fields are filled when User.parseFromJson reads the "storeAccount"
 * object.
 */
package com.sydelix.lcm.sdk.user;

/**
 * The user's account at the store (channel) the app was installed from, and the device's ids.
 */
public class StoreAccount {
    private String from;
    private String storeCredential;
    private String advertisingId;
    private String deviceToken;
    /**
     * Filled by User.parseFromJson from "storeType". It stays null when the key is missing.
     */
    private String storeType;
    /**
     * Filled by User.parseFromJson from "storeUserId". It stays null when the key is missing.
     */
    private String storeUserId;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setStoreCredential(String storeCredential) {
        this.storeCredential = storeCredential;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getStoreType() {
        return storeType;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public String getStoreUserId() {
        return storeUserId;
    }

    public void setStoreUserId(String storeUserId) {
        this.storeUserId = storeUserId;
    }
}
