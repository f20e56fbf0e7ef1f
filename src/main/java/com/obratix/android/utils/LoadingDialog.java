package com.obratix.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * The one progress dialog of the SDK (layout obratix_activity_loading); a new show replaces the
 * dialog on screen, dismiss hides it.
 */
public class LoadingDialog {
    private static Dialog dialog;

    public static void show(Context context, String title, String message, boolean indeterminate, boolean cancelable) {
        dismiss();
        dialog = new Dialog(context, ResourceIds.StyleIds.obratixLoadingStyle);
        dialog.setContentView(ResourceIds.LayoutIds.obratixActivityLoading);
        ((TextView) dialog.findViewById(ResourceIds.ViewIds.obratixTvLoading)).setText(message);
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * A message dialog with an icon (e.g. a network error) in place of the progress dialog.
     */
    public static void show(Activity activity, String title, String message, int iconId) {
        dismiss();
        dialog = new AlertDialog.Builder(activity).setIcon(iconId).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create();
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
            dialog = null;
        }
    }
}
