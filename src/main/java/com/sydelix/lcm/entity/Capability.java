/*
 * Collects device and app fields in an insertion-ordered map under fixed names and writes them out
 * in toJson. Setting a field again replaces its value in place without moving it. Booleans, ints
 * and the long offset are stored boxed and come out as JSON booleans and numbers.
 */
package com.sydelix.lcm.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Device and app description sent with createSession. Each setter stores one field under its
 * own name; toJson gives them as one JSON object (null values are left out).
 */
public class Capability {
    /**
     * LinkedHashMap keeps first-insertion order, so calling setEnv before setLocale puts env
     * before locale in the JSON.
     */
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public void setProductId(String productId) {
        fields.put("productId", productId);
    }

    public void setBundleId(String bundleId) {
        fields.put("bundleId", bundleId);
    }

    public void setSignatureSHA1(String signatureSHA1) {
        fields.put("signatureSHA1", signatureSHA1);
    }

    public void setApiProvider(String apiProvider) {
        fields.put("apiProvider", apiProvider);
    }

    public void setStoreType(String storeType) {
        fields.put("storeType", storeType);
    }

    public void setGoogleClientId(String googleClientId) {
        fields.put("googleClientId", googleClientId);
    }

    public void setAdvertisingId(String advertisingId) {
        fields.put("advertisingId", advertisingId);
    }

    public void setDeviceToken(String deviceToken) {
        fields.put("deviceToken", deviceToken);
    }

    public void setAppVersion(String appVersion) {
        fields.put("appVersion", appVersion);
    }

    public void setSdkVersion(String sdkVersion) {
        fields.put("sdkVersion", sdkVersion);
    }

    public void setEnv(String env) {
        fields.put("env", env);
    }

    public void setManufacturer(String manufacturer) {
        fields.put("manufacturer", manufacturer);
    }

    public void setDeviceName(String deviceName) {
        fields.put("deviceName", deviceName);
    }

    public void setOsVersion(String osVersion) {
        fields.put("osVersion", osVersion);
    }

    public void setLocale(String locale) {
        fields.put("locale", locale);
    }

    public void setCarrier(String carrier) {
        fields.put("carrier", carrier);
    }

    public void setTimeZoneName(String timeZoneName) {
        fields.put("timeZoneName", timeZoneName);
    }

    public void setIdfa(String idfa) {
        fields.put("idfa", idfa);
    }

    public void setRegion(String region) {
        fields.put("region", region);
    }

    public void setAffcode(String affcode) {
        fields.put("affcode", affcode);
    }

    public void setActiveCodeM(String activeCodeM) {
        fields.put("activeCodeM", activeCodeM);
    }

    public void setImei(String imei) {
        fields.put("imei", imei);
    }

    public void setImsi(String imsi) {
        fields.put("imsi", imsi);
    }

    public void setMac(String mac) {
        fields.put("mac", mac);
    }

    public void setNetworkType(String networkType) {
        fields.put("networkType", networkType);
    }

    public void setAndroidId(String androidId) {
        fields.put("androidId", androidId);
    }

    /**
     * Stored as a Boolean, so the JSON holds true or false, not a string.
     */
    public void setSandbox(boolean sandbox) {
        fields.put("sandbox", sandbox);
    }

    public void setStage(boolean stage) {
        fields.put("stage", stage);
    }

    /**
     * Stored as given; nothing checks the unit or the orientation.
     */
    public void setDeviceWidth(int deviceWidth) {
        fields.put("deviceWidth", deviceWidth);
    }

    public void setDeviceHeight(int deviceHeight) {
        fields.put("deviceHeight", deviceHeight);
    }

    /**
     * Kept as a long, so values past int range are not cut down.
     */
    public void setTimeZoneOffset(long timeZoneOffset) {
        fields.put("timeZoneOffset", timeZoneOffset);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // A field never set is absent, and the object is empty when no setter ran.
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            try {
                // putOpt does nothing for a null value, which is how null fields drop out; a
                // JSONException on one entry is printed and the loop continues with the rest.
                json.putOpt(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
