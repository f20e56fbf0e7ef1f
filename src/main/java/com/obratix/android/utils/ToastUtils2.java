/*
 * Builds toasts whose view is inflated from the SDK's custom layout with the message set in its
 * text view; every public method goes through makeToast and shows the result short or long.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts in the SDK's own look (layout obratix_layout_toast_custom).
 */
public class ToastUtils2 {

    public static void show(Context context, String message) {
        makeToast(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String message) {
        makeToast(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Gives the same short toast as show.
     */
    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showMessage(Context context, String message) {
        show(context, message);
    }

    private static Toast makeToast(Context context, String message, int duration) {
        View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.obratixLayoutToastCustom, null);
        ((TextView) view.findViewById(ResourceIds.ViewIds.obratixIdToastText)).setText(message);
        // The view is inflated with the caller's context and so takes its theme, while the toast
        // itself is bound to the application context.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }
}
