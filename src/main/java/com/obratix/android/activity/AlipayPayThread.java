/*
 * Runs the Alipay SDK payment call on its own thread, because PayTask.pay blocks until the SDK
 * finishes. It posts the raw result string to the activity's alipayHandler as a message with what
 * = 1, and AlipayResultHandler parses that message.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.obratix.android.utils.LogUtils;

class AlipayPayThread extends Thread {
      AlipayPayThread(PaymentActivity activity, String payUrl) {
            super();
            this.activity = activity;
            this.payUrl = payUrl;
      }

      @Override
      public void run() {
            PayTask payTask = new PayTask((Activity)
                        activity.context);
            LogUtils.d("alipay version = " + payTask.getVersion());
            String result = payTask.pay(payUrl);
            // A null or empty result is replaced by the literal string "null", so the message
            // always carries a string.
            if (result == null || "".equals(result)) {
                  result = "null";
            }
            LogUtils.d("result = " + result);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            activity.alipayHandler.sendMessage(msg);
      }

      final PaymentActivity activity;
      final String payUrl;
}
