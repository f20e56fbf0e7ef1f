/*
 * Builds and shows the announcement dialog from a layout resource. The dialog currently on screen
 * is kept in a static field so that getInstance can reach it from elsewhere, for example to
 * forward configuration changes. The field is set just before show and cleared when that same
 * dialog is dismissed.
 */
package com.sydelix.lcm.sdk.announcement;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydelix.lcm.common.LCMResource;

/**
 * The announcement dialog (layout lcm_announcement_dialog). One that cannot be skipped has no
 * negative button and cannot be cancelled; either button closes it.
 */
public class LCMAnnouncementDialog {
    private static LCMAnnouncementDialog mInstance;
    private Dialog dialog;

    public static LCMAnnouncementDialog getInstance() {
        return mInstance;
    }

    static void showDialog(Activity activity, String title, String content, boolean canSkip,
                           final DialogInterface.OnDismissListener onDismiss) {
        LCMResource R = LCMResource.getInstance(activity);
        View view = R.getLayoutForView("lcm_announcement_dialog");
        final LCMAnnouncementDialog announcementDialog = new LCMAnnouncementDialog();
        final Dialog dialog = new Dialog(activity);
        announcementDialog.dialog = dialog;
        dialog.setContentView(view);
        // When canSkip is false, back presses and outside touches no longer close the dialog,
        // which leaves the positive button as the only way out.
        dialog.setCancelable(canSkip);
        ((TextView) view.findViewById(R.getId("announcement_dialog_title"))).setText(title);
        ((TextView) view.findViewById(R.getId("announcement_dialog_msg"))).setText(content);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        TextView positive = (TextView) view.findViewById(R.getId("announcement_button_positive"));
        positive.setText(R.getString("lcm_announcement_btn_positive"));
        positive.setOnClickListener(close);
        TextView negative = (TextView) view.findViewById(R.getId("announcement_button_negative"));
        negative.setText(R.getString("lcm_announcement_btn_negative"));
        negative.setOnClickListener(close);
        negative.setVisibility(canSkip ? View.VISIBLE : View.GONE);
        // This listener runs for every way the dialog closes (either button, back press or outside
        // touch), so the caller's callback fires once per dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The field is cleared only if no newer dialog has replaced this one, so closing
                // an older dialog never drops the reference to the one on screen.
                if (mInstance == announcementDialog) {
                    mInstance = null;
                }
                onDismiss.onDismiss(d);
            }
        });
        mInstance = announcementDialog;
        dialog.show();
    }

    /**
     * Keeps the dialog filling the screen width after a rotation.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Does nothing when no dialog is showing, for example after it was dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
