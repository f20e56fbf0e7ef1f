/*
 * Handles cancelling the network-error dialog from PayWebViewClient: it dismisses the dialog and
 * fails the payment with code 1000, the same outcome as the close button.
 */
package com.obratix.android.activity;

import android.content.DialogInterface;

class ErrorCancelListener implements DialogInterface.OnCancelListener {
      ErrorCancelListener(PayWebViewClient client) {
            super();
            this.client = client;
      }

      final PayWebViewClient client;

      @Override
      public void onCancel(DialogInterface dialogInterface) {
            dialogInterface.dismiss();
            client.activity.onFailure("网络较差用户关闭", 1000);
      }
}
