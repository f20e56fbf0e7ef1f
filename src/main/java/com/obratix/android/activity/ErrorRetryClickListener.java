/*
 * Retry-button handler for the network-error dialog: it reloads the payment page and clears
 * loadError. Once the flag is clear, onLoadResource shows the web view again and hides the error
 * view.
 */
package com.obratix.android.activity;

import android.content.DialogInterface;

class ErrorRetryClickListener implements DialogInterface.OnClickListener {
      ErrorRetryClickListener(PayWebViewClient client) {
            super();
            this.client = client;
      }

      final PayWebViewClient client;

      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            client.activity.webView.reload();
            client.activity.loadError = false;
      }
}
