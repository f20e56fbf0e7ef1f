/*
 * Persists the SDK's general settings in one private SharedPreferences file, with a typed getter
 * and setter for each key. Every read goes through getInt, getLong or getString, which return the
 * caller's default when the key is missing or its value can't be read as the requested type. Every
 * write goes through putInt, putLong or putString, which share one editor under a lock and commit
 * synchronously. A few getters add logic on top: URL getters fall back to stored default URLs, the
 * host array is parsed from JSON, and the effective flag is gated on three stored credentials.
 */
package com.tm.sdk.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tm.sdk.utils.DefaultHosts;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Each instance holds its own editor and lock, so the locking only serializes writes made through
 * the same instance.
 */
public class GeneralPrefs {
    /**
     * Each key below names one entry in the preference file; changing a string here makes values
     * already saved under the old key unreadable through this class.
     */
    private static final String PMS_HOST_KEY = "generalPmsHost";
    private static final String SYS_BLACK_LIST_KEY = "generalSysBlackList";
    private static final String FLOW_INTERVAL_KEY = "generalFlowInterval";
    private static final String FLAG_KEY = "generalFlag";
    private static final String XIAOWO_TYPE_KEY = "generalXiaowoType";
    private static final String XIAOWO_STATUS_KEY = "generalXiaowoStatus";
    private static final String XIAOWO_PHONE_KEY = "generalXiaowoPhoneNumber";
    private static final String XIAOWO_IDKEY_KEY = "generalXiaowoIdkey";
    private static final String ORDER_TYPE_KEY = "generalOrderType";
    private static final String XIAOWO_PID_KEY = "generalXiaowoPID";
    private static final String PACKAGE_ID_KEY = "generalPackageID";
    /**
     * Name of the preference file; every instance built from the same context opens this same
     * file.
     */
    private static final String PREFERENCE_NAME = "tmsdk_general_preference";
    private static final String STATE_KEY = "GeneralState";
    private static final String TOKEN_KEY = "generalToken";
    private static final String STATUS_KEY = "generalStatus";
    private static final String ISP_CODE_KEY = "generalIspCode";
    private static final String REGION_CODE_KEY = "generalRegionCode";
    private static final String EXPIRED_KEY = "generalExpired";
    private static final String WSPX_AVAILABLE_KEY = "generalWspxAvailable";
    private static final String DEFAULT_HOST_ARRAY_KEY = "generalDefaultHostArray";
    private static final String PHONE_NUMBER_KEY = "generalPhoneNumber";
    private static final String SERVICE_STATUS_KEY = "generalServicStatus";
    private static final String SIM_STATUS_KEY = "generalSimStatus";
    private static final String COMPATIBLE_STATUS_KEY = "generalCompatibleStatus";
    private static final String IS_XIAOWO_KEY = "generalIsXiaowo";
    private static final String CP_ORDER_URL_KEY = "generalCpOrderUrl";
    private static final String XIAOWO_AUTH_ALWAYS_KEY = "generalXiaowoAuthAlways";
    private static final String XIAOWO_AUTH_FREQ_KEY = "generalXiaowoAuthFreq";
    private static final String XIAOWO_FLOW_URL_KEY = "generalXiaowoFlowUrl";
    private static final String XIAOWO_ORDER_URL_KEY = "generalXiaowoOrderUrl";
    private static final String DEFAULT_XIAOWO_ORDER_URL_KEY = "generalDefaultXiaowoOrderUrl";
    private static final String DEFAULT_XIAOWO_FLOW_URL_KEY = "generalDefaultXiaowoFlowUrl";
    private static final String XIAOWO_ORDER_STATUS_KEY = "generalXiaowoOrderStatus";
    private static final String XIAOWO_AUTH_RESULT_KEY = "generalXiaowoAuthResult";
    private static final String XIAOWO_CP_ID_KEY = "generalXiaowoCpID";
    private static final String XIAOWO_APP_ID_KEY = "generalXiaowoAppID";
    private static final String XIAOWO_APP_KEY_KEY = "generalXiaowoAppKey";
    private static final String DS_HOST_KEY = "generalDsHost";
    private final SharedPreferences prefs;
    /**
     * Created once in the constructor and reused by every put method, so pending edits from
     * different calls share it.
     */
    private final SharedPreferences.Editor editor;
    /**
     * Guards only writes; the get methods read prefs without taking it.
     */
    private final Lock lock = new ReentrantLock();

    public GeneralPrefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by the calling app.
        this.prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    public String getSysBlackList() {
        // String getters return the given default, here the empty string, when the key was never
        // written.
        return getString(SYS_BLACK_LIST_KEY, "");
    }

    public long getFlowInterval() {
        // Returns 0 when no interval has been stored.
        return getLong(FLOW_INTERVAL_KEY, 0);
    }

    public int getFlag() {
        return getInt(FLAG_KEY, 0);
    }

    public int getXiaowoType() {
        return getInt(XIAOWO_TYPE_KEY, 0);
    }

    public int getXiaowoStatus() {
        return getInt(XIAOWO_STATUS_KEY, 0);
    }

    public String getXiaowoPhoneNumber() {
        return getString(XIAOWO_PHONE_KEY, "");
    }

    public String getXiaowoIdkey() {
        return getString(XIAOWO_IDKEY_KEY, "");
    }

    public int getOrderType() {
        // Unlike the other int getters, this one returns 1001 rather than 0 when no order type has
        // been stored.
        return getInt(ORDER_TYPE_KEY, 1001);
    }

    public String getXiaowoPid() {
        return getString(XIAOWO_PID_KEY, "");
    }

    public long getPackageId() {
        // Returns -1 when unset, so 0 can still be stored as a real package id.
        return getLong(PACKAGE_ID_KEY, -1);
    }

    public int getStatus() {
        return getInt(STATUS_KEY, 0);
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds another type; that and any
     * other exception yield defaultValue, so a key saved as a long and read here gives the default
     * instead of failing.
     */
    public int getInt(String key, int defaultValue) {
        try {
            return prefs.getInt(key, defaultValue);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * Same fallback as getInt: a missing key or a value of another type returns defaultValue.
     */
    public long getLong(String key, long defaultValue) {
        try {
            return prefs.getLong(key, defaultValue);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * Returns defaultValue only when the key is absent or unreadable as a string; a stored empty
     * string is returned as is.
     */
    public String getString(String key, String defaultValue) {
        try {
            return prefs.getString(key, defaultValue);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * Setters discard the boolean from the put methods, so a failed commit is not reported to
     * their callers.
     */
    public void setStatus(int status) {
        putInt(STATUS_KEY, status);
    }

    public void setExpired(long expired) {
        putLong(EXPIRED_KEY, expired);
    }

    /**
     * True as soon as the key has been written, even if its value is empty; any exception is read
     * as absent.
     */
    public boolean hasKey(String key) {
        try {
            return prefs.contains(key);
        } catch (Exception e) {
        }
        return false;
    }

    public String getToken() {
        return getString(TOKEN_KEY, "");
    }

    public void setWspxAvailable(int wspxAvailable) {
        putInt(WSPX_AVAILABLE_KEY, wspxAvailable);
    }

    public void setXiaowoAuthFreq(long freq) {
        putLong(XIAOWO_AUTH_FREQ_KEY, freq);
    }

    public void setToken(String token) {
        putString(TOKEN_KEY, token);
    }

    /**
     * Holding the lock across put and commit keeps another caller on this instance from committing
     * or mixing into this edit through the shared editor; commit writes before returning and
     * yields its success flag.
     */
    public boolean putString(String key, String value) {
        this.lock.lock();
        try {
            this.editor.putString(key, value);
            return this.editor.commit();
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Same locked put-and-commit as putString, for int values.
     */
    public boolean putInt(String key, int value) {
        this.lock.lock();
        try {
            this.editor.putInt(key, value);
            return this.editor.commit();
        } finally {
            this.lock.unlock();
        }

    }

    /**
     * Same locked put-and-commit as putString, for long values.
     */
    public boolean putLong(String key, long value) {
        this.lock.lock();
        try {
            this.editor.putLong(key, value);
            return editor.commit();
        } finally {
            this.lock.unlock();
        }

    }

    public String getIspCode() {
        return getString(ISP_CODE_KEY, "");
    }

    public void setServiceStatus(int serviceStatus) {
        putInt(SERVICE_STATUS_KEY, serviceStatus);
    }

    public void setFlowInterval(long pmsFlowInterval) {
        putLong(FLOW_INTERVAL_KEY, pmsFlowInterval);
    }

    public void setIspCode(String ispCode) {
        putString(ISP_CODE_KEY, ispCode);
    }

    public String getRegionCode() {
        return getString(REGION_CODE_KEY, "");
    }

    public void setSimStatus(int simStatus) {
        putInt(SIM_STATUS_KEY, simStatus);
    }

    /**
     * Overwrites the -1 that getPackageId returns while the key is unset.
     */
    public void setPackageId(long packageId) {
        putLong(PACKAGE_ID_KEY, packageId);
    }

    public void setRegionCode(String regionCode) {
        putString(REGION_CODE_KEY, regionCode);
    }

    public long getExpired() {
        return getLong(EXPIRED_KEY, 0);
    }

    public void setCompatibleStatus(int compatibleStatus) {
        putInt(COMPATIBLE_STATUS_KEY, compatibleStatus);
    }

    /**
     * Stores the raw JSON text that getDefaultHostArray parses back.
     */
    public void setDefaultHostArray(String defaultHostArray) {
        putString(DEFAULT_HOST_ARRAY_KEY, defaultHostArray);
    }

    public int getWspxAvailable() {
        return getInt(WSPX_AVAILABLE_KEY, 0);
    }

    /**
     * Stores the raw flag; it is read back only through getEffectiveIsXiaowo, which gates it on
     * the three credentials.
     */
    public void setIsXiaowo(int isXiaowo) {
        putInt(IS_XIAOWO_KEY, isXiaowo);
    }

    public void setPhoneNumber(String phoneNumber) {
        putString(PHONE_NUMBER_KEY, phoneNumber);
    }

    /**
     * Returns null both when nothing is stored and when the stored text isn't a valid JSON array,
     * so callers can't tell those cases apart.
     */
    public JSONArray getDefaultHostArray() {
        String tmp = getString(DEFAULT_HOST_ARRAY_KEY, "");
        if (!TextUtils.isEmpty(tmp)) {
            try {
                return new JSONArray(tmp);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    public void setXiaowoAuthAlways(int xiaowoAuthAlways) {
        putInt(XIAOWO_AUTH_ALWAYS_KEY, xiaowoAuthAlways);
    }

    public void setCpOrderUrl(String cpOrderUrl) {
        putString(CP_ORDER_URL_KEY, cpOrderUrl);
    }

    public String getPhoneNumber() {
        return getString(PHONE_NUMBER_KEY, "");
    }

    public void setXiaowoOrderStatus(int xiaowoOrderStatus) {
        putInt(XIAOWO_ORDER_STATUS_KEY, xiaowoOrderStatus);
    }

    /**
     * A non-empty value here takes precedence over the default flow URL in getXiaowoFlowUrl.
     */
    public void setXiaowoFlowUrl(String xiaowoFlowUrl) {
        putString(XIAOWO_FLOW_URL_KEY, xiaowoFlowUrl);
    }

    public int getServiceStatus() {
        return getInt(SERVICE_STATUS_KEY, 0);
    }

    public void setFlag(int newFlag) {
        putInt(FLAG_KEY, newFlag);
    }

    public void setXiaowoOrderUrl(String xiaowoOrderUrl) {
        putString(XIAOWO_ORDER_URL_KEY, xiaowoOrderUrl);
    }

    public int getSimStatus() {
        return getInt(SIM_STATUS_KEY, 0);
    }

    public void setXiaowoType(int okXiaowoType) {
        putInt(XIAOWO_TYPE_KEY, okXiaowoType);
    }

    /**
     * Consulted by getXiaowoFlowUrl only while the flow URL key is unset or empty.
     */
    public void setDefaultXiaowoFlowUrl(String defaultFlowUrl) {
        putString(DEFAULT_XIAOWO_FLOW_URL_KEY, defaultFlowUrl);
    }

    public int getCompatibleStatus() {
        return getInt(COMPATIBLE_STATUS_KEY, 0);
    }

    public void setXiaowoStatus(int xiaowoStatus) {
        putInt(XIAOWO_STATUS_KEY, xiaowoStatus);
    }

    /**
     * Consulted by getXiaowoOrderUrl only while the order URL key is unset or empty.
     */
    public void setDefaultXiaowoOrderUrl(String defaultOrderUrl) {
        putString(DEFAULT_XIAOWO_ORDER_URL_KEY, defaultOrderUrl);
    }


    // The stored flag only counts when the Xiaowo credentials are all present and non-empty.
    public int getEffectiveIsXiaowo() {
        // With all three keys saved but the app key stored as an empty string, hasKey passes, the
        // second check fails, and 0 is returned even if the stored flag is 1.
        if (hasKey(XIAOWO_CP_ID_KEY) && hasKey(XIAOWO_APP_ID_KEY) && hasKey(XIAOWO_APP_KEY_KEY)) {
            if (!TextUtils.isEmpty(getXiaowoCpId()) && !TextUtils.isEmpty(getXiaowoAppId()) && !TextUtils.isEmpty(getXiaowoAppKey())) {
                return getInt(IS_XIAOWO_KEY, 0);
            }
        }
        return 0;
    }

    public void setOrderType(int expectedlyOrderType) {
        putInt(ORDER_TYPE_KEY, expectedlyOrderType);
    }

    public void setXiaowoAuthResult(String authResult) {
        putString(XIAOWO_AUTH_RESULT_KEY, authResult);
    }

    public String getCpOrderUrl() {
        return getString(CP_ORDER_URL_KEY, "");
    }

    public void setXiaowoCpId(String key) {
        putString(XIAOWO_CP_ID_KEY, key);
    }

    public int getXiaowoAuthAlways() {
        return getInt(XIAOWO_AUTH_ALWAYS_KEY, 0);
    }

    public void setXiaowoAppId(String key) {
        putString(XIAOWO_APP_ID_KEY, key);
    }

    public long getXiaowoAuthFreq() {
        return getLong(XIAOWO_AUTH_FREQ_KEY, 0);
    }

    public void setXiaowoAppKey(String key) {
        putString(XIAOWO_APP_KEY_KEY, key);
    }

    public String getXiaowoFlowUrl() {
        String tmp = getString(XIAOWO_FLOW_URL_KEY, "");
        // Falls back to the stored default flow URL when no flow URL is saved or it is empty; if
        // both are empty the result is the empty string.
        if (TextUtils.isEmpty(tmp)) {
            return getDefaultXiaowoFlowUrl();
        }
        return tmp;
    }

    public void setDsHost(String Host) {
        putString(DS_HOST_KEY, Host);
    }

    public String getXiaowoOrderUrl() {
        String tmp = getString(XIAOWO_ORDER_URL_KEY, "");
        // Same fallback as getXiaowoFlowUrl, using the stored default order URL.
        if (TextUtils.isEmpty(tmp)) {
            return getDefaultXiaowoOrderUrl();
        }
        return tmp;
    }

    public void setPmsHost(String Host) {
        putString(PMS_HOST_KEY, Host);
    }

    public String getDefaultXiaowoFlowUrl() {
        return getString(DEFAULT_XIAOWO_FLOW_URL_KEY, "");
    }

    public void setSysBlackList(String sysBlackList) {
        putString(SYS_BLACK_LIST_KEY, sysBlackList);
    }

    public String getDefaultXiaowoOrderUrl() {
        return getString(DEFAULT_XIAOWO_ORDER_URL_KEY, "");
    }

    public void setXiaowoPhoneNumber(String xiaowoPhoneNumber) {
        putString(XIAOWO_PHONE_KEY, xiaowoPhoneNumber);
    }

    public int getXiaowoOrderStatus() {
        return getInt(XIAOWO_ORDER_STATUS_KEY, 0);
    }

    public void setXiaowoIdkey(String xiaowoIdKey) {
        putString(XIAOWO_IDKEY_KEY, xiaowoIdKey);
    }

    public String getXiaowoAuthResult() {
        return getString(XIAOWO_AUTH_RESULT_KEY, "");
    }

    public void setXiaowoPid(String pid) {
        putString(XIAOWO_PID_KEY, pid);
    }

    public String getXiaowoCpId() {
        return getString(XIAOWO_CP_ID_KEY, "");
    }

    public String getXiaowoAppId() {
        return getString(XIAOWO_APP_ID_KEY, "");
    }

    public String getXiaowoAppKey() {
        return getString(XIAOWO_APP_KEY_KEY, "");
    }


    public String getDsHost() {
        // The DefaultHosts value applies only when the key was never written; a host saved as an
        // empty string comes back empty.
        return getString(DS_HOST_KEY, DefaultHosts.DS_HOST);
    }

    public String getPmsHost() {
        // Same fallback rule as getDsHost, with the PMS default.
        return getString(PMS_HOST_KEY, DefaultHosts.PMS_HOST);
    }


}
