/*
 * Places a payment order on a worker thread. After a connectivity check it requests the order
 * through PayPalHelper.requestPayOrder and maps the JSON reply to one OrderCallbackListener call
 * tagged with extra. Result 1 passes the reply's bs_trade_no to onSuccess. Another result passes
 * the server's error_code and error_msg to onFailed. An empty or malformed reply gives onError
 * with code 2001. Without a connection it shows the network-error dialog, which later reports code
 * 2002 through PayCallbackWrapper.
 */
package com.obratix.android;

import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.helper.PayPalHelper;
import com.obratix.android.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are filled by position from ObraTix.pay: channel→payType, productId→orderId,
 * amountFen→amount, multi→rate, description→extra, extraData→roleId, roleId→roleName,
 * roleName→serverId, zoneid→serverName, rechargeNum→notifyUrl.
 */
class PayThread extends Thread {
    final ObraTix sdk;
    final int payType;
    final String orderId;
    final String productName;
    final String productDesc;
    final int amount;
    final int rate;
    final String extra;
    final String roleId;
    final String roleName;
    final String serverId;
    final String serverName;
    final String notifyUrl;
    /**
     * This listener receives every outcome; PayCallbackWrapper also reads it, together with extra,
     * on the offline path.
     */
    final OrderCallbackListener orderListener;

    PayThread(ObraTix sdk, int payType, String orderId, String productName, String productDesc, int amount, int rate, String extra, String roleId, String roleName, String serverId, String serverName, String notifyUrl, OrderCallbackListener orderListener){
        this.sdk = sdk;
        this.payType = payType;
        this.orderId = orderId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.amount = amount;
        this.rate = rate;
        this.extra = extra;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.notifyUrl = notifyUrl;
        this.orderListener = orderListener;
    }
    @Override
    public void run() {
        // Logs the values as stored; given the field mapping above, orderId here carries the
        // productId passed to ObraTix.pay.
        LogUtils.d("-------------------->" + this.payType + " " + this.orderId + " " + this.productName);
        if (SdkLoader.utils.isConnectingToInternet(this.sdk.context)) {
            PayPalHelper payPalHelper = new PayPalHelper(this.sdk.context);
            // The reply is stored on the shared ObraTix fields before parsing, and the arguments
            // follow this class's field order.
            this.sdk.responseBody = payPalHelper.requestPayOrder(this.payType, this.orderId, this.productName, this.productDesc, this.amount, this.rate, this.extra,
                    this.roleId, this.roleName, this.serverId, this.serverName, this.notifyUrl);
            if (this.sdk.responseBody != null && !this.sdk.responseBody.equalsIgnoreCase("")) {
                try {
                    this.sdk.responseJson = new JSONObject(this.sdk.responseBody);
                    if (1 == this.sdk.responseJson.getInt("result")) {
                        // getString throws JSONException when bs_trade_no is absent, so a success
                        // reply without it ends in onError 2001 instead of onSuccess.
                        String bsTradeNo = this.sdk.responseJson.getString("bs_trade_no");
                        this.orderListener.onSuccess(this.extra,bsTradeNo);
                        return;
                    } else {
                        this.orderListener.onFailed(this.extra, new ObraTixError(this.sdk.responseJson.getInt("error_code"), this.sdk.responseJson.getString("error_msg")));
                        return;
                    }
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    this.orderListener.onError(this.extra, new ObraTixError(2001, ErrorMessages.getErrorMessage(2001)));
                    return;
                }
            } else {
                this.orderListener.onError(this.extra,new ObraTixError(2001, ErrorMessages.getErrorMessage(2001)));
                return;
            }
        } else {
            // The dialog is posted to the main thread and this thread ends at once; the order
            // listener hears only when the user closes the alert.
            this.sdk.showNetworkErrorDialog(new PayCallbackWrapper(this));
            return;
        }
    }
}
