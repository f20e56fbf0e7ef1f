/*
 * Turns the Alipay result message posted by AlipayPayThread into the activity's success or failure
 * path. It checks the status, the signature and the success flag together.
 */
package com.obratix.android.activity;

import android.os.Handler;
import android.os.Message;

import com.alipay.android.app.lib.Result;
import com.obratix.android.utils.LogUtils;

class AlipayResultHandler extends Handler {
      AlipayResultHandler(PaymentActivity activity) {
            super();
            this.activity = activity;
      }

      @Override
      public void handleMessage(Message msg) {
            Result result = new Result((String) msg.obj);
            // Codes 1 and 2 share one path. Any other what value does nothing, although the Result
            // is still built first.
            switch (msg.what) {
                  case 1:
                  case 2: {
                        result.parseResult();
                        LogUtils.d("resultStatus" + result.resultStatus + " isSignOk" + result.isSignOk + " isSuccess" + result.isSuccess);
                        String status = result.resultStatus;
                        // All three checks must pass: the status must be exactly "9000", isSignOk
                        // must be true and isSuccess must be true. Missing any one reports failure
                        // code 1001, which records the result and ends the activity.
                        if (!status.equals("9000") || !result.isSignOk || !result.isSuccess) {
                              activity.onFailure("支付宝交易失败", 1001);
                              break;
                        }
                        activity.onSuccess();
                        break;
                  }
            }
      }

      final PaymentActivity activity;
}
