/*
 * Holds process-wide session state for the SDK on the Android Application object: app info parsed
 * from a raw resource, the access token, region, sandbox flag, store info, product id, signature
 * hash, the signed-in user, social providers keyed by type, and several payment and linking flags.
 * onCreate creates the environment preference helper and loads app info. loadAppInfo reloads
 * lazily whenever the cached map is empty. clear() resets the login-related fields but keeps
 * signatureSHA1, the new-pay, repay and first-link flags, and the environment helper.
 */
package com.sydelix.lcm;

import android.content.Context;
import android.util.Log;

import com.sydelix.lcm.common.Utils;
import com.sydelix.lcm.sdk.LCMLog;
import com.sydelix.lcm.sdk.env.ChangeEnvSpUtils;
import com.sydelix.lcm.sdk.user.User;
import com.sydelix.lcm.socialprovider.SocialProvider;
import com.sydelix.lcm.store.StoreProviderApplication;

import java.util.HashMap;
import java.util.Map;

public class LCMApplication extends StoreProviderApplication {
    private static final String TAG = LCMApplication.class.getSimpleName();

    /**
     * Starts empty, so the first loadAppInfo call always reads from the raw resource; clear()
     * empties it again to force a re-read.
     */
    private Map<String, String> appInfo = new HashMap<>();
    private String appInfoStr;

    private String accessToken;
    private String region;
    private boolean sandbox;
    private Map<String,String> storeInfoMap;
    private String productId;
    private String signatureSHA1;

    private Map<String, SocialProvider> socialProviderMap = new HashMap<>();
    private User user;

    private boolean isNewPay = false;

    private ChangeEnvSpUtils envSpUtils;

    private boolean isFirstToLinkOrLoad;

    private boolean repayFlag = false;

    @Override
    protected void attachBaseContext(Context base) {
        Context context = base;
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "LCMApplication onCreate");
        envSpUtils = new ChangeEnvSpUtils(this);
        loadAppInfo();
    }

    /**
     * Returns the cached map when it has entries. Otherwise it keeps the raw app-info text in
     * appInfoStr only to log it, and replaces the map with the result of Utils.loadAppInfo. If
     * that result is null or empty, the next call tries again.
     */
    public Map<String, String> loadAppInfo() {
        if (appInfo == null || appInfo.isEmpty()) {
            appInfoStr = Utils.getAppInfoFromRaw(this);
            LCMLog.d(TAG, "appInfo: " + appInfoStr);
            appInfo = Utils.loadAppInfo(this);
        }
        return appInfo;
    }

    public boolean isNewPay() {
        return isNewPay;
    }

    public void setNewPay(boolean newPay) {
        isNewPay = newPay;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        LCMLog.i(TAG,"setAccessToken invoked.");
        this.accessToken = accessToken;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public boolean getSandbox() {
        return this.sandbox;
    }

    public void setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
    }

    public Map<String, String> getStoreInfoMap() {
        return storeInfoMap;
    }

    public void setStoreInfoMap(Map<String, String> storeInfoMap) {
        this.storeInfoMap = storeInfoMap;
    }


    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSignatureSHA1() {
        return signatureSHA1;
    }

    public void setSignatureSHA1(String signatureSHA1) {
        this.signatureSHA1 = signatureSHA1;
    }

    /**
     * Empties appInfo in place rather than nulling it, so later loadAppInfo calls reload it.
     * Dropping the social providers lets putSocialProvider register new ones for the same types
     * afterwards.
     */
    public void clear() {
        if (appInfo != null && !appInfo.isEmpty()) {
            appInfo.clear();
        }
        this.accessToken = null;
        this.region = null;
        this.sandbox = false;
        this.storeInfoMap = null;
        this.productId = null;
        LCMLog.d(TAG, "Clear social provider!");
        socialProviderMap.clear();
        user = null;
    }

    /**
     * Returns the live map, so changes made by the caller affect the stored providers.
     */
    public Map<String, SocialProvider> getAllSocialProviders() {
        return socialProviderMap;
    }

    /**
     * The first provider registered for a type wins, and a later put with the same type is ignored
     * until clear() runs. A null socialType is accepted as a HashMap key.
     */
    public void putSocialProvider(String socialType, SocialProvider socialProvider) {
        if (!socialProviderMap.containsKey(socialType)) {
            socialProviderMap.put(socialType, socialProvider);
        }
    }

    public User getUser_2() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isFirstToLinkOrLoad() {
        return isFirstToLinkOrLoad;
    }

    public void setFirstToLinkOrLoad(boolean firstToLinkOrLoad) {
        isFirstToLinkOrLoad = firstToLinkOrLoad;
    }

    public boolean getRepayFlag() {
        return repayFlag;
    }

    public void setRepayFlag(boolean repayFlag) {
        this.repayFlag = repayFlag;
    }
}
