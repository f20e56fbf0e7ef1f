/*
 * OK handler for the dialog shown when neither a normal nor a tourist login exists. It stores an
 * error result with code 3002 under the caller's pid in ApiClient.resultMap, then wakes the
 * waiting caller and closes the activity.
 */
package com.obratix.android.activity;

import android.content.DialogInterface;

import com.obratix.android.ErrorMessages;
import com.obratix.android.helper.ApiClient;

class LoginRequiredClickListener implements DialogInterface.OnClickListener {
      LoginRequiredClickListener(PaymentActivity activity) {
            super();
            this.activity = activity;
      }

      final PaymentActivity activity;

      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
            // 未登录
            ApiClient.resultMap.put(activity.callingPid, "{result:-1,error_code:3002,error_msg:"
                        + ErrorMessages.getErrorMessage(3002) + "}");
            // The result is stored first so the entry is already in place when releaseAndFinish
            // notifies the caller's lock.
            activity.releaseAndFinish();
      }
}
