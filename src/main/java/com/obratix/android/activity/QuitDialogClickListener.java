/*
 * OK handler for the quit-confirmation dialog: it reports failure 6001, which onFailure logs and
 * stores for the caller as code 1000 before releasing the caller and finishing.
 */
package com.obratix.android.activity;

import android.content.DialogInterface;

class QuitDialogClickListener implements DialogInterface.OnClickListener {
      QuitDialogClickListener(PaymentActivity activity) {
            super();
            this.activity = activity;
      }

      final PaymentActivity activity;

      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
            // 用户取消交易
            activity.onFailure("用户取消交易", 6001);
      }
}
