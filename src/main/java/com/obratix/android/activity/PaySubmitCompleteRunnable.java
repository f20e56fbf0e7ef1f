/*
 * Main-thread follow-up when order placement fails with code -15. It logs the switch to the
 * tourist flow only for non-tourist sessions and starts the tourist payment through PayPalHelper
 * with the original intent extras. It then finishes the activity with a plain finish, so the
 * caller's wait lock is not notified here.
 */
package com.obratix.android.activity;

import com.obratix.android.api.CollectApi;
import com.obratix.android.helper.PayPalHelper;

class PaySubmitCompleteRunnable implements Runnable {
      PaySubmitCompleteRunnable(PaySubmitTask task) {
            super();
            this.task = task;
      }

      final PaySubmitTask task;

      @Override
      public void run() {
            if (!this.task.touristLogin) {
                  new CollectApi(this.task.activity.context).logSubmitResult("1", "1", "0", "doPaySubmit", "resTourist");
            }
            PayPalHelper.startTouristPayment(this.task.activity,
                        this.task.activity.extras);
            this.task.activity.finish();
      }
}
