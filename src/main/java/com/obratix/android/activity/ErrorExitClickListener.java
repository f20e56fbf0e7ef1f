/*
 * Close-button handler for the network-error dialog built in onReceivedError: it dismisses the
 * dialog and reports failure code 1000 through the activity, which records the result and
 * finishes.
 */
package com.obratix.android.activity;

import android.content.DialogInterface;

class ErrorExitClickListener implements DialogInterface.OnClickListener {
      ErrorExitClickListener(PayWebViewClient client) {
            super();
            this.client = client;
      }

      final PayWebViewClient client;

      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            client.activity.onFailure("网络较差用户关闭", 1000);
      }
}
