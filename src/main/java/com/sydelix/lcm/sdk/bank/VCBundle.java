/*
 * Represents one purchasable virtual-currency bundle and drives its whole purchase flow. getAsList
 * loads the catalog through LCMBankTask. purchase asks the server to create an order, then either
 * starts the real store purchase through StoreProvider or, for sandbox and white-listed accounts,
 * shows a dialog in which the tester picks the outcome. Both paths end in doNotify, which reports
 * the client result to the server and reads back a four-character orderStatus; it polls again
 * through recallIfNecessary_DoNotify while the order is unsettled, and saves the order in
 * preferences once polling runs out. The fields mApplication, storeInfoMap and isFakePurchase are
 * set by purchase and read by every later step, polledTimes counts notify requests until a result
 * reaches the PurchaseCallback, and each stage sends a TrackManager event.
 */
package com.sydelix.lcm.sdk.bank;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sydelix.lcm.LCMApplication;
import com.sydelix.lcm.advertisementprovider.AdvertisementProvider;
import com.sydelix.lcm.common.LCMResource;
import com.sydelix.lcm.common.PreferencesUtils;
import com.sydelix.lcm.common.TimerManager;
import com.sydelix.lcm.exception.LCMException;
import com.sydelix.lcm.google.OrderUtils;
import com.sydelix.lcm.sdk.HostConfig;
import com.sydelix.lcm.sdk.LCMError;
import com.sydelix.lcm.sdk.LCMLog;
import com.sydelix.lcm.sdk.LCMSDK;
import com.sydelix.lcm.store.StoreProvider;
import com.sydelix.lcm.store.StoreProviderException;
import com.sydelix.lcm.track.TrackManager;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold catalog data fixed at construction; only the purchase-flow fields below change
 * after that.
 */
public class VCBundle {
    public static final String TAG = VCBundle.class.getSimpleName();

    /**
     * Catalog values. sku, price, currency, itemName and bundleDesc feed the store request and
     * revenue tracking, while displayPrice, priceTier and value are only returned by getters and
     * toString.
     */
    private String sku;
    private String itemName;
    private String bundleDesc;
    private String priceTier;
    private int value;
    private String displayPrice;
    private double price;
    private String currency;

    /**
     * True when the app is in sandbox or the server marks the account as white-listed. Set in
     * purchase and read later by doPurchase, doNotify and onConsumeFinished, so those only behave
     * correctly after purchase has set it.
     */
    private boolean isFakePurchase;
    /**
     * Both are captured from the activity's application at the start of purchase, and the tracking
     * and store calls in later callbacks read them from here instead of taking them as arguments.
     */
    private LCMApplication mApplication;
    private Map<String, String> storeInfoMap;
    // 已经轮询请求的次数
    private int polledTimes = 0;
    /**
     * Sent to the server as clientPurchaseStatus. They match the first character of the
     * orderStatus that doNotify branches on (0 success, 1 failure, 2 cancel), and
     * genFinalNotifyErrorCode puts one of them in front of a server error code.
     */
    private static final int PURCHASE_STATE_SUCCESS = 0;
    private static final int PURCHASE_STATE_FAILURE = 1;
    private static final int PURCHASE_STATE_CANCEL = 2;

    public VCBundle(
            String sku,
            String itemName,
            String bundleDesc,
            String priceTier,
            int value,
            String displayPrice,
            double price,
            String currency
    ) {
        this.sku = sku;
        this.itemName = itemName;
        this.bundleDesc = bundleDesc;
        this.priceTier = priceTier;
        this.value = value;
        this.displayPrice = displayPrice;
        this.price = price;
        this.currency = currency;
    }

    /**
     * Fetches the bundle catalog asynchronously and hands it to callback with one of the two
     * arguments set: the list on success, or the LCMError on failure.
     */
    public static void getAsList(
            final Activity activity,
            final VCBundleCallback callback
    ){
        LCMLog.d(TAG, "Invoke getAsList()");
        // Both arguments are required up front. If either is null, IllegalArgumentException is
        // thrown on the calling thread and nothing reaches a callback.
        if (activity == null || callback == null) {
            LCMLog.e(TAG, "activity & callback could not be null");
            throw new IllegalArgumentException("activity & callback could not be null");
        }
        LCMBankTask.getInstance(activity).getVCBundles(new LCMBankTask.OnGetVCBundles() {
            @Override
            public void onComplete(List<VCBundle> bundles) {
                LCMLog.d(TAG, "getAsList success. Bundle list size :" + bundles.size());
                LCMLog.d(TAG, "====================== bundles START ======================");
                for (VCBundle p : bundles) {
                    LCMLog.d(TAG, "bundle: " + p);
                }
                LCMLog.d(TAG, "====================== bundles END ======================");
                callback.onComplete(bundles, null);
            }

            @Override
            public void onError(LCMError error) {
                LCMLog.e(TAG, "getAsList error. errorMsg=" + error.getErrorMsg());
                // The list argument is null here, so callers must check error before using the
                // list.
                callback.onComplete(null, error);
            }
        });
    }

    /**
     * Starts a purchase of one unit of this bundle. The result arrives through callback: a Wallet,
     * payInfo and the server's memo on success, or only an LCMError on failure. The memo argument
     * is sent to the server when the order is created.
     */
    public void purchase(final Activity activity, final String memo, final PurchaseCallback callback) {
        LCMLog.d(TAG, "Invoke purchase()");
        // Only a null callback throws, because the other failures, including a null activity just
        // below, are reported through the callback.
        if (callback == null) {
            throw new IllegalArgumentException("PurchaseCallback could not be null.");
        }
        if (activity == null){
            LCMLog.e(TAG, "activity & callback could not be null");
            callback.onComplete(null, null, null, new LCMError(LCMError.ErrorType.PARAMETER_ERROR));
            return;
        }
        // These must be set before createOrder, because its callbacks and every later step of the
        // flow read the fields.
        mApplication = (LCMApplication) activity.getApplication();
        storeInfoMap = mApplication.getStoreInfoMap();
        // The quantity is sent as the string "1", and the tracking records and doPurchase's
        // quantity argument are likewise fixed at 1.
        LCMBankTask.getInstance(activity).createOrder(getSku(), String.valueOf(1), memo, new LCMBankTask.OnCreateOrder() {

            @Override
            public void onComplete(JSONObject response) {
                // Missing keys fall back to defaults: an empty transactionId, and 0 for pollTimes,
                // pollInterval and lidWhite. So an absent lidWhite counts as not white-listed, and
                // an absent pollTimes means a pending order is not polled again.
                String transactionId = response.optString("transactionId");
                int pollTimes = response.optInt("pollTimes", 0);
                int pollInterval = response.optInt("pollInterval", 0);
                int lidWhite = response.optInt("lidWhite", 0);
                boolean isWhite = (lidWhite == 1) ? true : false;
                JSONObject purchaseInfo = response.optJSONObject("purchaseInfo");

                // convert seconds-measured pollInterval into milliseconds-measured pollInterval
                pollInterval = pollInterval * 1000;
                // For example, a server value of 3 becomes 3000, the millisecond unit that
                // recallIfNecessary_DoNotify compares elapsed time against. A missing value stays
                // 0, so any repeat request fires without waiting.
                LCMLog.d(TAG, "Convert seconds-measured pollInterval into milliseconds-measured pollInterval. pollInterval="+pollInterval);

                JSONObject bankJsonInfo = null;
                try {
                    boolean isSandbox = mApplication.getSandbox();
                    // Either flag alone makes the purchase fake. In that case no store purchase is
                    // started, and onConsumeFinished later skips advertisement tracking.
                    isFakePurchase = isSandbox || isWhite;
                    LCMLog.d(TAG, "isSandbox: "+isSandbox);
                    LCMLog.d(TAG, "isWhite: "+isWhite);
                    LCMLog.d(TAG, "isFakePurchase: "+isFakePurchase);

                    if (isFakePurchase) {
                        LCMLog.e(TAG, "Current environment is sandbox or lid is in white list, do not run real purchasing flow!");
                        // No store result exists on this path. The tester's choice in the dialog
                        // decides which client status is notified.
                        showIgnoreRealPurchaseDialog(activity, callback, transactionId, pollTimes, pollInterval, 1, isSandbox);
                    } else {
                        doPurchase(activity, callback, storeInfoMap, transactionId, purchaseInfo, pollTimes, pollInterval, 1);
                    }
                } catch (Exception e) {
                    LCMLog.e(TAG, e.getMessage(), e);
                    callback.onComplete(null, null, null, new LCMError(LCMError.ErrorType.BANK_CREATE_ORDER_ERROR));
                } finally {
                    // Runs on every path through onComplete. The L-createOrder event therefore
                    // records the poll settings (pollInterval already in milliseconds), the fake
                    // flag and purchaseInfo whether or not the purchase started.
                    try {
                        bankJsonInfo = new JSONObject();
                        bankJsonInfo.put("storeType", storeInfoMap.get("apiProvider"));
                        bankJsonInfo.put("pollTimes", pollTimes);
                        bankJsonInfo.put("pollInterval", pollInterval);
                        bankJsonInfo.put("isFakePurchase", isFakePurchase);
                        bankJsonInfo.put("sku",getSku());
                        bankJsonInfo.put("quantity",1);
                        bankJsonInfo.put("memo", memo);
                        bankJsonInfo.put("purchaseInfo", purchaseInfo);
                        TrackManager.track(activity, "L-createOrder", null, transactionId, bankJsonInfo);
                    } catch (JSONException e) {
                        LCMLog.e(TAG, "Track order status failed", e);
                    }
                }
            }

            @Override
            public void onError(LCMError error) {
                // A failed create-order gives no transactionId. The tracking event gets an empty
                // one and carries the server message as its error text, and the callback runs
                // after tracking whether or not the JSON was built.
                String errorMsg = error.getErrorMsg();
                LCMLog.e(TAG, "createOrder error. errorMsg=" + errorMsg);
                JSONObject bankJsonInfo = null;
                try {
                    bankJsonInfo = new JSONObject();
                    bankJsonInfo.put("storeType", storeInfoMap.get("apiProvider"));
                    bankJsonInfo.put("sku",getSku());
                    bankJsonInfo.put("quantity",1);
                    bankJsonInfo.put("memo", memo);
                    TrackManager.track(activity, "L-createOrder", errorMsg, "", bankJsonInfo);
                } catch (JSONException e) {
                    LCMLog.e(TAG, "Track order status failed", e);
                }
                callback.onComplete(null, null, null, error);
            }
        });
    }

    /**
     * Starts the real store purchase. The request JSON combines this bundle's details with the
     * server transactionId. Both store callbacks, and the LCMException handler, lead into doNotify
     * with the store outcome, so the server is told the client result.
     */
    private void doPurchase(final Activity activity, final PurchaseCallback callback, Map<String, String> storeInfoMap,
                            final String transactionId, final JSONObject purchaseInfo, final int pollTimes, final int pollInterval,
                            final int quantity) throws JSONException, IllegalArgumentException, StoreProviderException {
        LCMLog.d(TAG, "Begin to invoke real purchase, set mBlockResume to 'TRUE'");
        // Resume handling is blocked while the store's purchase UI is in front. Both store
        // callbacks turn it off again before notifying.
        LCMSDK.shouldBlockResume(true);

        JSONObject jo = new JSONObject();
        jo.put("transactionId", transactionId);
        jo.put("sku", getSku());
        jo.put("price", this.getPrice());
        jo.put("description", this.getBundleDesc());
        jo.put("itemName", this.getItemName());
        jo.put("currency", this.getCurrency());
        // The transactionId doubles as the developer payload, which ties the store purchase to the
        // server order.
        jo.put("developerPayLoad", transactionId);
        jo.put("purchaseInfo", purchaseInfo);
        jo.put("isNewPay", mApplication.isNewPay());
        try {
            // The provider is chosen from storeInfoMap and the host domain. An LCMException raised
            // here is caught below and notified as a client failure.
            StoreProvider. getInstance(activity, storeInfoMap, HostConfig.getInstance().getDomain()).purchase(activity, jo, new StoreProvider.OnPurchase() {
                @Override
                public void onComplete(JSONObject response) {
                    LCMLog.d(TAG, "Purchase success. response:" + response.toString());
                    LCMLog.d(TAG, "Retrieve purchase success response, set mBlockResume to 'FALSE'");
                    LCMSDK.shouldBlockResume(false);
                    // On success the store's response becomes purchaseResult.
                    // PURCHASE_STATE_SUCCESS is passed both as the client status and as the
                    // errorCode argument.
                    doNotify(activity, callback, PURCHASE_STATE_SUCCESS, transactionId,PURCHASE_STATE_SUCCESS,null,
                            pollTimes,pollInterval,response,quantity,isFakePurchase);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    LCMLog.e(TAG, "Purchase failed/canceled. " +
                            "errorCode: " + errorCode + "; " +
                            "errorMsg: " + errorMsg);
                    // Error code 1002 is the only one treated as a user cancel; all other codes
                    // count as failures.
                    if (errorCode == 1002){
                        LCMLog.d(TAG, "Retrieve purchase CANCELED response, set mBlockResume to 'FALSE'");
                    } else {
                        LCMLog.d(TAG, "Retrieve purchase FAILED response, set mBlockResume to 'FALSE'");
                    }
                    LCMSDK.shouldBlockResume(false);

                    // The store's errorMsg is forwarded as JSON when it parses as a JSON object.
                    // Otherwise non-empty text is wrapped as {"errorMsg": text}, and a null or
                    // empty message leaves an empty object.
                    JSONObject finalErrorJson = new JSONObject();
                    try {
                        finalErrorJson = new JSONObject(errorMsg);
                    } catch (Exception e) {
                        if (errorMsg != null && errorMsg.length()>0) {
                            try{
                                finalErrorJson.put("errorMsg", errorMsg);
                            } catch (JSONException e1){
                                LCMLog.w(TAG, "put errorMsg error.", e1);
                            }
                        }
                        LCMLog.w(TAG, "Parse errorMsg to JSONObject error(purchase maybe canceled by user)," +
                                "invoke 'notify()' without passing 'type' and 'subtype'.");
                    }
                    // For example, errorCode 1002 gives status 2 (cancel) with the label
                    // PURCHASE_CANCEL. 1003 gives status 1 with PURCHASE_CONSUME_FAILURE, and an
                    // unlisted code such as 7 gives status 1 with PURCHASE_FAILURE.
                    int status = (errorCode == 1002 ? PURCHASE_STATE_CANCEL : PURCHASE_STATE_FAILURE);

                    String errorTypeOfStorePurchase;
                    if (errorCode == 1002){
                        errorTypeOfStorePurchase = "PURCHASE_CANCEL";
                    } else if (errorCode == 1003) {
                        errorTypeOfStorePurchase = "PURCHASE_CONSUME_FAILURE";
                    }  else if (errorCode == 1004) {
                        errorTypeOfStorePurchase = "PURCHASE_QUERY_INVENTORY_FAILURE";
                    } else if (errorCode == 5555) {
                        errorTypeOfStorePurchase = "PURCHASE_NO_GOOGLE_ACCOUNT";
                    } else {
                        errorTypeOfStorePurchase = "PURCHASE_FAILURE";
                    }
                    JSONObject bankJsonInfo = null;
                    try{
                        bankJsonInfo = new JSONObject();
                        bankJsonInfo.put("storeType", storeInfoMap.get("apiProvider"));
                        bankJsonInfo.put("isFakePurchase", isFakePurchase);
                        bankJsonInfo.put("sku", getSku());
                        bankJsonInfo.put("quantity",quantity);
                        bankJsonInfo.put("errorTypeOfStorePurchase", errorTypeOfStorePurchase);
                        // The store failure is tracked before notifying, with the raw errorMsg as
                        // the event's error text.
                        TrackManager.track(activity, "Store-purchase", errorMsg, transactionId, bankJsonInfo);
                    }catch (JSONException e){
                        LCMLog.e(TAG, "Track order status failed", e);
                    }
                    // The raw store errorCode is passed on so that doNotify can still tell a
                    // missing Google account (5555) apart from other failures.
                    doNotify(activity, callback, errorCode, transactionId, status, errorTypeOfStorePurchase, pollTimes
                            , pollInterval, finalErrorJson, quantity, isFakePurchase);
                }
            });
        } catch (LCMException e){
            // When the provider cannot be obtained or started, the server is still told the
            // purchase failed. It receives errorCode 0, no label and an empty result object.
            LCMLog.e(TAG, e.getMessage(), e);
            JSONObject finalErrorJson = new JSONObject();
            doNotify(activity, callback, 0, transactionId, PURCHASE_STATE_FAILURE, null, pollTimes, pollInterval, finalErrorJson, quantity, isFakePurchase);
        }
    }

    /**
     * 向后台发送 notify
     * （可能递归调用）
     */
    private void doNotify(final Activity activity, final PurchaseCallback callback,
                          final int errorCode, final String transactionId, final int clientPurchaseStatus, final String errorTypeOfStorePurchase,
                          final int pollTimes, final int pollInterval, final JSONObject purchaseResult, final int quantity, final boolean mIsFakePurchase) {
        // Counting happens before the request, so the first call makes polledTimes 1.
        // recallIfNecessary_DoNotify compares this count with pollTimes.
        polledTimes++;
        LCMLog.d(TAG, "Start to call doNotify() for the " + polledTimes + " times!");
        // Taken before the request so the polling logic can subtract the round-trip time from
        // pollInterval.
        final long requestTime = System.currentTimeMillis();
        LCMLog.d(TAG, "transactionId: " + transactionId);
        LCMLog.d(TAG, "clientPurchaseStatus: " + clientPurchaseStatus);
        LCMLog.d(TAG, "purchaseResult: " + purchaseResult);
        // The reply's orderStatus is a four-character code whose first character gives the client
        // outcome and whose remaining characters give the server's order state.
        LCMBankTask.getInstance(activity).notify(transactionId, clientPurchaseStatus, purchaseResult, new LCMBankTask.OnNotifyListener() {
            @Override
            public void onComplete(int paidBalance, int freeBalance, String orderStatus, String memo) {
                LCMLog.d(TAG, "notify retrieve 'onComplete' callback. " +
                        "paidBalance:" + paidBalance + "; freeBalance: " + freeBalance + "; " +
                        "orderStatus: " + orderStatus + "; memo: " + memo);

                JSONObject bankJsonInfo = null;
                LCMError lcmError;
                String errorMsg = "\npurchaseResult: " + String.valueOf(purchaseResult);
                // Only a four-character status starting with 0 is a client success. Within it,
                // 0200 is a settled order, 0201 is still pending and gets polled again, and any
                // other value ends the purchase with an error.
                if (orderStatus != null && orderStatus.length() == 4 && orderStatus.startsWith("0")) {
                    // 0200 0201 0202 0203 00~09 服务器端状态 必须以“0”开头
                    if ("0200".equals(orderStatus)) {
                        LCMLog.d(TAG, orderStatus + "\t客户端成功 服务器端订单成功");
                        if (!isFakePurchase) {
                            // Only new-pay Google stores consume the purchase before success is
                            // reported. The store's own purchaseResult is what gets consumed.
                            if (mApplication.isNewPay() && mApplication.getStoreInfoMap().get("storeType").equalsIgnoreCase("GOOGLE")) {
                                try {
                                    StoreProvider storeProvider = StoreProvider.getInstance(activity, storeInfoMap, HostConfig.getInstance().getDomain());
                                    storeProvider.consume(activity, purchaseResult, transactionId, new StoreProvider.OnConsume() {
                                        @Override
                                        public void onConsumeComplete() {
                                            LCMLog.d(TAG, "consume success");
                                            // Success is delivered only after consumption
                                            // succeeds, through the same onConsumeFinished used by
                                            // the other success paths.
                                            onConsumeFinished(paidBalance, freeBalance, orderStatus, memo, activity, transactionId, quantity, purchaseResult, pollTimes, callback);

                                        }

                                        @Override
                                        public void onConsumeError() {
                                            LCMLog.e(TAG, "consume error");
                                            // A failed consume keeps 0200 as the error code, so
                                            // the caller can see that the server accepted the
                                            // order but the store item was not consumed.
                                            LCMError lcmError = new LCMError(Integer.parseInt(orderStatus), "consume error", LCMError.ErrorType.BANK_PURCHASE_SUCCESS_WITH_NOTIFY_ERROR);
                                            callback.onComplete(null, null, null, lcmError);
                                        }
                                    });
                                } catch (Exception e) {
                                    LCMLog.e(TAG, "storeprovider not exist");
                                }
                            } else {
                                LCMLog.w(TAG, "Not ignoreRealPurchase, purchase success and notify success, so track this purchase event!");
                                LCMLog.d(TAG, "LCMSDK.advTypeList.size()=" + LCMSDK.advTypeList.size());
                                // Stores other than new-pay Google skip consumption and report
                                // success straight away.
                                onConsumeFinished(paidBalance, freeBalance, orderStatus, memo, activity, transactionId, quantity, purchaseResult, pollTimes, callback);
                            }
                        } else {
                            // A sandbox or white-list purchase has nothing to consume and is not
                            // tracked; the caller hears the settled order all the same.
                            onConsumeFinished(paidBalance, freeBalance, orderStatus, memo, activity, transactionId, quantity, purchaseResult, pollTimes, callback);
                        }
                    } else if ("0201".equals(orderStatus)) {
                        LCMLog.d(TAG, orderStatus + "\t客户端成功 服务器端订单未到账");
                        LCMError.ErrorType errorType = LCMError.ErrorType.BANK_PURCHASE_SUCCESS_WITH_SERVER_ORDER_UNKNOWN;
                        // The appended errorMsg carries the purchaseResult text. This error
                        // reaches the caller only if polling runs out.
                        lcmError = new LCMError(Integer.parseInt(orderStatus), errorType.getErrorMsg() + errorMsg, errorType);
                        recallIfNecessary_DoNotify(activity, callback, transactionId, clientPurchaseStatus, errorTypeOfStorePurchase,
                                pollTimes, pollInterval, purchaseResult, quantity, mIsFakePurchase,
                                requestTime, lcmError);
                    } else {
                        // "0202" "0203"-"09" 走到这里
                        LCMError.ErrorType errorType;
                        // Because orderStatus is four characters here, endsWith on "0202" matches
                        // only 0202 itself (server cancel). 0203 and every other status starting
                        // with 0 get the failure type.
                        if ("0202".endsWith(orderStatus)) {
                            LCMLog.d(TAG, orderStatus + "\t客户端成功 服务器端订单取消");
                            errorType = LCMError.ErrorType.BANK_PURCHASE_SUCCESS_WITH_SERVER_ORDER_CANCEL;
                        } else {
                            LCMLog.d(TAG, "0203-9\t客户端成功 服务器端订单失败");
                            errorType = LCMError.ErrorType.BANK_PURCHASE_SUCCESS_WITH_SERVER_ORDER_FAILURE;
                        }
                        lcmError = new LCMError(Integer.parseInt(orderStatus), errorType.getErrorMsg() + errorMsg, errorType);
                        // This ends the purchase without further polling.
                        callback.onComplete(null, null, null, lcmError);
                        LCMLog.d(TAG, "Notify result " + orderStatus + " and already tracked, " +
                                "reset polledTimes to '0' to avoid unknown mistakes");
                        polledTimes = 0;
                    }
                } else if (orderStatus != null && orderStatus.length()==4 && orderStatus.startsWith("1")) {
                    //客户端失败 orderStatus
                    LCMLog.d(TAG, orderStatus + "\t客户端失败 服务器端订单不关心");
                    LCMError.ErrorType errorType = LCMError.ErrorType.BANK_PURCHASE_FAILURE;
                    // Client failure statuses share one error type, except that store code 5555
                    // narrows it to a missing Google account. The code is the numeric orderStatus,
                    // so "1000" would become 1000.
                    if (errorCode==5555) {
                        errorType = LCMError.ErrorType.BANK_PURCHASE_NO_GOOGLE_ACCOUNT;
                    }
                    lcmError = new LCMError(Integer.parseInt(orderStatus), errorType.getErrorMsg() + errorMsg, errorType);
                    callback.onComplete(null, null, null, lcmError);
                    LCMLog.d(TAG, "Notify result " + orderStatus + " and already tracked, " +
                            "reset polledTimes to '0' to avoid unknown mistakes");
                    polledTimes = 0;
                } else if (orderStatus != null && orderStatus.length() == 4 && orderStatus.startsWith("2")) {
                    //客户端取消
                    LCMLog.d(TAG, orderStatus + "\t客户端取消 服务器端订单不关心");
                    // Every client-cancel status maps to the same cancel error, whatever its last
                    // three characters say.
                    LCMError.ErrorType errorType = LCMError.ErrorType.BANK_PURCHASE_CANCEL;
                    lcmError = new LCMError(Integer.parseInt(orderStatus), errorType.getErrorMsg() + errorMsg, errorType);
                    callback.onComplete(null, null, null, lcmError);
                    LCMLog.d(TAG, "Notify result " + orderStatus + " and already tracked, " +
                            "reset polledTimes to '0' to avoid unknown mistakes");
                    polledTimes = 0;
                } else {
                    LCMLog.e(TAG, "Client purchase result unknown , impossible case");
                    // Reached for a null status, a length other than four, or a first character
                    // other than 0, 1 or 2. A store code of 5555 still picks the missing Google
                    // account error.
                    lcmError = (errorCode == 5555)
                            ? new LCMError(Integer.parseInt(orderStatus),
                                    LCMError.ErrorType.BANK_PURCHASE_NO_GOOGLE_ACCOUNT.getErrorMsg(),
                                    LCMError.ErrorType.BANK_PURCHASE_NO_GOOGLE_ACCOUNT)
                            : new LCMError(Integer.parseInt(orderStatus),
                                    LCMError.ErrorType.BANK_PURCHASE_RESULT_UNKNOWN.getErrorMsg() + errorMsg,
                                    LCMError.ErrorType.BANK_PURCHASE_RESULT_UNKNOWN);
                    callback.onComplete(null, null, null, lcmError);
                    LCMLog.d(TAG, "Notify result " + orderStatus + " and already tracked, " +
                            "reset polledTimes to '0' to avoid unknown mistakes");
                    polledTimes = 0;
                }
                // Runs after the branch above. On branches that reset the count, polledTimes is
                // already 0 here; after a pending 0201 it still shows the running count.
                try{
                    bankJsonInfo = new JSONObject();
                    bankJsonInfo.put("storeType", storeInfoMap.get("apiProvider"));
                    bankJsonInfo.put("pollTimes",pollTimes);
                    bankJsonInfo.put("polledTimes",polledTimes);
                    bankJsonInfo.put("pollInterval", pollInterval);
                    bankJsonInfo.put("memo",memo);
                    bankJsonInfo.put("isFakePurchase", mIsFakePurchase);
                    bankJsonInfo.put("clientPurchaseStatus", clientPurchaseStatus);
                    bankJsonInfo.put("orderStatus", orderStatus);
                    if (!TextUtils.isEmpty(errorTypeOfStorePurchase)){
                        bankJsonInfo.put("errorTypeOfStorePurchase", errorTypeOfStorePurchase);
                    }
                    bankJsonInfo.put("purchaseResult", purchaseResult);
                    TrackManager.track(activity, "L-notify", null, transactionId, bankJsonInfo);
                }catch (JSONException e){
                    LCMLog.e(TAG, "Track order status failed", e);
                }
            }

            @Override
            public void onError(LCMError error) {
                LCMError lcmError;
                LCMLog.e(TAG, "notify error. LCMError: " + error);
                String errorMsg = error.getErrorMsg() + "\n" +
                        "purchaseResult: " + String.valueOf(purchaseResult);
                // Only a successful client purchase is polled again when the notify request itself
                // fails. A failed or cancelled purchase gets its final error immediately.
                if (clientPurchaseStatus == PURCHASE_STATE_SUCCESS) {
                    // 客户端支付成功，notify 请求失败
                    LCMLog.d(TAG, "notify.onError(). status:0\t支付成功");
                    // The status and the server error code are joined as text. Status 0 with code
                    // 500 gives "0500", which parses to 500, so a success-side code loses its
                    // leading digit; status 1 with code 500 gives 1500.
                    int finalErrorCode = genFinalNotifyErrorCode(clientPurchaseStatus, error.getErrorCode());
                    LCMError.ErrorType errorType = LCMError.ErrorType.BANK_PURCHASE_SUCCESS_WITH_NOTIFY_ERROR;
                    lcmError = new LCMError(finalErrorCode, errorMsg, errorType);
                    recallIfNecessary_DoNotify(activity, callback, transactionId, clientPurchaseStatus, errorTypeOfStorePurchase, pollTimes,
                            pollInterval, purchaseResult, quantity, mIsFakePurchase, requestTime, lcmError);
                } else {
                    // Store code 5555 makes the type a missing Google account. Otherwise the
                    // client status picks the cancel or failure variant of the notify error.
                    lcmError = (errorCode == 5555) ?
                            new LCMError(genFinalNotifyErrorCode(clientPurchaseStatus, error.getErrorCode()),
                            errorMsg,
                            LCMError.ErrorType.BANK_PURCHASE_NO_GOOGLE_ACCOUNT) :
                            new LCMError(genFinalNotifyErrorCode(clientPurchaseStatus, error.getErrorCode()),
                                    errorMsg,
                                    clientPurchaseStatus == PURCHASE_STATE_CANCEL ?
                                            LCMError.ErrorType.BANK_PURCHASE_CANCEL_WITH_NOTIFY_ERROR : LCMError.ErrorType.BANK_PURCHASE_FAILURE_WITH_NOTIFY_ERROR);
                    callback.onComplete(null, null, null, lcmError);
                    LCMLog.d(TAG, "Notify failed and already tracked, " +
                            "reset polledTimes to '0' to avoid unknown mistakes");
                    polledTimes = 0;
                }

                // Unlike the record in onComplete, this one has no orderStatus or memo. Instead it
                // adds both the local error and the server error as text.
                JSONObject bankJsonInfo = null;
                try{
                    bankJsonInfo = new JSONObject();
                    bankJsonInfo.put("storeType", storeInfoMap.get("apiProvider"));
                    bankJsonInfo.put("pollTimes",pollTimes);
                    bankJsonInfo.put("polledTimes",polledTimes);
                    bankJsonInfo.put("pollInterval", pollInterval);
                    bankJsonInfo.put("isFakePurchase", mIsFakePurchase);
                    bankJsonInfo.put("clientPurchaseStatus", clientPurchaseStatus);
                    bankJsonInfo.put("lcmError", lcmError.toString());
                    bankJsonInfo.put("serverError", error.toString());
                    if (!TextUtils.isEmpty(errorTypeOfStorePurchase)){
                        bankJsonInfo.put("errorTypeOfStorePurchase", errorTypeOfStorePurchase);
                    }
                    bankJsonInfo.put("purchaseResult", purchaseResult);
                    TrackManager.track(activity, "L-notify", null, transactionId, bankJsonInfo);
                }catch (JSONException e){
                    LCMLog.e(TAG, "Track order status failed", e);
                }
            }
        });
    }

    /**
     * Finishes a server-confirmed purchase. It reports revenue to each advertisement provider
     * unless the purchase is fake, builds the Wallet from the notify balances and this bundle's
     * currency, builds payInfo, and calls OrderUtils.modifyOrder with the sku. It then delivers
     * success to the callback and resets polledTimes.
     */
    @SuppressLint("NewApi")
    private void onConsumeFinished(int paidBalance, int freeBalance, String orderStatus, String memo, Activity activity, String transactionId, int quantity, JSONObject purchaseResult, int pollTimes, PurchaseCallback callback) {
        // track the purchase with every advertisement provider
        for (String advType :
                LCMSDK.advTypeList) {
            // A fake purchase leaves the loop before the first provider, so sandbox and
            // white-listed orders are never sent to advertisement tracking.
            if (isFakePurchase) break;
            String storeType = ((LCMApplication)activity.getApplication()).getStoreInfoMap().get("storeType");
            String productId = ((LCMApplication)activity.getApplication()).getProductId();
            String affcode = ((LCMApplication) activity.getApplication()).loadAppInfo().get(LCMSDK.AppInfoKeyEnum.AFFCODE);
            try{
                JSONObject json = new JSONObject();
                // Revenue is this bundle's catalog price as a string, and orderId is the server
                // transactionId.
                json.put("revenue",String.valueOf(getPrice()));
                json.put("sku",getSku());
                json.put("orderId",transactionId);
                json.put("quantity",quantity);
                json.put("currency",getCurrency());
                json.put("storeType",storeType);
                json.put("productId",productId);
                json.put("affcode", affcode);
                // A JSON failure skips only this provider; the loop goes on to the next one.
                AdvertisementProvider.getInstance(activity, advType).trackEvent(activity, "trackPurchase", json);
            }catch (JSONException e){
                LCMLog.e(TAG, "Generate JSONObject error, can not track this purchase by AppsFlyer", e);
            }
        }

        // 增加余额刷新
        Wallet wallet = new Wallet(paidBalance, freeBalance, currency);

        JSONObject payInfo = new JSONObject();
        try {
            payInfo.put("orderId", transactionId);
            // For fake purchases purchaseResult is null, and putting a null value removes the key,
            // so payInfo holds only orderId. A result without payType gives an empty string.
            payInfo.put("payType", (purchaseResult == null) ? null : purchaseResult.optString("payType"));
            OrderUtils orderutils = new OrderUtils(mApplication);
            // Runs inside the same try, so a JSON failure above skips this call while the callback
            // below still fires.
            orderutils.modifyOrder(getSku());
        } catch (JSONException e) {
            LCMLog.e(TAG, "Json error", e);
        }

        LCMLog.d(TAG, "polledTimes=" + polledTimes + ", pollTimes=" + pollTimes);
        // 给客户端通知
        callback.onComplete(wallet, payInfo, memo, null);
        LCMLog.d(TAG, "Notify result " + orderStatus + " and already tracked, " +
                "reset polledTimes to '0' to avoid unknown mistakes");
        polledTimes = 0;
    }

    /**
     * 如有必要，递归调用  doNotify()
     */
    private void recallIfNecessary_DoNotify(final Activity activity, final PurchaseCallback callback, final String transactionId, final int status,
                                            final String errorTypeOfStorePurchase,
                                            final int pollTimes, final int pollInterval,
                                            final JSONObject purchaseResult, final int quantity, final boolean sandbox, final long requestTime,
                                            LCMError lcmError) {
        // pollTimes caps the total number of notify requests, including the first. With pollTimes
        // 3, a pending order is asked about at counts 1, 2 and 3; after the third, the order is
        // stored and the error is delivered.
        if (polledTimes < pollTimes) {
            LCMLog.d(TAG, "polledTimes=" + polledTimes + ", pollTimes=" + pollTimes
                    + ", pollInterval=" + pollInterval);
            LCMLog.d(TAG, "PollTimes not reached, recall doNotifyAfterPurchaseSuccess()");
            long responseTime = System.currentTimeMillis();
            // Time elapsed since this round's request was sent. With pollInterval 3000, a 1200 ms
            // round trip makes the next request wait 1800 ms, while a 3500 ms round trip sends it
            // at once.
            int responseInterval = (int) (responseTime - requestTime);
            LCMLog.d(TAG, "responseInterval=" + responseInterval + ", pollInterval=" + pollInterval);
            if (responseInterval >= pollInterval) {
                LCMLog.d(TAG, "Response interval already over, call doNotifyAfterPurchaseSuccess() right now!");
                // Repeat requests pass PURCHASE_STATE_SUCCESS as errorCode and keep the original
                // status, result and fake flag. Only success-side statuses reach this method.
                doNotify(activity, callback, PURCHASE_STATE_SUCCESS, transactionId, status,errorTypeOfStorePurchase,
                        pollTimes, pollInterval, purchaseResult, quantity, sandbox);
            } else {
                LCMLog.d(TAG, "Response interval has not reached pollInterval, wait (" + pollInterval + " - "
                        + responseInterval + ")= "+(pollInterval-responseInterval)
                        + " ms to recall doNotifyAfterPurchaseSuccess()!");

                // The no-argument Handler binds to the calling thread's Looper, so this path needs
                // a thread that has one. Only a message whose what is 0 sends the next request.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 0:
                                LCMLog.d(TAG, "Response interval reaches pollInterval, call doNotifyAfterPurchaseSuccess() right now!");
                                doNotify(activity, callback, PURCHASE_STATE_SUCCESS, transactionId, status,errorTypeOfStorePurchase,
                                        pollTimes, pollInterval, purchaseResult, quantity, sandbox);
                                break;
                            default:
                                break;
                        }
                        super.handleMessage(msg);
                    }
                };

                // TimerManager is given the handler and the remaining wait computed above, in
                // milliseconds.
                TimerManager timerManager = new TimerManager(handler, pollInterval - responseInterval, 1,
                        1);
                timerManager.startTimer();
            }
        } else {
            // 店铺订单通知错误，本地存储
            storeNotifyErrorPurchase(activity, transactionId, purchaseResult);

            // Once polling runs out, the order is saved to preferences first, and then the
            // lcmError from the last round goes to the caller.
            LCMLog.d(TAG, "polledTimes=" + polledTimes + ", pollTimes=" + pollTimes);
            LCMLog.d(TAG, "PollTimes already reached, return the final result to client");

            callback.onComplete(null, null, null, lcmError);
            LCMLog.d(TAG, "Notify limit reached and already tracked, " +
                    "reset polledTimes to '0' to avoid unknown mistakes");
            polledTimes = 0;
        }
    }

    /**
     * 存储 notify 失败的购买记录
     * 每条记录为 JSON 字符串：{"transactionId": "...", "purchaseResult": {...}}
     * @param activity activity
     * @param transactionId orderId
     * @param purchaseResult 订单信息
     */
    private void storeNotifyErrorPurchase(final Activity activity, final String transactionId, JSONObject purchaseResult) {
        LCMLog.d(TAG, "=======>Store notify-error purchase into SharedPreferences.");
        JSONObject notifyErroredPurchase = new JSONObject();
        try {
            notifyErroredPurchase.put("transactionId", transactionId);
            notifyErroredPurchase.put("purchaseResult", purchaseResult);
            PreferencesUtils pUtil = new PreferencesUtils(activity);

            // The existing set is read so that earlier stored orders are kept. A null or empty set
            // is replaced by a new HashSet.
            Set<String> set = pUtil.getCommonStringSet("lcm_notify_error_purchases");
            if (set == null || set.isEmpty()) {
                set = new HashSet<>();
            }
            // Each record is a whole JSON string, so an identical record for the same order and
            // result is stored only once.
            set.add(notifyErroredPurchase.toString());
            LCMLog.d(TAG, "Store the following purchases into SharedPreferences: ");
            outputStringSet(set);

            // The set is written back under the same key, replacing the stored value.
            pUtil.setCommonStringSet("lcm_notify_error_purchases", set);
        } catch (JSONException e) {
            String errorMsg = "Store notify-error purchase locally error.";
            LCMLog.e(TAG, errorMsg, e);
        }
    }

    /**
     * Only logs each stored record between two marker lines. A null or empty set logs just the
     * markers.
     */
    private void outputStringSet(Set<String> set) {
        LCMLog.d(TAG, "====================== SP_NOTIFY_ERROR_PURCHASES START ======================");
        if (set != null && !set.isEmpty()){
            for (String str : set){
                LCMLog.d(TAG, str);
            }
        }
        LCMLog.d(TAG, "====================== SP_NOTIFY_ERROR_PURCHASES END ======================");
    }

    public String getSku() {
        return sku;
    }

    public String getItemName() {
        return itemName;
    }

    public String getBundleDesc() {
        return bundleDesc;
    }

    public String getPriceTier() {
        return priceTier;
    }

    public int getValue() {
        return value;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public String toString() {
        // Used by getAsList's logging. No quoting is added, so a null field prints as null.
        return "{" +
                "sku:" + sku +
                ", itemName:" + itemName +
                ", bundleDesc:" + bundleDesc +
                ", priceTier:" + priceTier +
                ", value:" + value +
                ", displayPrice:" + displayPrice +
                ", price:" + price +
                ", currency:" + currency +
                '}';
    }

    /**
     * Builds a numeric error code by writing status and errorCode side by side and parsing the
     * result as an int.
     */
    private int genFinalNotifyErrorCode(int status, int errorCode){
        // For example, status 2 with errorCode 404 gives "2404", and so 2404.
        String orderStatus = "" + status + errorCode;
        LCMLog.i(TAG, "final notify errorCode = " + orderStatus);

        int finalErrorCode = Integer.parseInt(orderStatus);
        if (status == 0){
            LCMLog.i(TAG, "The first code is 0, so purchase succeeded, but final notify errorCode returned "
                    + "to client will be " + finalErrorCode);
        }

        return finalErrorCode;
    }

    /**
     * Used instead of the store purchase in sandbox or white-list mode. The tester picks success,
     * failure or cancel, and that choice is notified with no store result and the fake flag set.
     */
    private void showIgnoreRealPurchaseDialog(final Activity activity, final PurchaseCallback callback,
                                              final String transactionId, final int pollTimes, final int pollInterval,
                                              final int quantity, boolean isSandbox){
        LCMResource resource = LCMResource.getInstance(activity);
        // The title comes from a string resource chosen by whether the app is in sandbox;
        // otherwise the account is white-listed.
        String s = (isSandbox) ? resource.getString("lcm_sandbox_purchase_dialog_message") :
                resource.getString("lcm_white_purchase_dialog_message");

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(s);
        // The items come from an array resource. Positions 0, 1 and 2 map to success, failure and
        // cancel, and any other position does nothing.
        builder.setItems(resource.getArrayId("lcm_sandbox_purchase_dialog_button_items"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Each choice passes PURCHASE_STATE_SUCCESS as errorCode and a null
                        // purchaseResult; only clientPurchaseStatus differs.
                        doNotify(activity, callback, PURCHASE_STATE_SUCCESS, transactionId,
                                PURCHASE_STATE_SUCCESS,null,pollTimes,pollInterval,null,quantity,true);
                        break;

                    case 1:
                        doNotify(activity, callback, PURCHASE_STATE_SUCCESS, transactionId,
                                PURCHASE_STATE_FAILURE,null,pollTimes,pollInterval,null,quantity,true);
                        break;

                    case 2:
                        doNotify(activity, callback, PURCHASE_STATE_SUCCESS, transactionId,
                                PURCHASE_STATE_CANCEL,null,pollTimes,pollInterval,null,quantity,true);
                        break;

                    default:
                        break;
                }
            }
        });
        // Back presses and outside touches do not close the dialog, so it can only be left by
        // choosing an item.
        builder.setCancelable(false);
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    /**
     * Receives either the bundle list or an error, with the other argument null.
     */
    public static interface VCBundleCallback {
        void onComplete(List<VCBundle> vcBundles,LCMError error);
    }

    /**
     * On success, wallet and payInfo are set and error is null. On the failure paths shown, the
     * first three arguments are null and error is set.
     */
    public static interface PurchaseCallback {
        void onComplete(Wallet wallet, JSONObject payInfo, String memo,  LCMError error);
    }
}
