/*
 * Dismisses the global loading dialog, then wakes the waiting caller and finishes the activity;
 * finishAfterDelay posts this with a 1500 ms delay.
 */
package com.obratix.android.activity;

import com.obratix.android.utils.LoadingDialog;

class DelayedFinishRunnable implements Runnable {
      DelayedFinishRunnable(PaymentActivity activity) {
            super();
            this.activity = activity;
      }

      final PaymentActivity activity;

      @Override
      public void run() {
            LoadingDialog.dismiss();
            activity.releaseAndFinish();
      }
}
