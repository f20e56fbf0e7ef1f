/*
 * Holds one update dialog per Activity and rebuilds its view and Dialog each time showDialog runs.
 * The dialog has three regions: the button row, the progress bar, and the install row. showDialog
 * shows only the message and buttons; callers reach the other regions through the getters and
 * switch their visibility as the download moves on. All view lookups go through the view inflated
 * by the last showDialog, so the getters need showDialog to have run first.
 */
package com.sydelix.lcm.sdk.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydelix.lcm.common.LCMResource;

/**
 * The force-update dialog (layout lcm_update_dialog): message with update/skip buttons, then a
 * progress bar while downloading, then the install button.
 */
public class LCMUpdateDialog {
    /**
     * Replaced whenever getInstance receives a different Activity, so the instance always refers
     * to the last Activity passed in.
     */
    private static LCMUpdateDialog mInstance;
    private final Activity activity;
    private final LCMResource R;
    private Dialog dialog;
    private View view;

    private LCMUpdateDialog(Activity activity) {
        this.activity = activity;
        this.R = LCMResource.getInstance(activity);
    }

    public static LCMUpdateDialog getInstance(Activity activity) {
        // Compared by identity. A recreated Activity, such as after a rotation that restarts it,
        // gets a fresh instance, and the old instance's dialog is not dismissed here.
        if (mInstance == null || mInstance.activity != activity) {
            mInstance = new LCMUpdateDialog(activity);
        }
        return mInstance;
    }

    /**
     * Keeps the shown dialog filling the screen width after a rotation.
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        // Acts only on the current instance and only while its dialog is showing.
        if (mInstance != null && mInstance.isShowing()) {
            mInstance.dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Null texts take the default strings; the negative button shows only with a listener.
     */
    public void showDialog(String title, String message, String positiveText,
                           final DialogInterface.OnClickListener positive, String negativeText,
                           final DialogInterface.OnClickListener negative, boolean cancelable) {
        // Closes any dialog this instance is still showing before the field is replaced. Without
        // this, the old Dialog would stay on screen with no reference left to dismiss it.
        dismiss();
        // Inflated anew on every call, so views from an earlier showDialog are never reused.
        view = R.getLayoutForView("lcm_update_dialog");
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        ((TextView) find("update_dialog_title")).setText(title != null ? title : R.getString("lcm_update_dialog_title_content"));
        ((TextView) find("update_dialog_msg")).setText(message);
        TextView positiveBtn = (TextView) find("update_button_positive");
        positiveBtn.setText(positiveText != null ? positiveText : R.getString("lcm_update_dialog_btn_positive"));
        // The click does not dismiss the dialog; the given listener decides what happens, and a
        // null listener makes the button do nothing.
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positive != null) {
                    positive.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        TextView negativeBtn = (TextView) find("update_button_negative");
        // Without a negative listener the skip button is removed from the layout. negativeText is
        // then ignored.
        if (negative == null) {
            negativeBtn.setVisibility(View.GONE);
        } else {
            negativeBtn.setText(negativeText != null ? negativeText : R.getString("lcm_update_dialog_btn_negative"));
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negative.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }
        ((TextView) find("update_button_install")).setText(R.getString("lcm_update_dialog_btn_install"));
        // Both the progress region and the install region start hidden, so the first screen holds
        // only the title, the message and the buttons.
        getProgressBarParent().setVisibility(View.GONE);
        getInstallParent().setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * Resolves the resource name through LCMResource and searches only the current dialog view, so
     * it needs showDialog to have run.
     */
    private View find(String id) {
        return view.findViewById(R.getId(id));
    }

    /**
     * The install button's text is set in showDialog, but its click handler comes only from this
     * method.
     */
    public void setInstallBtnOnClick(View.OnClickListener listener) {
        find("update_button_install").setOnClickListener(listener);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public View getButtonParent() {
        return find("update_button_parent");
    }

    public View getProgressBarParent() {
        return find("update_pb_parent");
    }

    public View getInstallParent() {
        return find("update_install_parent");
    }

    /**
     * Unlike the parent getters, this one and getPercentTextView return null when no view has been
     * inflated yet.
     */
    public ProgressBar getProcessbar() {
        return view == null ? null : (ProgressBar) find("update_dialog_pb");
    }

    public TextView getPercentTextView() {
        return view == null ? null : (TextView) find("update_dialog_percent");
    }
}
