/*
 * Object exposed to the payment page's scripts under the name "android"; startPaySdk hands the pay
 * URL to the activity's Alipay flow only when payType equals "alipay", and does nothing for other
 * types.
 */
package com.obratix.android.activity;

import android.webkit.JavascriptInterface;

public class JsPayBridge {

      final PaymentActivity activity;

      JsPayBridge(PaymentActivity activity) {
            this.activity = activity;
      }

      @JavascriptInterface
      public void startPaySdk(String payType, String in, String payUrl) {
            if (payType.equals("alipay")) {
                  activity.onAlipay(payUrl);
            }
      }
}
