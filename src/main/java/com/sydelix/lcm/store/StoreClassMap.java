package com.sydelix.lcm.store;

import java.util.HashMap;

/**
 * apiProvider to its store class, and "apiProvider + key" to the store's callback interface and
 * the callback method names that StoreProvider routes. Every StoreType value has an entry, as
 * StoreProvider.isNoStore() looks each one up; the store types this build does not ship map to
 * "" (no class).
 */
public class StoreClassMap extends HashMap<String, String> {
    private static final String ALLIANCE_STORE = "com.sydelix.lcm.store.alliance.DeNAAllianceStoreProvider";
    private static final String ALLIANCE = "com.sydelix.lcm.store.alliance.";

    public StoreClassMap() {
        put(StoreProvider.StoreType.DEFAULT_STORE_TYPE, "");
        put(StoreProvider.StoreType.GOOGLE, "");
        put(StoreProvider.StoreType.FRIDAY, "");
        put(StoreProvider.StoreType.SAMSUNG, "");
        put(StoreProvider.StoreType.ZHIFANDI, "");
        putAlliance(StoreProvider.StoreType.LCM_A_CN);
        putAlliance(StoreProvider.StoreType.LCM_A_KR);
        putAlliance(StoreProvider.StoreType.LCM_A_TW);
    }

    private void putAlliance(String apiProvider) {
        put(apiProvider, ALLIANCE_STORE);
        put(apiProvider + "StoreCredentialCallback", ALLIANCE + "OnGetCredential");
        put(apiProvider + "StoreCredentialCallbackSuccess", "onGetToken");
        put(apiProvider + "StoreCredentialCallbackError", "onError");
        put(apiProvider + "StoreAccountCallback", ALLIANCE + "OnGetStoreAccount");
        put(apiProvider + "StoreAccountCallbackSuccess", "onSuccess");
        put(apiProvider + "StoreAccountCallbackError", "onError");
        put(apiProvider + "PurchaseCallback", ALLIANCE + "OnPurchase");
        put(apiProvider + "PurchaseCallbackSuccess", "onSuccess");
        put(apiProvider + "PurchaseCallbackError", "onError");
        put(apiProvider + "RecoveryCallback", ALLIANCE + "OnStoreRecovery");
        put(apiProvider + "RecoveryCallbackSuccess", "onFinish");
        put(apiProvider + "RecoveryCallbackError", "onError");
        put(apiProvider + "OnLogoutListener", ALLIANCE + "OnLogoutListener");
        put(apiProvider + "onLogout", "onLogout");
        put(apiProvider + "com.sydelix.lcm.store.dena.OnQuitListener", ALLIANCE + "OnQuitListener");
        put(apiProvider + "onQuitComplete", "onQuitComplete");
    }
}
