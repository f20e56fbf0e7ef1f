/*
 * Main-thread failure path for order placement: it records an error JSON for the caller, wakes the
 * caller, finishes the activity and shows a toast with the task's error code.
 */
package com.obratix.android.activity;

import com.obratix.android.ErrorMessages;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.CollectApi;
import com.obratix.android.helper.ApiClient;
import com.obratix.android.utils.ToastUtils2;

class PaySubmitFailRunnable implements Runnable {
      PaySubmitFailRunnable(PaySubmitTask task, ObraTixExceptionCode exception) {
            super();
            this.task = task;
            this.exception = exception;
      }

      final ObraTixExceptionCode exception;
      final PaySubmitTask task;

      @Override
      public void run() {
            // Only tourist sessions log this outcome, which is the opposite of the -15 path, where
            // only non-tourist sessions log.
            if (this.task.touristLogin) {
                  new CollectApi(this.task.activity.context).logSubmitResult("1", "0", "1", "doPaySubmit", "resTourist");
            }
            // Code -5 keeps its own code and message; any other code is stored as 2001. For
            // example, mCode -3 stores error_code:2001, while the toast still shows -3 because it
            // reads task.errorCode.
            String tmp = this.exception.mCode == -5
                        ? "{result:-1,error_code:" + this.exception.mCode + ",error_msg:"
                                    + ObraTixExceptionCode.getErrorMessage(-5) + "}"
                        : "{result:-1,error_code:2001,error_msg:" + ErrorMessages.getErrorMessage(2001) + "}";
            ApiClient.resultMap.put(this.task.activity.callingPid, tmp);
            this.task.activity.releaseAndFinish();
            ToastUtils2.show(this.task.activity.context, "下单失败" + this.task.errorCode);
      }
}
